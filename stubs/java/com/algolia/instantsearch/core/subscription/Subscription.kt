// Stand-in for InstantSearch v3 core subscriptions (com.algolia.instantsearch.core.subscription):
// an observable value and an event stream; subscribers run on the thread that sets or sends.
package com.algolia.instantsearch.core.subscription

import java.util.concurrent.CopyOnWriteArrayList

class SubscriptionValue<T>(initialValue: T) {
    private val subscriptions = CopyOnWriteArrayList<(T) -> Unit>()

    var value: T = initialValue
        set(value) {
            field = value
            subscriptions.forEach { it(value) }
        }

    fun subscribe(subscription: (T) -> Unit) {
        subscriptions += subscription
    }

    /** Subscribes and calls the subscription at once with the current value. */
    fun subscribePast(subscription: (T) -> Unit) {
        subscribe(subscription)
        subscription(value)
    }

    fun unsubscribe(subscription: (T) -> Unit) {
        subscriptions -= subscription
    }
}

class SubscriptionEvent<T> {
    private val subscriptions = CopyOnWriteArrayList<(T) -> Unit>()

    fun send(event: T) {
        subscriptions.forEach { it(event) }
    }

    fun subscribe(subscription: (T) -> Unit) {
        subscriptions += subscription
    }

    fun unsubscribe(subscription: (T) -> Unit) {
        subscriptions -= subscription
    }
}
