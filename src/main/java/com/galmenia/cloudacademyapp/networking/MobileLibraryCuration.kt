/*
 * Fetches a curation for the given id and locale, always passing the fixed "mobile-library" first
 * argument, so only the id and locale vary between instances.
 */
package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.clients.GalmeNiaClient
import com.galmenia.cloudacademyapp.networking.response.v3.NewCurationResponse
import io.reactivex.Observable

class MobileLibraryCuration(
    private val curationId: String,
    private val locale: String
) : (GalmeNiaClient) -> Observable<NewCurationResponse> {
    override fun invoke(it: GalmeNiaClient): Observable<NewCurationResponse> {
        return it.curation(
            "mobile-library",
            curationId,
            locale
        )
    }
}
