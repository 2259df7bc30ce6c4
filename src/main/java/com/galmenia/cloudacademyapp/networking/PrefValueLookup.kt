/*
 * Looks up a single stored entry by name. Invoking it builds a String preferences key from the
 * name and collects the downloads DataStore through a PrefValueEmitter, which forwards each
 * decoded value.
 */
package com.galmenia.cloudacademyapp.networking

import androidx.datastore.preferences.core.stringPreferencesKey
import com.galmenia.cloudacademyapp.networking.response.v3.CachedFile
import io.reactivex.ObservableEmitter

internal class PrefValueLookup<T : Any>(
    private val service: NetworkService,
    private val key: String,
    private val clazz: Class<T>,
    private val emitter: ObservableEmitter<CachedFile<T>>
) {
    suspend operator fun invoke() {
        val prefKey = stringPreferencesKey(key)
        service.downloadsDataStore.data.collect(PrefValueEmitter(prefKey, clazz, emitter))
    }
}
