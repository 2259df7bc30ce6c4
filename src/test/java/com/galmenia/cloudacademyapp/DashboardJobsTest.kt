package com.galmenia.cloudacademyapp

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.galmenia.cloudacademyapp.course.CourseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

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

    /** Feedback and a bookmark given in a row on a course's screen both reach the server with the sync that leaving the screen starts. */
    @Test
    fun feedbackAndABookmarkGivenInARowBothReachTheServer() {
        val token = signIn()
        val menu = startMenu()
        menu.findViewById<View>(R.id.main_library).performClick()
        click(menu.findViewById(R.id.libraryStripeList), "Cloud Storage Fundamentals")
        val course = open(CourseActivity::class.java, started(menu, CourseActivity::class.java))
        until { course.entity }
        course.findViewById<View>(R.id.lpPositiveFeedbackButton).performClick()
        shadowOf(course).clickMenuItem(R.id.menu_course_add_bookmark)
        // Leaving the course screen schedules the sync of what it saved.
        screens.first { it.get() === course }.pause()
        val kept = until { call("GET", "api/v3/userinteractions/course/1/", null, token).takeIf { !it["feedback"].isNull && !it["bookmark"].isNull } }
        assertEquals(listOf("5", "mobile-android"), listOf(kept["feedback"]["rating"], kept["bookmark"]["context"]).map { it.asText() })
    }
}
