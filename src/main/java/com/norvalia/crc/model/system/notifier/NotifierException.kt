/*
 * Runtime error the notifier throws for invalid subscriber classes.
 */
package com.norvalia.crc.model.system.notifier

class NotifierException(override val message: String) : RuntimeException(message)
