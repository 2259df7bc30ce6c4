/*
 * Opens lab, resource, quiz and feedback screens under Robolectric, signed in against the local
 * server, and checks what each shows or what reaches the server. The resource helpers chain:
 * resource launches a resource's screen the way a card's click does, viewer clicks its view button
 * and returns the intent that click starts, and loaded waits for the viewer's WebView to load a
 * URL. The token from the sign-in before each test lets call read back from the server what the
 * app sent.
 */
package com.galmenia.cloudacademyapp

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.content.actions.ContentItemClickHandler
import app.quiz.DifficultyLevel
import app.quiz.SessionType
import com.galmenia.cloudacademyapp.activities.FeedbackActivity
import com.galmenia.cloudacademyapp.activities.QuizActivity
import com.galmenia.cloudacademyapp.labs.LabActivity
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.networking.response.v3.CompoundID
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import com.galmenia.cloudacademyapp.resources.viewer.ResourceWebViewerActivity
import com.galmenia.cloudacademyapp.resources.viewer.ScormWebViewerActivity
import com.galmenia.cloudacademyapp.search.filters.BaseFragmentActivity
import com.galmenia.cloudacademyapp.util.kotlin.pdf.PdfViewerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The content jobs (lab detail, resource viewers, feedback) against the local server, signed in. */
@RunWith(RobolectricTestRunner::class)
class ContentJobsTest : LocalServerTest() {
    /**
     * Set before each test and used to query the server with the user's session.
     */
    private lateinit var token: String

    @Before
    fun signInAda() {
        token = signIn()
    }


    @Test
    fun aLabShowsItsInfoAndSteps() {
        val lab = open(LabActivity::class.java, LabActivity.createIntent("31", null, "Create a Storage Bucket", app))
        val steps = until { lab.findViewById<RecyclerView>(R.id.lab_step_list)?.takeIf { it.childCount > 0 } }
        // Each step row's texts are flattened in order, so this checks the titles, their order and
        // that each row shows only its title.
        assertEquals(listOf("Create the bucket", "Upload an object"), (0 until steps.childCount).flatMap { texts(steps.getChildAt(it)) })
        // The same steps read from the presenter's entity must each parse as a lab step.
        assertEquals(listOf(StripeType.LABSTEP, StripeType.LABSTEP), lab.presenter!!.entity.value!!.steps!!.map { it!!.entityTypeEnum() })
    }

    /** A resource's screen as a card's click opens it, with its view button once it is bound. */
    private fun resource(id: String): Pair<Activity, Button> {
        // A bare Activity gives ContentItemClickHandler an activity to start the resource's screen
        // from.
        val host = open(Activity::class.java, Intent(app, Activity::class.java))
        // Only the compound id and a title are passed; the screen loads the rest by id.
        ContentItemClickHandler(host).onClick(Entity(compoundId = CompoundID(id, "resource"), title = "Resource $id"))
        val screen = open(BaseFragmentActivity::class.java, shadowOf(host).nextStartedActivity)
        // The button counts as bound once it is enabled and has a click listener.
        return screen to until { screen.findViewById<Button>(R.id.view_resource_btn)?.takeIf { it.isEnabled && it.hasOnClickListeners() } }
    }

    /**
     * nextStartedActivity is null when the click starts no viewer, as for the paid resource.
     */
    private fun viewer(id: String): Intent? = resource(id).let { (screen, view) -> view.performClick(); shadowOf(screen).nextStartedActivity }

    /**
     * lastLoadedUrl stays null until the WebView is asked to load, so the wait ends with the first
     * URL.
     */
    private fun loaded(viewer: Activity) = until { shadowOf(viewer.findViewById<WebView>(R.id.webView_webView)).lastLoadedUrl }

