/*
 * Turns the response of a CachedFile into a stream of zero or one downloadable, so a flatMap can
 * either drop missing cache entries or pass them through.
 */
package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.downloads.model.base.GroupEntityDownloadable
import com.galmenia.cloudacademyapp.networking.response.v3.CachedFile
import io.reactivex.Observable
import io.reactivex.ObservableSource

class CachedDownloadableFilter(
    private val skipIfMissing: Boolean
) : (CachedFile<GroupEntityDownloadable>) -> ObservableSource<out GroupEntityDownloadable> {
    override fun invoke(it: CachedFile<GroupEntityDownloadable>): ObservableSource<out GroupEntityDownloadable> {
        val d = it.response
        // A null response gives an empty stream only when skipIfMissing is true; when it is false,
        // d!! throws a NullPointerException instead.
        return if (d == null && skipIfMissing) {
            Observable.empty()
        } else {
            Observable.just(d!!)
        }
    }
}
