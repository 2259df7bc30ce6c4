package com.galmenia.cloudacademyapp

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.push.EntityActionSynchronizer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DashboardJobsTest : LocalServerTest() {

    /** The menu opens on the dashboard: the user in its header, the training plan and the profile page. */
    @Test
    fun theDashboardTabShowsTheUsersTrainingPlanAndProfile() {
        signIn("grace@acme.example", "acme-pass-2", "2")
        val menu = startMenu()
        val shown = until { texts(menu.window.decorView).takeIf { "Storage onboarding" in it } }
        assertTrue(shown.toString(), shown.containsAll(listOf("Grace Hopper", "Acme Corp", "Training plan", "Progress")))
        val plan = menu.findViewById<RecyclerView>(R.id.my_recycler_view)
        plan.scrollToPosition(plan.adapter!!.itemCount - 1)
        until { texts(plan).takeIf { "Compute refresher" in it } }
        menu.findViewById<ViewPager>(R.id.dashboard_pager).currentItem = 1
        until { menu.findViewById<TextView>(R.id.completed_courses)?.takeIf { it.isShown } }
    }

    /** Feedback, a report and a bookmark given in a row all reach the server with the sync the menu starts. */
    @Test
    fun feedbackAReportAndABookmarkGivenInARowAllReachTheServer() {
        val token = signIn()
        EntityActionSynchronizer(app).run {
            sendFeedback("course", 1, "s1", true, null, null)
            sendReport("course", 2, "Video has no sound", "s2", 3, null, null)
            addBookmark("lab", 31, EntityActionSynchronizer.defaultContext(), null)
        }
        startMenu()
        val kept = until {
            listOf("course/1" to "feedback", "course/2" to "report", "lab/31" to "bookmark")
                .map { (entity, kind) -> call("GET", "api/v3/userinteractions/$entity/", null, token)[kind] }.takeIf { it.none { it.isNull } }
        }
        assertEquals(listOf("5", "Video has no sound", "mobile-android"), listOf(kept[0]["rating"], kept[1]["comment"], kept[2]["context"]).map { it.asText() })
    }
}
