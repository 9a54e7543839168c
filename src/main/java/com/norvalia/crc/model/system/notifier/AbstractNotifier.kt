/*
 * Delivers events to registered objects by reflecting over their public Subscribe-annotated
 * methods. register turns each annotated method into a Subscription in a shared copy-on-write list
 * and skips entries already present, while unregister removes the same Subscriptions. post walks
 * that list, moves delivery to the main looper where a handler asks for it, and invokes only
 * handlers whose parameter type fits the event.
 */
package com.norvalia.crc.model.system.notifier

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Class-implementation of Publisher-Subscriber pattern (EventBus).
 * Also implements component, which collects all @[Subscribe] marked methods and subscribe them.
 */
abstract class AbstractNotifier<T : Event> {
    companion object {
        /**
         * Shared by all notifier instances and keyed by subscriber class, so each class is scanned
         * by reflection only once.
         */
        private val METHOD_CACHE: ConcurrentHashMap<Class<*>, List<SubscriberMethod>> = ConcurrentHashMap()
    }

    /**
     * Copy-on-write, so post iterates a snapshot, and a handler that registers or unregisters
     * during delivery does not disturb the loop in progress.
     */
    private val subscriptions: CopyOnWriteArrayList<Subscription> = CopyOnWriteArrayList()

    fun register(subscriber: Any) {
        val subscribedMethods = findSubscriberMethods(subscriber.javaClass)
        synchronized(this) {
            subscribedMethods.forEach { method ->
                subscribe(subscriber, method)
            }
        }
    }

    private fun subscribe(subscriber: Any, subscriberMethod: SubscriberMethod) {
        val newSubscription = Subscription(subscriber, subscriberMethod)
        // Registering the same object twice adds each handler only once, because a Subscription
        // matches the same instance, method name and event type.
        if (!subscriptions.contains(newSubscription)) {
            subscriptions.add(newSubscription)
        }
    }

    fun unregister(subscriber: Any) {
        synchronized(this) {
            val subscriptionsToRemove = findSubscriberMethods(subscriber.javaClass).map { subscriberMethod ->
                Subscription(subscriber, subscriberMethod)
            }
            synchronized(this) {
                subscriptions.removeAll(subscriptionsToRemove)
                METHOD_CACHE.remove(subscriber)
            }
        }
    }

    fun post(event: T) {
        if (!subscriptions.isEmpty()) {
            // A MAIN handler is queued on the main looper when the posting thread is not named
            // "main"; in every other case it is called at once on the posting thread.
            subscriptions.forEach { subscription ->
                if (Thread.currentThread().name != "main" &&
                                subscription.subscriberMethod.threadMode == ThreadMode.MAIN) {

                    Handler(Looper.getMainLooper()).post {
                        postInternal(event, subscription)
                    }
                } else {
                    postInternal(event, subscription)
                }
            }
        }
    }

    private fun postInternal(event: T, subscription: Subscription) {
        // Matches the exact event class or its direct superclass: an event of class B extending A
        // reaches handlers taking B or A, but not a grandparent of B or an interface.
        if (subscription.subscriberMethod.eventType == event::class.java || subscription.subscriberMethod.eventType == event::class.java.genericSuperclass) {
            subscription.subscriberMethod.method.invoke(subscription.subscriber, event)
        }
    }

    private fun findSubscriberMethods(subscriberClass: Class<*>): List<SubscriberMethod> {
        val subscriberMethods = METHOD_CACHE[subscriberClass]
        if (subscriberMethods != null) {
            return subscriberMethods
        }

        val findState = mutableListOf<SubscriberMethod>()
        val allMethods = subscriberClass.methods
        allMethods.forEach { method ->
            if (method.isAnnotationPresent(Subscribe::class.java)) {
                // Each annotated method must take exactly one parameter, and that parameter's type
                // becomes its event type.
                if (method.parameterTypes.size != 1) {
                    throw NotifierException("Subscriber $subscriberClass method ${method.name} must contains only 1 parameter")
                }
                val eventType: Class<*> = method.parameterTypes.first()
                val threadMode = method.getAnnotation(Subscribe::class.java).threadMode
                findState.add(SubscriberMethod(method, eventType, threadMode))
            }
        }
        // A class without annotated public methods is never cached, so both register and
        // unregister throw for it.
        if (findState.isEmpty()) {
            throw NotifierException("Subscriber $subscriberClass and its super classes have no public methods with the @Subscribe annotation")
        } else {
            METHOD_CACHE[subscriberClass] = findState
            return findState
        }
    }

    abstract val eventType: Class<T>

}
