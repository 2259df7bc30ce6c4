/*
 * Opens the screen for one catalogue entity from an activity, choosing by entity type which
 * activity to start and how to pack entityId and lpId into its extras. Only course launches wait
 * for a result, and unsupported types are just logged.
 */
package app.playback

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.content.actions.ActivityItemHandler
import com.galmenia.cloudacademyapp.logging.Logger
import app.resources.ui.ResourceFragment
import app.quiz.SessionType
import app.util.toBundle
import com.galmenia.cloudacademyapp.activities.QuizActivity
import com.galmenia.cloudacademyapp.activities.QuizExamLandingActivity
import com.galmenia.cloudacademyapp.course.CourseActivity
import com.galmenia.cloudacademyapp.labs.LabActivity
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.search.filters.BaseFragmentActivity

object EntityNavigator {
    /**
     * Both ids arrive as strings, and the quiz, exam and resource branches parse them with
     * toInt(). Quiz parses both ids, exam only entityId and resource only lpId, so a non-numeric
     * value there throws NumberFormatException before any screen starts.
     */
    fun openEntity(activity: Activity, entityId: String, entityType: StripeType, lpId: String) {
        when (entityType) {
            StripeType.LAB -> {
                activity.startActivity(LabActivity.createIntent(entityId, lpId, null, activity))
            }
            StripeType.COURSE -> {
                // The course screen starts for a result under ActivityItemHandler's request code,
                // so the result returns to this activity's onActivityResult under that same code.
                val requestCode = ActivityItemHandler.requestCode
                val intent = Intent(activity, CourseActivity::class.java)
                intent.putExtras(
                    toBundle(
                        "entity_id" to entityId,
                        "entity_title" to "",
                        "lp_id" to lpId
                    )
                )
                activity.startActivityForResult(intent, requestCode)
            }
            StripeType.QUIZ -> {
                activity.startActivity(
                    QuizActivity.createLessonQuizIntent(
                        activity,
                        lpId.toInt(),
                        entityId.toInt(),
                        ""
                    )
                )
            }
            StripeType.EXAM -> {
                activity.startActivity(
                    QuizExamLandingActivity.createIntent(
                        activity,
                        entityId.toInt(),
                        0,
                        SessionType.EXAM,
                        ""
                    )
                )
            }
            StripeType.RESOURCE -> {
                // The resource screen is a generic fragment host. Its extras name
                // ResourceFragment's class under "class" and put this args bundle under
                // "fragment_params", so resource_id, resource_title and parent_lp_id reach the
                // fragment only inside that nested bundle.
                val args = Bundle()
                args.putString("resource_id", entityId)
                args.putString("resource_title", "")
                args.putInt("parent_lp_id", lpId.toInt())
                val intent = Intent(activity, BaseFragmentActivity::class.java)
                intent.putExtras(
                    toBundle(
                        "class" to ResourceFragment::class.java,
                        "fragment_params" to args
                    )
                )
                activity.startActivity(intent)
            }
            else -> {
                // Any type without its own branch opens nothing, and the call returns after this
                // log line.
                Logger.log("This entity type is not supported.")
            }
        }
    }
}
