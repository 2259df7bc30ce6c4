package app.quiz

import android.content.Context
import android.util.SparseArray
import app.quiz.AnswerAction
import com.galmenia.cloudacademyapp.models.Question
import com.galmenia.cloudacademyapp.models.QuizResultModel
import com.galmenia.cloudacademyapp.networking.response.v3.StripesItem
import io.realm.Realm
import java.util.ArrayList

/**
 * Every method except getBaseContext has an empty default body, so a view overrides only the calls
 * it reacts to.
 */
interface QuizView : MvpView {

    /**
     * Show quiz header with question count, track title and used time. Additionally, karma-fab shows overall karma.
     *
     * @param currentIndex current question index
     * @param size         number of questions available
     * @param title        quiz title
     * @param isTest       if true show remaining time instead of used time
     * @param seconds      used seconds
     * @param totalKarma   total gained karma
     */
    fun showHeader(currentIndex: Int?, size: Int?, title: String?, isTest: Boolean, seconds: Int, totalKarma: Int) {}

    /**
     * Show current question
     *
     * @param question    [Question]
     * @param isTest      is test session (diable next button)
     * @param karmaGained gained karma
     */
    fun showQuestion(question: Question?, isTest: Boolean, karmaGained: Int) {}

    /**
     * Enables / disables submit button
     * Show Remaining time
     *
     * @param isSubmittable          true if submit can be clicked.
     * @param remainingTimeTimestamp remaining time
     */
    fun updateSubmitState(isSubmittable: Boolean, remainingTimeTimestamp: Long) {}

    /***
     * Unlocking/locking the question
     * note: after calling [.showQuestion] call [.setQuestionLocked] so changing the lock at correct order
     *
     * @param question                [Question]
     * @param isLockedUserInteraction true if user interaction with the question is locked
     */
    fun setQuestionLocked(question: Question?, isLockedUserInteraction: Boolean) {}

    /**
     * Show questions
     *
     * @param questions All questions
     */
    fun showQuestions(questions: ArrayList<Question>) {}

    /**
     * Tells the view that the quiz has finished.
     */
    fun onQuizFinished() {}

    /**
     * Show quiz results and stripes
     * @param resultModel [QuizResultModel]
     */
    fun showResults(resultModel: QuizResultModel?, stripeList: List<StripesItem>?) {}

    /**
     * Empty by default. resultModel may be null, as in showResults.
     */
    fun showSkippedQuestionResult(resultModel: QuizResultModel?, skippedQuestion: Int, skipFeedbackResult: Boolean) {}

    fun refreshQuiz() {}

    /**
     * answers may be null, so implementations must handle a missing map.
     */
    fun updateAnswers(answers: SparseArray<AnswerAction>?) {}

    /**
     * This has no default body, so every implementation must supply a Context (null once detached).
     */
    fun getBaseContext(): Context?

    /** The Realm the presenter records session state in; every view supplies one. */
    fun getRealm(): Realm?

    fun showError(message: String?) {}

}
