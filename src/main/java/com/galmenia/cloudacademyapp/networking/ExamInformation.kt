/*
 * Fetches exam information for the stored exam id through the client, passing the nullable id to
 * getExamInformation unchanged, null included.
 */
package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.models.QuizResultModel
import com.galmenia.cloudacademyapp.networking.clients.GalmeNiaClient
import io.reactivex.Observable

class ExamInformation(
    private val examId: Int?
) : (GalmeNiaClient) -> Observable<QuizResultModel> {
    override fun invoke(it: GalmeNiaClient): Observable<QuizResultModel> {
        return it.getExamInformation(examId)
    }
}
