package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.clients.GalmeNiaClient
import com.galmenia.cloudacademyapp.networking.response.v3.NewCurationResponse
import io.reactivex.Observable

/**
 * Asks the client for curation with the arguments "mobile-result", null and "quizzes", returning
 * that curation response stream.
 */
internal object MobileResultQuizFetch : (GalmeNiaClient) -> Observable<NewCurationResponse> {
    override operator fun invoke(it: GalmeNiaClient) =
        it.curation(
            "mobile-result",
            null,
            "quizzes"
        )
}
