/*
 * Fetches exam info and the user's exam entity for one id, pairs them, and passes both to the
 * attached view together. loadLanding keeps its subscription so that detachView can dispose it
 * before the base class detaches the view.
 */
package app.landing

import com.galmenia.cloudacademyapp.logging.Logger
import app.quiz.QuizResultCallback
import io.reactivex.disposables.Disposable as ConfigSubscription
import app.util.applyBackgroundSchedulers
import com.galmenia.cloudacademyapp.models.QuizResultModel
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import io.reactivex.Observable

class LandingPresenter : BasePresenter<QuizResultCallback>() {

    private var disposable: ConfigSubscription? = null

    private fun fetchInformation(recommendedID: Int) = NetworkService.instance.fetchExamInfo(
        recommendedID
    )

    private fun fetchExamEntity(recommendedID: Int) = NetworkService.instance.fetchUserEntity(
        StripeType.EXAM.extendedName, recommendedID.toString(), true)

    private fun pairExamWithEntity(examInfo: QuizResultModel, examEntity: Entity): Pair<QuizResultModel, Entity> {
        return examInfo to examEntity
    }

    override fun detachView(view: QuizResultCallback) {
        disposable?.dispose()
        super.detachView(view)
    }

    fun loadLanding(recommendedID: Int) {
        // defer delays each NetworkService call until subscription. zipWith emits only once both
        // sources have emitted, and an error from either source ends the stream, closing the quiz
        // and logging the error.
        disposable = Observable.defer { fetchInformation(recommendedID) }
            .applyBackgroundSchedulers()
            .zipWith(
                Observable.defer { fetchExamEntity(recommendedID) }.applyBackgroundSchedulers(),
                ::pairExamWithEntity
            )
            .applyBackgroundSchedulers()
            .subscribe(
                {
                    // view is nullable, so a result arriving with no view attached is dropped.
                    view?.onQuizResult(it.first, it.second)
                },
                {
                    view?.onQuizClosed()
                    Logger.instance.e(it, "loadLandingException")
                })
    }
}
