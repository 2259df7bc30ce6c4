package com.galmenia.cloudacademyapp

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.galmenia.cloudacademyapp.course.CourseActivity
import com.galmenia.cloudacademyapp.learningpath.LearningPathActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The learning path jobs (start, progress, certificate) on path 21 against the local server, signed in. */
@RunWith(RobolectricTestRunner::class)
class PathJobsTest : LocalServerTest() {
    private lateinit var token: String

    @Before
    fun signInAda() {
        token = signIn()
    }


    private fun openPath(): LearningPathActivity {
        val path = open(LearningPathActivity::class.java, LearningPathActivity.createIntent("21", "Cloud Storage Learning Path", app))
        until { path.findViewById<RecyclerView>(R.id.libraryStripeContentList)?.takeIf { it.childCount > 0 } }
        return path
    }

    private fun finishStep(id: String) = call("POST", "api/v3/sessions/learning_path/21/steps/$id/", "{\"progress\":100}", token)

    private fun session() = call("GET", "api/v3/user-entities/learning_path/21/", null, token)["session"]

    @Test
    fun startingAPathFromItsStartButtonReachesTheServer() {
        val path = openPath()
        assertFalse(path.findViewById<View>(R.id.entity_completed_view).isShown)
        path.findViewById<Button>(R.id.entityStartButton).performClick()
        open(CourseActivity::class.java, shadowOf(path).nextStartedActivity)
        assertEquals("in_progress", until { session().takeIf { !it.isNull } }["status"].asText())
    }

    @Test
    fun aStartedPathShowsItsProgressNotCompleted() {
        finishStep("1")
        val path = openPath()
        assertFalse(path.findViewById<View>(R.id.entity_completed_view).isShown)
        assertEquals("Resume Learning Path", path.findViewById<Button>(R.id.entityStartButton).text.toString())
    }

    @Test
    fun aFinishedPathCreatesItsCertificate() {
        listOf("1", "41", "51", "5").forEach { finishStep(it) }
        val path = openPath()
        assertEquals("Learning path completed", until { texts(path.findViewById(R.id.entity_completed_view)).firstOrNull() })
        path.findViewById<View>(R.id.view_certificate).performClick()
        val chooser = until { shadowOf(path).nextStartedActivity }
        val url = session()["certificate_url"].asText()
        assertEquals(url, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.dataString)
    }
}
