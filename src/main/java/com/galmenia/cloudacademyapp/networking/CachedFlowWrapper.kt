/*
 * Turns each Preferences value from upstream into a CachedFile holding the JSON under the key,
 * parsed into the given type, for the collector.
 */
package com.galmenia.cloudacademyapp.networking

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.Flow
import androidx.datastore.preferences.core.Preferences

class CachedFlowWrapper(
    private val upstream: Flow<Any?>,
    private val key: Preferences.Key<String>,
    private val type: Class<*>
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.collect(CacheFlowCollector<Any?>(collector, key, type))
    }
}
