package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.response.v3.CachedFile
import flow.ValueCollector
import preferences.ContextPreferences
import app.util.JsonConverter

// Parses the JSON stored under the key and emits it as a CachedFile, empty when nothing is stored.
class CacheFlowCollector<T>(
    private val collector: ValueCollector,
    private val key: ContextPreferences.Key<String>,
    private val type: Class<*>
) : ValueCollector {
    /**
     * Each upstream value must be a ContextPreferences, or the cast throws. A missing key still
     * emits CachedFile(null).
     */
    override suspend fun emit(value: Any?) {
        (value as ContextPreferences)
            .get(key = key)
            ?.let { JsonConverter.fromJson(it, type) }
            .let { CachedFile(it) }
            .let { collector.emit(it) }
    }
}
