package com.galmenia.cloudacademyapp.networking

import flow.ValueCollector
import flow.ValueStream
import preferences.ContextPreferences

class CachedFlowWrapper(
    private val upstream: ValueStream,
    private val key: ContextPreferences.Key<String>,
    private val type: Class<*>
) : ValueStream {
    override suspend fun collect(collector: ValueCollector) {
        // Each upstream value is swapped for the parsed JSON stored under key.
        upstream.collect(CacheFlowCollector<Any?>(collector, key, type))
    }
}
