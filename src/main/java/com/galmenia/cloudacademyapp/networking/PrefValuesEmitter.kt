/*
 * Forwards the whole DataStore contents to an RxJava emitter as one list per Preferences snapshot,
 * decoding every value as clazz. The start time passed in is used only to log elapsed time.
 */
package com.galmenia.cloudacademyapp.networking

import androidx.datastore.preferences.core.Preferences
import com.galmenia.cloudacademyapp.networking.response.v3.CachedFile
import io.reactivex.ObservableEmitter
import kotlinx.coroutines.flow.FlowCollector
import app.util.JsonConverter
import com.galmenia.cloudacademyapp.logging.Logger

internal class PrefValuesEmitter<T : Any>(
    private val emitter: ObservableEmitter<CachedFile<List<T>>>,
    private val startedAt: Long,
    private val clazz: Class<T>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        emitPrefValues(value)
    }

    private fun emitPrefValues(value: Preferences) {
        // Every value must be a String, or the cast throws ClassCastException.
        val dsList = value.asMap().values.map { it as String }
        Logger.d("prefValue datastore is: $dsList")
        val list = dsList.mapNotNull { JsonConverter.fromJson(it, clazz) }
        // An empty result still emits a CachedFile with an empty list, so each snapshot produces
        // exactly one emission.
        if (list.isNotEmpty()) {
            Logger.d("Emitting prefValues datastore")
            emitter.onNext(CachedFile(list))
        } else {
            Logger.d("Empty prefValues datastore")
            Logger.d("datastorelist hit in %d ms", System.currentTimeMillis() - startedAt)
            emitter.onNext(CachedFile(emptyList()))
        }
    }
}
