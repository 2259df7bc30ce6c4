/*
 * Routes a click on a content entity to the screen that shows it, after an access check.
 * onItemClick hands off to onClick, which records an analytics event, works out the required
 * action, and asks the companion's checkAccess; only when that returns true does handleItemClick
 * pick a branch by entity type, either starting an activity directly or calling one of the open*
 * methods. The learningPath given at construction supplies the parent path id to several screens.
 * For courses and lesson quizzes, a path with no session is queued to start when the user is not
 * anonymous. The companion shows a login-or-subscribe dialog for denial reasons and can open the
 * paywall or a contact-sales page in the browser.
 */
package app.content.actions

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.widget.Toast

import app.resources.ui.ResourceFragment

import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.activities.QuizActivity
import com.galmenia.cloudacademyapp.activities.QuizExamLandingActivity
import com.galmenia.cloudacademyapp.activities.QuizModeActivity
import com.galmenia.cloudacademyapp.course.CourseActivity
import com.galmenia.cloudacademyapp.course.TextPageActivity
import com.galmenia.cloudacademyapp.labs.LabActivity
import com.galmenia.cloudacademyapp.learningpath.LearningPathActivity
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.networking.response.v3.Action
import com.galmenia.cloudacademyapp.networking.response.v3.CompoundID
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.galmenia.cloudacademyapp.question.PreviewQuestionActivity
import com.galmenia.cloudacademyapp.search.filters.BaseFragmentActivity
import com.galmenia.cloudacademyapp.video.VideoPlayerActivity

import app.config.NetworkMonitor
import app.dialogs.DialogHelper
import app.util.toBundle
import billing.PaywallIntentFactory
import app.quiz.SessionType
import app.analytics.AnalyticsHelper
import com.galmenia.cloudacademyapp.logging.Logger

/**
 * Handles clicks on stripe items and opens the matching screen
 */
open class ContentItemClickHandler(private val context: Context, val learningPath: Entity? = null, stripeTitle: String? = null, var action: Action? = null, private val extraData: Parcelable? = null) : ItemClickListener<Entity> {


    /**
     * Mutable so callers can retarget the handler; when non-null, clicks are tracked as stripe
     * item clicks with the item's list position, otherwise as plain item clicks.
     */
    var stripeTitle = stripeTitle

    /**
     * Fallback for entity types handleItemClick does not route. The message is formatted with the
     * platform address, and its single OK button only dismisses the dialog.
     */
    private fun showContentUnavailableDialog() {
        DialogHelper.instance.createDialog(context,
                context.getString(R.string.dialog_content_not_available_title),
                String.format(context.getString(R.string.dialog_content_not_available_message), "https://platform.example/"),
                null,
                context.getString(android.R.string.ok) to DialogInterface.OnClickListener { di, _ -> di.dismiss() },
                null,
                true).show()
    }


    /**
     * Delegates so that overriding onClick changes listener clicks too.
     */
    override fun onItemClick(item: Entity) = onClick(item)

    open fun onClick(item: Entity) {
        val title = stripeTitle
        if (title != null)
            AnalyticsHelper.trackStripeItemClick(context, title, item.compoundId,item.listPosition)
        else
            AnalyticsHelper.trackItemClick(context, item.compoundId)

        // The handler's action wins over the item's permission. If action is null, or its
        // actionType is null, item.permission.actionRequired is used, and null when both are
        // absent.
        val actionRequired = action?.actionType ?: item.permission?.actionRequired

        // Passes the constructor's learningPath; subclasses may override handleItemClick to
        // dispatch differently.
        if (PaywallHelper.checkAccess(context, actionRequired, item.isPaywallProtected)) {
            handleItemClick(item, learningPath)
        }
    }

    /**
     * Secondary item actions do nothing here.
     */
    override fun onItemAction(item: Entity) {}

