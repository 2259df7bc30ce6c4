/*
 * Holds an exam id and a session creation request, and on invoke asks the client to create an exam
 * quiz session with them, emitting the created Session.
 */
package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.models.Session
import com.galmenia.cloudacademyapp.networking.clients.GalmeNiaClient
import com.galmenia.cloudacademyapp.networking.request.`object`.SessionCreationRequest
import io.reactivex.Observable

class CreateExamQuizSession(
    private val examId: String,
    private val request: SessionCreationRequest
) : (GalmeNiaClient) -> Observable<Session> {
    override fun invoke(it: GalmeNiaClient): Observable<Session> {
        return it.createExamQuizSession(examId, request)
    }
}
