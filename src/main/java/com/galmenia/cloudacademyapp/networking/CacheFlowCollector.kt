package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.response.v3.CachedFile
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences
import app.util.JsonConverter

// Parses the JSON stored under the key and emits it as a CachedFile, empty when nothing is stored.
class CacheFlowCollector<T>(
    private val collector: FlowCollector<Any?>,
    private val key: Preferences.Key<String>,
    private val type: Class<*>
) : FlowCollector<Any?> {
    /**
     * Each upstream value must be a Preferences, or the cast throws. A missing key still
     * emits CachedFile(null).
     */
    override suspend fun emit(value: Any?) {
        (value as Preferences)
            .get(key = key)
            ?.let { JsonConverter.fromJson(it, type) }
            .let { CachedFile(it) }
            .let { collector.emit(it) }
    }
}
