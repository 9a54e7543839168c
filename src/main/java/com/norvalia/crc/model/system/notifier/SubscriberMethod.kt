/*
 * Describes one annotated handler: the reflected method, its single parameter type and the thread
 * it wants.
 */
package com.norvalia.crc.model.system.notifier

import java.lang.reflect.Method

/**
 * methodString defaults to the declaring class name and method name joined by '#', for example
 * com.x.Foo#onEvent, and equals compares it together with eventType.
 */
data class SubscriberMethod(val method: Method,
                            val eventType: Class<*>,
                            val threadMode: ThreadMode,
                            val methodString: String = "${method.declaringClass.name}#${method.name}") {
    /**
     * Ignores threadMode. Overloads with the same name differ by eventType.
     */
    override fun equals(other: Any?): Boolean =
            other is SubscriberMethod && (other === this || this.methodString == other.methodString && this.eventType == other.eventType)

    override fun hashCode(): Int {
        var result = method.hashCode()
        result = 31 * result + threadMode.hashCode()
        result = 31 * result + methodString.hashCode()
        return result
    }
}
