/*
 * Pairs one subscriber object with one handler; equality requires the same instance, so two equal
 * but distinct subscribers get separate entries.
 */
package com.norvalia.crc.model.system.notifier

data class Subscription(val subscriber: Any,
                        val subscriberMethod: SubscriberMethod) {

    override fun equals(other: Any?): Boolean =
            other is Subscription && subscriber === other.subscriber
                    && subscriberMethod == other.subscriberMethod

    override fun hashCode(): Int =
            subscriber.hashCode() + subscriberMethod.methodString.hashCode()

}
