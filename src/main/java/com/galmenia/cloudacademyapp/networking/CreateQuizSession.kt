/*
 * Holds a quiz id and a session creation request, and on invoke asks the client's
 * createQuizSession to create a session with them, emitting the resulting Session.
 */
package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.models.Session
import com.galmenia.cloudacademyapp.networking.clients.GalmeNiaClient
import com.galmenia.cloudacademyapp.networking.request.`object`.SessionCreationRequest
import io.reactivex.Observable

class CreateQuizSession(
    private val quizId: String,
    private val request: SessionCreationRequest
) : (GalmeNiaClient) -> Observable<Session> {
    override fun invoke(it: GalmeNiaClient): Observable<Session> {
        return it.createQuizSession(quizId, request)
    }
}
