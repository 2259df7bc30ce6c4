package com.galmenia.cloudacademyapp

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.galmenia.cloudacademyapp.activities.AuthMenuActivity
import com.galmenia.cloudacademyapp.login.ui.LoginFlowActivity
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AuthJobsTest : LocalServerTest() {

    /** The login screens, from the landing screen's button to the password step's submit. */
    private fun logIn(email: String, password: String): LoginFlowActivity {
        val flow = Robolectric.buildActivity(LoginFlowActivity::class.java).setup().get()
        until { flow.findViewById<View>(R.id.login_btn)?.isShown == true }
        flow.findViewById<View>(R.id.login_btn).performClick()
        until { flow.findViewById<View>(R.id.email_address)?.isShown == true }
        flow.findViewById<TextView>(R.id.email_address).text = email
        flow.findViewById<View>(R.id.login_continue_button).performClick()
        until { flow.findViewById<View>(R.id.password)?.isShown == true }
        flow.findViewById<TextView>(R.id.password).text = password
        flow.findViewById<View>(R.id.login_sign_in_button).performClick()
        return flow
    }

    @Test
    fun logInWithEmailAndPasswordOpensTheMenu() {
        val flow = shadowOf(logIn("ada@example.com", "secret-pass-1"))
        var next: Intent? = null
        until { next = flow.nextStartedActivity; next != null }
        assertEquals(AuthMenuActivity::class.java.name, next?.component?.className)
        assertEquals("ada@example.com", PreferencesHelper.getUserData()?.email)
    }

    @Test
    fun aWrongPasswordStaysOnThePasswordStepWithTheServersMessage() {
        val flow = logIn("ada@example.com", "wrong")
        val error = { flow.findViewById<TextView>(R.id.error_label).text.toString() }
        until { error().isNotEmpty() }
        assertEquals("Unable to log in with provided credentials.", error())
        assertNull(shadowOf(flow).nextStartedActivity)
    }
}
