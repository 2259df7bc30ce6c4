/*
 * Streams the whole downloads DataStore into an RxJava emitter. Invoking it records a start time,
 * writes a log line, and collects the store's data with a PrefValuesEmitter that turns each
 * snapshot into a list.
 */
package com.galmenia.cloudacademyapp.networking

import io.reactivex.ObservableEmitter
import com.galmenia.cloudacademyapp.networking.response.v3.CachedFile
import com.galmenia.cloudacademyapp.logging.Logger

internal class AllKeysEmitter<T : Any>(
    private val service: NetworkService,
    private val emitter: ObservableEmitter<CachedFile<List<T>>>,
    private val clazz: Class<T>
) {
    suspend operator fun invoke() {
        val dataStoreAllKeysStart = System.currentTimeMillis()
        Logger.d("Retrieving all keys dataastore")
        service.downloadsDataStore.data
            .collect(PrefValuesEmitter(emitter, dataStoreAllKeysStart, clazz))
    }
}
