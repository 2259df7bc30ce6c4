/*
 * A stateless object that fetches the saved explanation questions from the client, so one shared
 * instance serves every request.
 */
package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.clients.GalmeNiaClient
import com.galmenia.cloudacademyapp.question.model.SingleQuestion
import io.reactivex.Observable

object SavedExplanations : (GalmeNiaClient) -> Observable<List<SingleQuestion>> {
    override fun invoke(it: GalmeNiaClient): Observable<List<SingleQuestion>> {
        return it.getSavedExplanations()
    }
}