    /**
     * The learningPath parameter shadows the property, so branches that take it use the argument,
     * while openLab and openExam read the property.
     */
    @Suppress("NON_EXHAUSTIVE_WHEN")
    open fun handleItemClick(item: Entity, learningPath: Entity?) {
        when (item.entityTypeEnum()) {
            StripeType.COURSE -> consumeCourseClickEvent(item, learningPath)
            StripeType.LEARNING_PATH -> {
                // The !! throws if the item has no compound id.
                context.startActivity(LearningPathActivity.createIntent(item.compoundId?.entityId!!, item.title, context))
            }
            StripeType.LECTURE -> {
                // Only TEXT lectures open the text page; any other or unknown lecture type falls
                // to the video player.
                if (Entity.LectureType.getByValue(item.lectureType) == Entity.LectureType.TEXT) {
                    val intent = Intent(context, TextPageActivity::class.java)
                    // The parent course is taken from the learning path steps, or else a stub carrying only its id
                    intent.putExtras(toBundle("entity_id" to item.compoundId?.entityId,
                            "course" to (learningPath?.steps?.firstOrNull { it?.compoundId?.entityId == item.externalID }
                                    ?: Entity(compoundId = CompoundID(item.externalID)))))
                    context.startActivity(intent)
                } else {
                    val intent = Intent(context, VideoPlayerActivity::class.java)
                    // externalID is sent as the parent id and the entity type is always COURSE,
                    // whatever the lecture's own type.
                    intent.putExtras(toBundle("extra-child-id" to item.compoundId?.entityId,
                            "extra-parent-id" to item.externalID, "extra-lp-id" to learningPath?.compoundId?.entityId,
                            "entity-type" to StripeType.COURSE.toString(), "extra-course-title" to item.title))
                    // If a player is already in the task, the activities above it are cleared
                    // instead of stacking a second player.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    context.startActivity(intent)

                }
            }
            StripeType.LAB, StripeType.LABCHALLENGE -> openLab(item)
            StripeType.LABSTEP -> {
                // Lab steps open nothing; the click is only logged.
                Logger.log("Invalid handler for Lab Step Stripe Type")
            }
            // toInt throws NumberFormatException if the path id string is not numeric.
            StripeType.RESOURCE -> openResource(item, learningPath?.compoundId?.entityId?.toInt())
            StripeType.QUIZ, StripeType.CERT -> openQuiz(item, learningPath)
            StripeType.EXAM -> openExam(item)
            StripeType.EXPLANATION -> {
                val intent = Intent(context, PreviewQuestionActivity::class.java)
                // Uses the constructor's extraData, not the clicked item, as the question to
                // preview.
                intent.putExtras(toBundle("QUESTION_ENTITY" to extraData))
                context.startActivity(intent)
            }
            else -> showContentUnavailableDialog()
        }
    }

    open fun consumeCourseClickEvent(item: Entity, learningPath: Entity?, isLecture: Boolean = false) {

        // Queues the path to start only when it has no session yet and the user is signed in; the
        // !! throws if the path lacks a compound id.
        if (learningPath != null && learningPath.session?.id == null && !PreferencesHelper.isUserAnonymous()) {
            PreferencesHelper.addIDToLPToStart(learningPath.compoundId?.entityId?.toInt()!!)
        }

        val intent = Intent(context, CourseActivity::class.java)
        intent.putExtras(toBundle("entity_id" to item.compoundId?.entityId,
                "entity_title" to item.title, "lp_id" to learningPath?.compoundId?.entityId))
        context.startActivity(intent)
    }

    /**
     * Uses the handler's learningPath property, which may be null, so a lab opens without a parent
     * path id.
     */
    open fun openLab(item: Entity) {
        context.startActivity(LabActivity.createIntent(item.compoundId?.entityId!!, learningPath?.compoundId?.entityId, item.title, context))

    }

