/*
 * Holds a learning path id and a quiz id and, when given a GalmeNiaClient, returns the client's
 * quizSessionFromLP Observable for that pair.
 */
package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.models.Session
import com.galmenia.cloudacademyapp.networking.clients.GalmeNiaClient
import io.reactivex.Observable

class QuizSessionFromLearningPath(private val learningPathId: String, val quizId : String) : Function1<GalmeNiaClient, Observable<Session>> {

    override fun invoke(client: GalmeNiaClient): Observable<Session> {
        return client.quizSessionFromLP(learningPathId, quizId)
    }

}
