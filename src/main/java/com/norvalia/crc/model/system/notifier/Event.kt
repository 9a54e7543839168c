/*
 * Marker type that every notifier's event type must implement.
 */
package com.norvalia.crc.model.system.notifier

interface Event
