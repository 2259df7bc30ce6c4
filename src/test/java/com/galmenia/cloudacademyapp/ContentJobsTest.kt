package com.galmenia.cloudacademyapp

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.push.SynchScheduler
import app.resources.ui.ResourceFragment
import com.galmenia.cloudacademyapp.activities.FeedbackActivity
import com.galmenia.cloudacademyapp.labs.LabActivity
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.search.filters.BaseFragmentActivity
import com.galmenia.cloudacademyapp.util.kotlin.pdf.PdfViewerActivity
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The content jobs (lab detail, resource viewer, feedback) against the local server, signed in. */
@RunWith(RobolectricTestRunner::class)
class ContentJobsTest : LocalServerTest() {
    private lateinit var token: String
    private val screens = mutableListOf<ActivityController<*>>()

    @Before
    fun signInAda() {
        token = signIn()
    }

    /** A screen left open keeps loading into the next test's server. */
    @After
    fun closeScreens() = screens.forEach { it.pause().stop().destroy() }

    private fun <T : Activity> open(type: Class<T>, intent: Intent): T = Robolectric.buildActivity(type, intent).also { screens += it }.setup().get()

    @Test
    fun aLabShowsItsInfoAndSteps() {
        val lab = open(LabActivity::class.java, LabActivity.createIntent("31", null, "Create a Storage Bucket", app))
        val steps = until { lab.findViewById<RecyclerView>(R.id.lab_step_list)?.takeIf { it.childCount > 0 } }
        assertEquals(listOf("Create the bucket", "Upload an object"), (0 until steps.childCount).flatMap { texts(steps.getChildAt(it)) })
        assertEquals(listOf(StripeType.LABSTEP, StripeType.LABSTEP), lab.presenter!!.entity.value!!.steps!!.map { it!!.entityTypeEnum() })
    }

    @Test
    fun aFreeResourceOpensInItsViewer() {
        val screen = open(BaseFragmentActivity::class.java, Intent(app, BaseFragmentActivity::class.java).putExtras(Bundle().apply {
            putSerializable("class", ResourceFragment::class.java)
            putBundle("fragment_params", Bundle().apply { putString("resource_id", "5") })
        }))
        val view = until { screen.findViewById<Button>(R.id.view_resource_btn)?.takeIf { it.isEnabled && it.hasOnClickListeners() } }
        view.performClick()
        val viewer = shadowOf(screen).nextStartedActivity
        assertEquals(PdfViewerActivity::class.java.name, viewer.component!!.className)
        assertEquals("res-storage-sheet", viewer.getStringExtra("resource_handle"))
    }

    @Test
    fun aQuestionRatingReachesTheServerWhenTheSyncRuns() {
        val feedback = open(FeedbackActivity::class.java, Intent(app, FeedbackActivity::class.java)
            .putExtra("ENTITY_ID", 1).putExtra("ENTITY_SESSION_ID", "s1"))
        feedback.findViewById<Button>(R.id.feedbackQuestionYes).performClick()
        SynchScheduler.lazyInstance.scheduleServices(app)
        val rating = until { call("GET", "api/v3/userinteractions/question/1/", null, token)["feedback"].takeIf { !it.isNull } }
        assertEquals("5", rating["rating"].asText())
    }
}
