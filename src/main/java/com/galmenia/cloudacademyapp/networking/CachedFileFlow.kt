/*
 * Adapts a Flow of Preferences into a Flow of CachedFile lists. Collecting it collects the
 * upstream through a DataStoreListCollector, which decodes each snapshot and forwards the result.
 */
package com.galmenia.cloudacademyapp.networking

import androidx.datastore.preferences.core.Preferences
import com.galmenia.cloudacademyapp.networking.response.v3.CachedFile
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CachedFileFlow<T>(
    private val upstream: Flow<Preferences>,
    private val clazz: Class<T>
) : Flow<CachedFile<List<T>>> {
    override suspend fun collect(collector: FlowCollector<CachedFile<List<T>>>) =
        upstream.collect(DataStoreListCollector(collector, clazz))
}
