/*
 * Lets a view receive a quiz's result and entity, or learn the quiz closed.
 */
package app.quiz

import com.galmenia.cloudacademyapp.models.QuizResultModel
import com.galmenia.cloudacademyapp.networking.response.v3.Entity

interface QuizResultCallback : app.quiz.MvpView {

    fun onQuizResult(data: QuizResultModel, entity: Entity)

    fun onQuizClosed()

}