    open fun openQuiz(item: Entity, learningPath: Entity?) {
        if (learningPath != null) {
            // Null canAccess counts as no access, so a quiz without permission data shows the
            // paywall.
            if (item.permission?.canAccess != true) {
                PaywallHelper.showPaywall(context, item.isPaywallProtected == true)
            } else {

                if (learningPath.session?.id == null && !PreferencesHelper.isUserAnonymous()) {
                    PreferencesHelper.addIDToLPToStart(learningPath.compoundId?.entityId!!.toInt())
                }

                // Needs the path id as an Int and a non-null objectID; either missing throws.
                context.startActivity(QuizActivity.createLessonQuizIntent(context, learningPath.compoundId?.entityId!!.toInt(), item.objectID!!, learningPath.title))
            }
        } else
            context.startActivity(QuizModeActivity.createIntent(context, item.compoundId?.entityId, item.title, item.isFree == true))
    }

    open fun openResource(entity: Entity, lpId: Int?) {
        val resourceParams = Bundle()
        resourceParams.putString("resource_id", entity.compoundId?.entityId)
        resourceParams.putString("resource_title", entity.title)
        lpId?.let { resourceParams.putInt("parent_lp_id", it) }

        val intent = Intent(context, BaseFragmentActivity::class.java)
        intent.putExtras(toBundle("class" to ResourceFragment::class.java, "fragment_params" to resourceParams))
        context.startActivity(intent)
    }

    open fun openExam(item: Entity) {
        // Exams need a connection, so offline taps only show a short toast.
        if (!NetworkMonitor.connected) {
            Toast.makeText(context, R.string.content_not_available_network, Toast.LENGTH_SHORT).show()
        } else {
            // Always starts at 0 with SessionType.EXAM, passing the handler's path id if any.
            context.startActivity(
                    QuizExamLandingActivity.createIntent(context, item.compoundId?.entityId!!.toInt(), 0, SessionType.EXAM, item.title, learningPath?.compoundId?.entityId))
        }
    }

    /**
     * Named companion, so calls like PaywallHelper.checkAccess resolve to these functions.
     */
    companion object PaywallHelper {
        /**
         * Returns true if the user has access to this Item and starts dialogs if they don't
         */
        fun checkAccess(context: Context, actionString: String?, isPaywallProtected: Boolean?): Boolean {
            // Any reason not listed below, including a null or unknown action mapped by
            // fromAction, grants access with no dialog.
            val denyLevel = AccessDenialReason.fromAction(actionString)
            when (denyLevel) {
                AccessDenialReason.DENY_ANONYMOUS,
                AccessDenialReason.DENY_ANONYMOUS_OUTSIDE_CA,
                AccessDenialReason.DENY_INDIVIDUAL_LIMITED_SUBSCRIPTION,
                AccessDenialReason.DENY_INDIVIDUAL_OUTSIDE_CA,
                AccessDenialReason.DENY_ENTERPRISE_MEMBER_NO_LICENSE,
                AccessDenialReason.DENY_ENTERPRISE_MEMBER_OUTSIDE_BRAND_CS,
                AccessDenialReason.DENY_ENTERPRISE_MEMBER_OUTSIDE_BRAND_CA,
                AccessDenialReason.DENY_ENTERPRISE_ADMIN_NO_LICENSE,
                AccessDenialReason.DENY_ENTERPRISE_ADMIN_OUTSIDE_BRAND_CA,
                AccessDenialReason.DENY_ENTERPRISE_ADMIN_OUTSIDE_BRAND_CS -> {
                    // One dialog option opens the paywall, whose isPaywallProtected!! throws if
                    // the flag was null; the other opens contact sales. The click is always
                    // cancelled.
                    DialogHelper.instance.createLoginOrSubDialog(context, denyLevel,
                            { showPaywall(context, isPaywallProtected!!) },
                            { openContactSales(context) }).show()
                    return false
                }

                else -> return true
            }


        }

        /**
         * startPayWallActivity may return null, in which case nothing is started.
         */
        fun showPaywall(context: Context, isPaywallProtected: Boolean) {
            PaywallIntentFactory.startPayWallActivity(context,
                isPaywallProtected,
                true)?.let { context.startActivity(it) }
        }

        /**
         * Hands the contact-sales URL to whatever app handles ACTION_VIEW.
         */
        fun openContactSales(context: Context) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://info.example/en/contact-sales")))
        }

    }
}
