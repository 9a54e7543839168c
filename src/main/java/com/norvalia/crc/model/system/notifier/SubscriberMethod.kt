package com.norvalia.crc.model.system.notifier

import java.lang.reflect.Method

data class SubscriberMethod(val method: Method,
                            val eventType: Class<*>,
                            val threadMode: ThreadMode,
                            val methodString: String = "${method.declaringClass.name}#${method.name}") {
    /**
     * Ignores eventType and threadMode, so overloads with the same name compare equal.
     */
    override fun equals(other: Any?): Boolean =
            other is SubscriberMethod && (other === this || this.methodString == other.methodString)

    override fun hashCode(): Int {
        var result = method.hashCode()
        result = 31 * result + threadMode.hashCode()
        result = 31 * result + methodString.hashCode()
        return result
    }
}
