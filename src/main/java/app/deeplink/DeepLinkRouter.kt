/*
 * Routes incoming intents to the screen for a linked entity. handleIntent first opens a link
 * stored in the "open_url" extra, and only otherwise asks Firebase Dynamic Links for one, whose
 * result arrives asynchronously in a listener. Both paths parse with DeepLink.parse and hand the
 * result to openLink, which picks and starts an activity by link type. handleSmsLink reads a token
 * from a dynamic link and, through buildCleanLink, writes the query-free link into that same
 * extra, so a later handleIntent on the same intent opens it from there.
 */
package app.deeplink

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.analytics.AnalyticsHelper
import app.quiz.SessionType
import app.resources.ui.ResourceFragment
import androidx.core.os.bundleOf
import app.util.logError
import com.galmenia.cloudacademyapp.activities.QuizExamLandingActivity
import com.galmenia.cloudacademyapp.activities.QuizModeActivity
import com.galmenia.cloudacademyapp.course.CourseActivity
import com.galmenia.cloudacademyapp.labs.LabActivity
import com.galmenia.cloudacademyapp.learningpath.LearningPathActivity
import com.galmenia.cloudacademyapp.models.StripeType.*
import com.galmenia.cloudacademyapp.search.filters.BaseFragmentActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics

object DeepLinkRouter {
    /**
     * A null result, an unparseable path or an unknown type ends the listener without opening
     * anything; a failure is only logged.
     */
    private fun handleFirebaseLink(intent: Intent, activity: Context) {
        com.google.firebase.dynamiclinks.FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
                .addOnSuccessListener {
                    if (it != null) {
                        timber.log.Timber.d("DEEP LINK URL %s", it.link.path)
                        AnalyticsHelper.trackDeepLink(activity, it.link.toString())
                        val deepLink = DeepLink.parse(it.link.path!!) ?: return@addOnSuccessListener
                        openLink(deepLink, activity)
                    }
                }
                .addOnFailureListener { timber.log.Timber.e("error parsing deep link") }
    }

    /**
     * Return true if the url extra held a link that was opened.
     */
    private fun handleOpenUrlExtra(intent: Intent, activity: Context):Boolean {
        // This is the same key buildCleanLink writes when the link has a path.
        val url = intent.extras?.getString("open_url")
        if (url != null) {
            val deepLink = DeepLink.parse(url)
            // The extra is removed even when parsing fails, so a repeated call on the same intent
            // falls through to Firebase instead of retrying it.
            intent.removeExtra("open_url")
            if (deepLink != null) {
                openLink(deepLink, activity)
                return true
            }
        }
        return false
    }

    fun handleIntent(intent: Intent, activity: Context) {
        if (!handleOpenUrlExtra(intent, activity)) {
            handleFirebaseLink(intent, activity)
        }
    }

    /**
     * @return The link rebuilt from its scheme, authority and path only.
     */
    fun buildCleanLink(link: Uri, parentIntent: Intent) = link.run {
        val cleanUri = Uri.Builder()
                .scheme(scheme)
                .authority(authority)
                .path(path)
                .build()
        // add the clean url to the intent's extras if the link has a path
        if(pathSegments.isNotEmpty()) {
            parentIntent.putExtra("open_url", cleanUri.toString())
        }
        cleanUri.toString()
    }

    /**
     * Exactly one callback runs per lookup: onTokenSuccess with the token query parameter and the
     * cleaned link, or onTokenFailure when there is no link, no token or a Firebase error.
     */
    fun handleSmsLink(intent: Intent, activity: Context, onTokenSuccess: (token: String, link: String) -> Void?,
        onTokenFailure: () -> Void?) {
        com.google.firebase.dynamiclinks.FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
                .addOnSuccessListener {
                    if (it != null) {
                        val token = it.link.getQueryParameter("token")
                        AnalyticsHelper.trackDeepLink(activity, it.link.toString())
                        if (token != null) {
                            // buildCleanLink also stores the cleaned link on the incoming intent
                            // as a side effect.
                            onTokenSuccess(token, buildCleanLink(it.link, intent))
                        } else {
                            FirebaseCrashlytics.getInstance().logError(null, this, it.link.toString())
                            onTokenFailure()
                        }

                    } else {
                        onTokenFailure()
                    }
                }
                .addOnFailureListener {
                    timber.log.Timber.e("SMS LINK: Error %s", it.localizedMessage)
                    timber.log.Timber.e(it)
                    onTokenFailure()
                }
    }

    fun openLink(link: DeepLink, activity: Context) {
        when (link.type) {
            COURSE -> {
                val intent = Intent(activity, CourseActivity::class.java).apply {
                    putExtras(bundleOf(
                            "entity_id" to link.slug,
                            "lp_id" to null
                    ))
                }
                activity.startActivity(intent)
            }
            LECTURE -> TODO()

            LEARNING_PATH -> activity.startActivity(LearningPathActivity.createIntent(
                    link.slug, "", activity))

            // All three lab kinds open the same screen, flagged with needsRedirect.
            LAB, LABCHALLENGE, LABSTEP -> {
                val intent = Intent(activity, LabActivity::class.java).apply {
                    putExtras(bundleOf(
                            "entity_id" to link.slug,
                            "lp_id" to null,
                            "needsRedirect" to true
                    ))
                }
                activity.startActivity(intent)
            }

            // Exams need a numeric slug; "aws-exam" yields null from toIntOrNull, and nothing is
            // opened.
            EXAM -> link.slug.toIntOrNull()?.let { examId ->
                activity.startActivity(QuizExamLandingActivity
                        .createIntent(activity, examId, null,
                                SessionType.EXAM, null))
            }

            QUIZ, CERT -> activity.startActivity(QuizModeActivity
                    .createIntent(activity, link.slug, "", true))

            RESOURCE -> {
                // Resources open in a generic host activity that receives the fragment class plus
                // a nested bundle carrying the resource id.
                val params = Bundle()
                params.putString("resource_id", link.slug)
                val intent = Intent(activity, BaseFragmentActivity::class.java).apply {
                    putExtras(bundleOf(
                            "class" to ResourceFragment::class.java,
                            "fragment_params" to params
                    ))
                }
                activity.startActivity(intent)
            }

            else -> TODO()
        }
    }
}
