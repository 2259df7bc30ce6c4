/*
 * Routes clicks on content items to the matching screen, overriding the base handler's defaults
 * for paths, courses, labs, quizzes, resources and exams. Every screen except learning paths is
 * started for a result with request code 981. The learning path passed at construction supplies
 * the parent for labs. For courses and quizzes the path comes from the click instead. When a path
 * is present and has no session, and the user is not anonymous, the path id is recorded in
 * preferences before the child screen opens.
 */
package app.content.actions

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import app.config.NetworkMonitor
import app.resources.ui.ResourceFragment
import app.util.toBundle
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.activities.QuizActivity
import com.galmenia.cloudacademyapp.activities.QuizExamLandingActivity
import com.galmenia.cloudacademyapp.activities.QuizModeActivity
import com.galmenia.cloudacademyapp.course.CourseActivity
import com.galmenia.cloudacademyapp.labs.LabActivity
import com.galmenia.cloudacademyapp.learningpath.LearningPathActivity
import app.quiz.SessionType
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.galmenia.cloudacademyapp.search.filters.BaseFragmentActivity

class ContentItemHandler(private val activity: Activity, learningPath: Entity?) :
    ContentItemClickHandler(activity, learningPath, action = null) {

    /**
     * Learning paths open their own screen directly, with no result expected. Every other type
     * falls through to the base handler's dispatch, which reaches the overrides below.
     */
    override fun handleItemClick(item: Entity, learningPath: Entity?) {
        when (item.entityTypeEnum()) {
            StripeType.LEARNING_PATH -> activity.startActivity(
                LearningPathActivity.createIntent(
                    item.compoundId?.entityId!!,
                    item.title,
                    activity,
                    true
                )
            )

            else -> super.handleItemClick(item, learningPath)
        }
    }

    /**
     * The path id must be numeric if a path without a session is clicked by a signed-in user, or
     * the conversion throws.
     */
    override fun consumeCourseClickEvent(item: Entity, learningPath: Entity?, isLecture: Boolean) {
        learningPath?.let { lp ->
            if (lp.session?.id == null && !PreferencesHelper.isUserAnonymous()) {
                PreferencesHelper.addIDToLPToStart(lp.compoundId?.entityId?.toInt()!!)
            }
        }
        val intent = Intent(activity, CourseActivity::class.java)
        intent.putExtras(
            arrayOf(
                "entity_id" to item.compoundId?.entityId,
                "entity_title" to item.title,
                "needsRedirect" to (learningPath != null),
                "lp_id" to learningPath?.compoundId?.entityId
            ).toBundle()
        )
        activity.startActivityForResult(intent, 981)
    }

    /**
     * The parent path id comes from the handler's learningPath property, not from the click.
     */
    override fun openLab(item: Entity) {
        activity.startActivityForResult(
            LabActivity.createIntent(
                item.compoundId?.entityId!!,
                learningPath?.compoundId?.entityId,
                item.title,
                activity
            ), 981
        )
    }

    /**
     * Inside a path the quiz is checked for access and opened as a lesson quiz; outside a path it
     * opens the quiz-mode chooser.
     */
    override fun openQuiz(item: Entity, learningPath: Entity?) {
        if (learningPath != null) {
            // A missing permission or a null canAccess counts as denied. The paywall variant
            // depends on isPaywallProtected being exactly true.
            if (item.permission?.canAccess != true) {
                showPaywall(activity, item.isPaywallProtected == true)
                return
            }

            if (learningPath.session?.id == null && !PreferencesHelper.isUserAnonymous()) {
                PreferencesHelper.addIDToLPToStart(learningPath.compoundId?.entityId?.toInt()!!)
            }

            // Needs a numeric path id and a non-null objectID on the item; either missing throws.
            activity.startActivityForResult(
                QuizActivity.createLessonQuizIntent(
                    activity,
                    (learningPath.compoundId?.entityId)?.toInt()!!,
                    item.objectID!!,
                    learningPath.title
                ), 981
            )

        } else {
            // A null isFree is passed as false, so the quiz is treated as not free.
            activity.startActivityForResult(
                QuizModeActivity.createIntent(
                    activity,
                    item.compoundId?.entityId,
                    item.title,
                    item.isFree == true
                ), 981
            )
        }
    }

    override fun openResource(entity: Entity, lpId: Int?) {
        val bundle = Bundle()
        bundle.putString("resource_id", entity.compoundId?.entityId)
        bundle.putString("resource_title", entity.title)
        if (lpId != null) {
            bundle.putInt("parent_lp_id", lpId)
        }

        val intent = Intent(activity, BaseFragmentActivity::class.java)
        intent.putExtras(
            arrayOf(
                "class" to ResourceFragment::class.java,
                "fragment_params" to bundle
            ).toBundle()
        )
        activity.startActivityForResult(intent, 981)
    }

    override fun openExam(item: Entity) {
        // Exams are only opened while the network monitor reports a connection; offline the user
        // just sees a short toast and nothing starts.
        if (!NetworkMonitor.instance.connected) {
            Toast.makeText(activity, R.string.content_not_available_network, Toast.LENGTH_SHORT).show()
        } else {
            activity.startActivityForResult(
                QuizExamLandingActivity.createIntent(
                    activity,
                    item.compoundId?.entityId!!.toInt(),
                    0,
                    SessionType.EXAM,
                    item.title
                ), 981
            )
        }
    }

    companion object{

    }
}
