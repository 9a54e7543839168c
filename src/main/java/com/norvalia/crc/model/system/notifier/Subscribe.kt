/*
 * Marks a handler method, kept at runtime for reflection, along with its delivery thread.
 */
package com.norvalia.crc.model.system.notifier

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class Subscribe(val threadMode: ThreadMode = ThreadMode.POSTING)
