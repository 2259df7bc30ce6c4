/*
 * Requests contextual quiz sessions from the client, passing the limit fixed at construction as
 * pageSize, so one instance always asks for the same page size.
 */
package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.contextualquiz.model.CQSessionsResponse
import com.galmenia.cloudacademyapp.networking.clients.GalmeNiaClient
import io.reactivex.Observable

class ContextualQuizSessions(private val limit: Int) : (GalmeNiaClient) -> Observable<CQSessionsResponse> {
    override fun invoke(it: GalmeNiaClient): Observable<CQSessionsResponse> {
        return it.getCqSessions(pageSize = limit)
    }
}
