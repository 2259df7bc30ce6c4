package com.galmenia.cloudacademyapp

import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.galmenia.cloudacademyapp.course.CourseActivity
import com.galmenia.cloudacademyapp.profile.ProfileFragment
import com.github.mikephil.charting.charts.LineChart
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
        assertTrue(shown.toString(), shown.containsAll(listOf("Grace Hopper", "Acme Corp", "Training plan", "Progress", "Jan 31, 2027")))
        val plan = menu.findViewById<RecyclerView>(R.id.my_recycler_view)
        plan.scrollToPosition(plan.adapter!!.itemCount - 1)
        until { texts(plan).takeIf { "Compute refresher" in it } }
        menu.findViewById<ViewPager>(R.id.dashboard_pager).currentItem = 1
        until { menu.findViewById<TextView>(R.id.completed_courses)?.takeIf { it.isShown } }
    }

    /**
     * Feedback and a bookmark given in a row on a course's screen both reach the server with the sync that leaving the screen
     * starts; a thumbs down after a thumbs up is what the server keeps.
     */
    @Test
    fun feedbackAndABookmarkGivenInARowBothReachTheServer() {
        val token = signIn()
        val menu = startMenu()
        menu.findViewById<View>(R.id.main_library).performClick()
        click(menu.findViewById(R.id.libraryStripeList), "Cloud Storage Fundamentals")
        val course = open(CourseActivity::class.java, started(menu, CourseActivity::class.java))
        until { course.entity }
        course.findViewById<View>(R.id.lpPositiveFeedbackButton).performClick()
        course.findViewById<View>(R.id.lpNegativeFeedbackButton).performClick()
        shadowOf(course).clickMenuItem(R.id.menu_course_add_bookmark)
        // Leaving the course screen schedules the sync of what it saved.
        screens.first { it.get() === course }.pause()
        val kept = until { call("GET", "api/v3/userinteractions/course/1/", null, token).takeIf { !it["feedback"].isNull && !it["bookmark"].isNull } }
        assertEquals(listOf("1", "mobile-android"), listOf(kept["feedback"]["rating"], kept["bookmark"]["context"]).map { it.asText() })
    }

    /**
     * The profile page, open before a quiz is scored, shows the new score when it shows again; the history's last point
     * names the quiz, and the skill row's See all opens the skill's detail.
     */
    @Test
    fun theProfilePageShowsTheScoreOfAQuizScoredSinceAndItsSkillsDetail() {
        val token = signIn()
        val menu = startMenu()
        val pager = until { menu.findViewById<ViewPager>(R.id.dashboard_pager)?.takeIf { (it.adapter?.count ?: 0) > 1 } }
        pager.currentItem = 1
        until { menu.findViewById<TextView>(R.id.selected_entry_score)?.takeIf { it.isShown && it.text.toString() == "Score: Not available" } }
        // Quiz 41 taken in test mode, both answers right, and scored by the server.
        val quiz = call("POST", "api/quiz/sessions/test/", "{\"quiz_config\":41}", token)
        val answers = quiz["questions"].joinToString(",") { "\"${it["question_id"].asText()}\":{\"answer_ids\":${it["correct_ids"]}}" }
        call("POST", "api/offline/quiz/sessions/", "{\"session_id\":\"${quiz["_id"].asText()}\",\"signature\":\"${quiz["signature"].asText()}\",\"questions\":{$answers}}", token)
        // The user leaves the page for the training plan and comes back.
        pager.currentItem = 0
        pager.currentItem = 1
        until { menu.findViewById<TextView>(R.id.selected_entry_score).takeIf { it.text.toString() == "Score: 100" } }
        // The user picks the history's last point (before today's).
        menu.findViewById<LineChart>(R.id.score_chart).highlightValue(1f, Float.NaN, 0, true)
        assertEquals(listOf("Storage Basics Quiz", "Test"), listOf(R.id.entityTitle, R.id.skill_event_description_value).map { menu.findViewById<TextView>(it).text.toString() })
        val skills = menu.findViewById<RecyclerView>(R.id.skills_stripe_list)
        until { skills.getChildAt(0)?.takeIf { "Overall" in texts(it) } }.findViewById<View>(R.id.seeAllBtn).performClick()
        val host = menu.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().first { it.navController.graph.id == R.id.dashboard_graph }
        val detail = until { host.childFragmentManager.primaryNavigationFragment as? ProfileFragment }
        val shown = until { texts(detail.requireView()).takeIf { "Score: 100" in it } }
        assertTrue(shown.toString(), shown.containsAll(listOf("Ada Lovelace", "Overall", "100")))
    }
}
