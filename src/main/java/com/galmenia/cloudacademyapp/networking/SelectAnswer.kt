/*
 * Submits the chosen answers for one question. The question id goes as its own argument and the
 * answer ids go as a list under answer_ids. The resulting stream is composed with the service's
 * background scheduler transformer.
 */
package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.clients.GalmeNiaClient
import com.galmenia.cloudacademyapp.question.model.SelectedAnswerResponse
import io.reactivex.Observable

class SelectAnswer(
    private val questionId: Int,
    private val answerIds: List<Int>,
    private val service: NetworkService
) : (GalmeNiaClient) -> Observable<SelectedAnswerResponse> {
    override fun invoke(it: GalmeNiaClient): Observable<SelectedAnswerResponse> {
        // The whole answer list goes into one map entry in a single call, so a multi-answer
        // selection such as [3, 7] is sent together, not once per answer.
        return it.selectAnswer(
            questionId,
            mapOf(
                "answer_ids" to answerIds
            )
        )
            .compose(service.applySchedulersOnBackground())
    }
}
