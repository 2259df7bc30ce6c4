// Stand-in for InstantSearch v3 MapViewModel (com.algolia.instantsearch.core.map): a map shown by a
// view; removing a key sends the reduced map as an event.
package com.algolia.instantsearch.core.map

import com.algolia.instantsearch.core.subscription.SubscriptionEvent
import com.algolia.instantsearch.core.subscription.SubscriptionValue

class MapViewModel<K, V>(items: Map<K, V> = mapOf()) {
    val map = SubscriptionValue(items)
    val event = SubscriptionEvent<Map<K, V>>()

    fun remove(key: K) {
        event.send(map.value - key)
    }
}
