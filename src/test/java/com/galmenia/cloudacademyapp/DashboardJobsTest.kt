package com.galmenia.cloudacademyapp

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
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
}
