package com.galmenia.cloudacademyapp

import android.view.View
import android.widget.TextView
import com.galmenia.cloudacademyapp.activities.AnonymMenuActivity
import com.galmenia.cloudacademyapp.activities.LoginCoordinatorActivity
import com.galmenia.cloudacademyapp.activities.NotificationPermissionActivity
import com.galmenia.cloudacademyapp.course.CourseActivity
import com.galmenia.cloudacademyapp.login.ui.LoginFlowActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AccessJobsTest : LocalServerTest() {

    /** A user without a subscription taps a paid card in the library: a subscription is asked for and nothing opens. */
    @Test
    fun aTapOnPaidContentAsksForASubscriptionAndOpensNothing() {
        signIn()
        val menu = startMenu()
        menu.findViewById<View>(R.id.main_library).performClick()
        click(menu.findViewById(R.id.libraryStripeList), "Virtual Machines in Depth")
        val dialog = until { ShadowDialog.getLatestDialog() }
        assertEquals(menu.getString(R.string.valid_sub_required_title), dialog.findViewById<TextView>(R.id.title).text.toString())
        // The only screen started is the menu's own request for the notification permission.
        assertEquals(listOf(NotificationPermissionActivity::class.java.name), generateSequence { shadowOf(menu).nextStartedActivity }.map { it.component?.className }.toList())
    }

    /** A guest explores the content from the login landing: the guest menu's library shows the categories and stripes, and a free card opens its course with its curriculum. */
    @Test
    fun aGuestOpensAFreeCourseFromTheLibraryOfTheLoginLanding() {
        val launcher = shadowOf(Robolectric.buildActivity(LoginCoordinatorActivity::class.java).setup().get())
        val landing = Robolectric.buildActivity(LoginFlowActivity::class.java, until { launcher.nextStartedActivity }).setup().get()
        until { landing.findViewById<View>(R.id.explore_content)?.takeIf { it.isShown } }.performClick()
        val menu = Robolectric.buildActivity(AnonymMenuActivity::class.java, shadowOf(landing).nextStartedActivity).setup().get()
        menu.findViewById<View>(R.id.main_library).performClick()
        val library = until { texts(menu.findViewById(R.id.libraryStripeLayout)).takeIf { "Go further" in it } }
        assertTrue(library.containsAll(listOf("Storage", "Compute", "Start here", "Cloud Storage Fundamentals")))
        assertEquals(View.GONE, menu.findViewById<View>(R.id.lockedLayout).visibility)
        click(menu.findViewById(R.id.libraryStripeList), "Cloud Storage Fundamentals")
        val course = open(CourseActivity::class.java, started(menu, CourseActivity::class.java))
        until { texts(course.window.decorView).takeIf { "What is object storage" in it } }
    }
}