    /**
     * The PDF renderer and page are shadowed so the viewer can render pages under Robolectric.
     */
    @Test
    @Config(shadows = [ShadowPdfRenderer::class, ShadowPdfPage::class])
    fun aPdfResourceShowsItsPages() {
        val pdf = open(PdfViewerActivity::class.java, viewer("5"))
        // The resource's file has exactly one page.
        assertEquals(1, until { pdf.findViewById<ViewPager2>(R.id.pageViewPager).adapter }.itemCount)
        // Without a network the viewer gets no link to its file: it closes, and the resource's screen says so.
        val (screen, view) = resource("5")
        // Taken offline after the button is bound, so the screen is ready but the viewer cannot
        // fetch its file's link.
        network(false)
        view.performClick()
        // Here the viewer is started for a result, so its intent comes from
        // nextStartedActivityForResult.
        val failed = open(PdfViewerActivity::class.java, shadowOf(screen).nextStartedActivityForResult.intent)
        until { failed.isFinishing.takeIf { it } }
        // The finished viewer's result is handed back to the resource's screen by the test, which
        // then shows its error text.
        shadowOf(screen).receiveResult(failed.intent, shadowOf(failed).resultCode, shadowOf(failed).resultIntent)
        until { texts(screen.window.decorView).takeIf { app.getString(R.string.error_resource) in it } }
    }

    @Test
    fun aWebResourceLoadsItsSignedLink() {
        val web = open(ResourceWebViewerActivity::class.java, viewer("6"))
        // The web viewer loads the resource's signed link, with its policy in the query.
        assertTrue(loaded(web).startsWith("https://cdn.filestackcontent.com/res-storage-classes?policy="))
        // Opening the resource records session steps on the server; the wait ends once at least
        // one appears.
        until { call("GET", "api/v3/user-entities/resource/6/", null, token)["session"]?.get("steps")?.takeIf { it.size() > 0 } }
    }

    @Test
    fun aScormResourceLoadsItsLaunchLink() {
        val scorm = open(ScormWebViewerActivity::class.java, viewer("7"))
        // A SCORM resource loads its launch file from the local server's own files.
        assertEquals(server.url + "files/resources/storage-classes.html", loaded(scorm))
    }

    @Test
    fun aPaidResourceOpensNoViewerWithoutASubscription() {
        // No viewer starts for a paid resource.
        assertNull(viewer("8"))
        // A dialog shows instead, and its first text is this message.
        assertEquals("Subscription required", texts(ShadowDialog.getLatestDialog().window!!.decorView).first())
    }

    /** A question rated during a quiz reaches the server with the sync that the quiz's last screen starts. */
    @Test
    fun aQuestionRatingReachesTheServerWhenTheSyncRuns() {
        // Quiz 41 in test mode, with DifficultyLevel.NONE's ordinal as its difficulty.
        val quiz = open(QuizActivity::class.java, QuizActivity.createQuizIntent(app, 41, DifficultyLevel.NONE.ordinal, "Storage Basics Quiz", SessionType.TEST))
        click(until { quiz.findViewById<RecyclerView>(R.id.question_list) }, "Object storage")
        // The feedback button shows only once an answer has been picked.
        until { quiz.findViewById<View>(R.id.feedbackActionBarButton)?.takeIf { it.isShown } }.performClick()
        val rating = open(FeedbackActivity::class.java, started(quiz, FeedbackActivity::class.java))
        // This Yes is expected to reach the server as the rating "5".
        rating.findViewById<View>(R.id.feedbackQuestionYes).performClick()
        rating.findViewById<View>(R.id.feedbackActivityClose).performClick()
        quiz.findViewById<View>(R.id.quiz_next_button).performClick()
        // The next question's text shows the quiz has moved on before it is answered.
        until { quiz.findViewById<TextView>(R.id.question_text)?.takeIf { it.text.toString() == "Which storage attaches a volume to one machine?" } }
        click(quiz.findViewById(R.id.question_list), "Object storage")
        quiz.findViewById<View>(R.id.quiz_next_button).performClick()
        // Opening the feedback screen the quiz's last screen starts lets the sync that sends the
        // rating run.
        open(FeedbackActivity::class.java, started(quiz, FeedbackActivity::class.java))
        // feedback is a JSON null until the sync has sent it, so the wait ends when the rating
        // arrives.
        val kept = until { call("GET", "api/v3/userinteractions/question/1/", null, token)["feedback"].takeIf { !it.isNull } }
        assertEquals("5", kept["rating"].asText())
    }
}
