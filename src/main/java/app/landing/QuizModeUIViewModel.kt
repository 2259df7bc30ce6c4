/*
 * Drives the quiz mode screen. It holds the selected entity, its permission, the study or test
 * mode and the difficulty, and pushes each change to the QuizModeView. loadQuiz only stores the
 * fetched entity and permission without touching the view, so applyPermission sees them only after
 * that request has finished. Until then, permission is null and the action-required path is taken.
 */
package app.landing

import app.quiz.DifficultyLevel
import app.quiz.QuizModeView
import app.util.applyBackgroundSchedulers
import app.util.logError
import com.galmenia.cloudacademyapp.downloads.model.base.GroupEntityDownloadable
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.galmenia.cloudacademyapp.networking.response.v3.Permission
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.quiz.SessionType
import com.galmenia.cloudacademyapp.logging.Logger

class QuizModeUIViewModel() : BasePresenter<QuizModeView>() {

    var entityId: String? = null
    private var mode: SessionType? = null
    var entity: Entity? = null
    var permission: Permission? = null
    var sessionId: String? = null
    /**
     * Starts at NONE and is handed to showQuiz as its enum ordinal.
     */
    private var difficulty: DifficultyLevel? = DifficultyLevel.NONE

    fun applyPermission() {
        val permission = permission
        // A null permission falls through to the else branch and shows an empty action string.
        if (permission?.canAccess == true) {
            view.showQuiz(entityId, mode, sessionId, difficulty?.ordinal)
        } else {
            val actionRequired = permission?.actionRequired ?: ""
            view.showActionRequired(actionRequired)
        }
    }

    /**
     * entityId must be set first or the assertion throws. No schedulers are applied here, unlike
     * in checkDownloadState.
     */
    fun loadQuiz() {
        val observable = NetworkService.instance
            .fetchUserEntity(StripeType.QUIZ.extendedName, entityId!!, false)
        observable.subscribe({
            permission = it.permission
            entity = it
        }, { e ->
            FirebaseCrashlytics.getInstance()
                .logError(e, QuizModeUIViewModel::class.java.simpleName, "Error in fetchEntity - $entityId")
            Logger.d(e)
        })
    }

    /**
     * The lookup key is the quiz downloader component's simple class name, an underscore and the
     * quiz id. Only a valid downloadable updates the view; an absent or invalid one shows nothing.
     */
    fun checkDownloadState(quizId: String) {
        NetworkService.instance
            .findDownloadable("${StripeType.QUIZ.downloaderComponent.simpleName}_$quizId")
            .applyBackgroundSchedulers()
            .subscribe({ it: GroupEntityDownloadable? ->
                if (it?.isValid == true) {
                    view.showDownloadedQuiz()
                }
            }, { e ->
                FirebaseCrashlytics.getInstance()
                    .logError(e, QuizModeUIViewModel::class.java.simpleName, "Error in getDownloadable - $quizId")
                Logger.d(e)
            })
    }

    fun setDifficulty(difficulty: DifficultyLevel) {
        this.difficulty = difficulty
        view.showDifficulty(difficulty)
    }

    fun switchToStudy() {
        // This is also true for the initial null mode, so the first switch to study marks it
        // selected.
        if (mode != SessionType.STUDY) {
            view.setModeSelected(true, false)
        }
        mode = SessionType.STUDY

        view.setStudyVisible(false)
        view.setTestVisible(true)

        // Leaving test mode always resets difficulty to NONE and shows it.
        setDifficulty(DifficultyLevel.NONE)
    }

    fun switchToTest() {
        // Only a switch coming from STUDY changes the selection, so from the initial null mode no
        // selection call is made. Difficulty is left unchanged.
        if (mode == SessionType.STUDY) {
            view.setModeSelected(false, true)
        }
        mode = SessionType.TEST

        view.setStudyVisible(true)
        view.setTestVisible(false)
    }
}
