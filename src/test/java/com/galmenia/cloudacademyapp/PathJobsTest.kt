/*
 * Runs the learning path screen for path 21 under Robolectric against the local server, as a
 * signed-in user. Before each test, signIn stores a token, and finishStep and session use it to
 * seed and read the user's progress straight on the server. openPath opens the screen and waits
 * for its content list to fill. Each test then clicks through the screen and checks the result in
 * two places: the intents the screen started, and the session the server keeps for the path.
 */
package com.galmenia.cloudacademyapp

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.galmenia.cloudacademyapp.activities.QuizActivity
import com.galmenia.cloudacademyapp.course.CourseActivity
import com.galmenia.cloudacademyapp.learningpath.LearningPathActivity
import com.galmenia.cloudacademyapp.search.filters.BaseFragmentActivity
import com.galmenia.cloudacademyapp.util.kotlin.pdf.PdfViewerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The learning path jobs (start, progress, resume, certificate, feedback) on path 21 against the local server, signed in. */
@RunWith(RobolectricTestRunner::class)
class PathJobsTest : LocalServerTest() {
    /**
     * Bearer token for the direct server calls in finishStep, session and the interactions check;
     * set anew before every test.
     */
    private lateinit var token: String

    @Before
    fun signInAda() {
        // Runs before each test, so no test starts signed out, and it stores the token the later
        // calls need.
        token = signIn()
    }


    private fun openPath(): LearningPathActivity {
        // Waits until the stripe list has at least one row, so callers that click a row or read
        // the start button see loaded data.
        val path = open(LearningPathActivity::class.java, LearningPathActivity.createIntent("21", "Cloud Storage Learning Path", app))
        until { path.findViewById<RecyclerView>(R.id.libraryStripeContentList)?.takeIf { it.childCount > 0 } }
        return path
    }

    /**
     * Marks one step of path 21 as done on the server by posting progress 100, so a screen opened
     * afterwards loads that progress.
     */
    private fun finishStep(id: String) = call("POST", "api/v3/sessions/learning_path/21/steps/$id/", "{\"progress\":100}", token)

    /**
     * Returns the "session" node of the user's entity for path 21, which is JSON null until the
     * path is started.
     */
    private fun session() = call("GET", "api/v3/user-entities/learning_path/21/", null, token)["session"]

    @Test
    fun startingAPathFromItsStartButtonReachesTheServer() {
        val path = openPath()
        // A path that isn't finished must not show the completed banner.
        assertFalse(path.findViewById<View>(R.id.entity_completed_view).isShown)
        path.findViewById<Button>(R.id.entityStartButton).performClick()
        // The start button fires a CourseActivity intent, and the test opens that screen as the
        // app would before checking the server.
        open(CourseActivity::class.java, shadowOf(path).nextStartedActivity)
        // Waits until the server has a session at all, then requires its status to be in_progress.
        assertEquals("in_progress", until { session().takeIf { !it.isNull } }["status"].asText())
    }

    /** With course 1 finished, Resume opens the path's next step, quiz 41. */
    @Test
    fun aStartedPathShowsItsProgressNotCompleted() {
        // With step 1 done before the screen loads, the path counts as started, so the button is
        // labelled Resume instead of start.
        finishStep("1")
        val path = openPath()
        assertFalse(path.findViewById<View>(R.id.entity_completed_view).isShown)
        val resume = path.findViewById<Button>(R.id.entityStartButton)
        assertEquals("Resume Learning Path", resume.text.toString())
        resume.performClick()
        assertEquals(QuizActivity::class.java.name, shadowOf(path).nextStartedActivity.component!!.className)
    }

    /** The path's last step, resource 5, viewed once in the PDF viewer completes the path; back on its screen, the path offers its certificate. */
    @Test
    @Config(shadows = [ShadowPdfRenderer::class, ShadowPdfPage::class])
    fun aFinishedPathCreatesItsCertificate() {
        // Steps 1, 41 and 51 are done, which leaves the cheat sheet resource as the path's only
        // open step.
        listOf("1", "41", "51").forEach { finishStep(it) }
        val path = openPath()
        click(path.findViewById(R.id.libraryStripeContentList), "Cloud Storage Cheat Sheet")
        val row = started(path, BaseFragmentActivity::class.java)
        val resource = open(BaseFragmentActivity::class.java, row)
        // The view button is enabled and gets its listener only once the resource has loaded, and
        // a click before that would do nothing.
        until { resource.findViewById<Button>(R.id.view_resource_btn)?.takeIf { it.isEnabled && it.hasOnClickListeners() } }.performClick()
        // Opening the PDF viewer, with the PDF shadows standing in for the renderer, is what
        // counts as viewing the resource.
        open(PdfViewerActivity::class.java, started(resource, PdfViewerActivity::class.java))
        until { session().takeIf { it["is_completed"]?.asBoolean() == true } }
        resource.onBackPressed()
        // Hands the resource screen's result back to the path as the answer to the row's request,
        // as Android would when the user returns.
        shadowOf(path).receiveResult(row, shadowOf(resource).resultCode, shadowOf(resource).resultIntent)
        assertEquals("Learning path completed", until { texts(path.findViewById(R.id.entity_completed_view)).firstOrNull() })
        path.findViewById<View>(R.id.view_certificate).performClick()
        // The certificate button starts a chooser, and the intent it wraps must point at the
        // certificate_url the server returned.
        val chooser = until { shadowOf(path).nextStartedActivity }
        val url = session()["certificate_url"].asText()
        assertEquals(url, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.dataString)
    }

    /** A thumbs up and a bookmark given on the path's screen reach the server with the sync that their save starts. */
    @Test
    fun aPathsThumbsUpAndBookmarkReachTheServerWhileItsScreenIsOpen() {
        val path = openPath()
        path.findViewById<View>(R.id.lpPositiveFeedbackButton).performClick()
        shadowOf(path).clickMenuItem(R.id.menu_course_add_bookmark)
        // Polls the server's interactions until both the feedback and the bookmark exist, since
        // the sync that sends them runs in the background.
        val kept = until { call("GET", "api/v3/userinteractions/learning_path/21/", null, token).takeIf { !it["feedback"].isNull && !it["bookmark"].isNull } }
        // A thumbs up is stored as rating 5.
        assertEquals("5", kept["feedback"]["rating"].asText())
    }
}
