/*
 * Saves one explanation by sending the client a single-entry map that holds the integer id under
 * explanation_id, and returns the raw response body without a scheduler transformer.
 */
package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.clients.GalmeNiaClient
import io.reactivex.Observable
import okhttp3.ResponseBody

class SaveExplanation(
    private val explanationId: Int,
) : (GalmeNiaClient) -> Observable<ResponseBody> {
    override fun invoke(it: GalmeNiaClient): Observable<ResponseBody> {
        return it.saveExplanation(
            mapOf(
                "explanation_id" to explanationId,
            ),
        )
    }
}
