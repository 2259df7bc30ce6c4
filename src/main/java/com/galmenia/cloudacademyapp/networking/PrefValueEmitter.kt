/*
 * Pushes one DataStore entry into an RxJava emitter. For each Preferences snapshot it reads the
 * String under key, decodes it as clazz, and emits it wrapped in a CachedFile.
 */
package com.galmenia.cloudacademyapp.networking

import androidx.datastore.preferences.core.Preferences
import com.galmenia.cloudacademyapp.networking.response.v3.CachedFile
import io.reactivex.ObservableEmitter
import kotlinx.coroutines.flow.FlowCollector
import app.util.JsonConverter

internal class PrefValueEmitter<T : Any>(
    private val key: Preferences.Key<String>,
    private val clazz: Class<T>,
    private val emitter: ObservableEmitter<CachedFile<T>>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        emitPrefValue(value)
    }

    private fun emitPrefValue(value: Preferences) {
        // A missing key or a null conversion emits nothing, so that snapshot produces no onNext at
        // all.
        val dsValue = value[key]?.let { JsonConverter.fromJson(it, clazz) }
        dsValue?.let {
            emitter.onNext(CachedFile(it))
        }
    }
}
