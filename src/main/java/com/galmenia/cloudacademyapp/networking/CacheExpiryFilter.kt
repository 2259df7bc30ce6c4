package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.downloads.model.base.Downloadable
import com.galmenia.cloudacademyapp.networking.response.v3.CachedFile
import io.reactivex.Observable
import com.galmenia.cloudacademyapp.logging.Logger
import java.util.Calendar

/**
 * Returns an empty Observable when the [CachedFile.creationTime] value has expired,
 * a refresh is requested and the response is not [Downloadable], so the flow moves
 * on to its next step. Otherwise, it emits the cached file.
 */
internal class CacheExpiryFilter(
    private val service: NetworkService,
    private val refresh: Boolean,
    private val url: String
) : (CachedFile<*>) -> Observable<CachedFile<*>> {
    override fun invoke(cache: CachedFile<*>): Observable<CachedFile<*>> =
        if (cache.creationTime <= Calendar.getInstance().timeInMillis - service.cacheTimeoutMillis) {
            // Stale Downloadable responses are still served, and so is every response when refresh
            // is false.
            if (refresh && cache.response !is Downloadable) {
                Logger.d("Cache Expired for $url")
                Observable.empty()
            } else {
                Observable.just(cache)
            }
        } else {
            Observable.just(cache)
        }
}
