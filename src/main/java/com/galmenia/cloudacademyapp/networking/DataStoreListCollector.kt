/*
 * Turns each Preferences snapshot into a CachedFile that holds every stored value decoded as
 * clazz, and emits it to the wrapped collector.
 */
package com.galmenia.cloudacademyapp.networking

import androidx.datastore.preferences.core.Preferences
import com.galmenia.cloudacademyapp.networking.response.v3.CachedFile
import kotlinx.coroutines.flow.FlowCollector
import app.util.JsonConverter
import com.galmenia.cloudacademyapp.logging.Logger

class DataStoreListCollector<T>(
    private val collector: FlowCollector<CachedFile<List<T>>>,
    private val clazz: Class<T>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        Logger.d("Retrieving dataStoreListFlow")
        // Every stored value is cast to String, so a non-String entry throws ClassCastException.
        // Values that the converter turns into null are dropped from the list.
        val dsList = value.asMap().values.map { it as String }
            .mapNotNull { JsonConverter.fromJson(it, clazz) }
        val cache = if (dsList.isNotEmpty()) CachedFile<List<T>>(dsList) else CachedFile(emptyList())
        collector.emit(cache)
    }
}
