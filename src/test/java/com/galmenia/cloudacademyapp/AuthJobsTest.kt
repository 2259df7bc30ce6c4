/*
 * Drives the sign-in, registration, password-recovery and log-out screens under Robolectric
 * against the local server from LocalServerTest. Each test checks which screen starts next, what
 * error text shows and what PreferencesHelper keeps. The logIn and register helpers walk a
 * screen's pages and return the activity, so each test can inspect the outcome. Every step waits
 * with until before it touches a view, since each page shows only after the previous click has
 * been handled.
 */
package com.galmenia.cloudacademyapp

import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.galmenia.cloudacademyapp.activities.AuthMenuActivity
import com.galmenia.cloudacademyapp.activities.RegisterActivity
import com.galmenia.cloudacademyapp.activities.fragments.SettingsFragment
import com.galmenia.cloudacademyapp.login.ui.LoginFlowActivity
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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
        // until hands back the first non-null value its block yields, so the takeIf keeps a hidden
        // button from being clicked too early.
        until { flow.findViewById<View>(R.id.login_btn)?.takeIf { it.isShown } }
        flow.findViewById<View>(R.id.login_btn).performClick()
        until { flow.findViewById<View>(R.id.email_address)?.takeIf { it.isShown } }
        flow.findViewById<TextView>(R.id.email_address).text = email
        flow.findViewById<View>(R.id.login_continue_button).performClick()
        until { flow.findViewById<View>(R.id.password)?.takeIf { it.isShown } }
        flow.findViewById<TextView>(R.id.password).text = password
        flow.findViewById<View>(R.id.login_sign_in_button).performClick()
        // Returned right after the submit and before the server answers, so each caller waits for
        // the outcome itself.
        return flow
    }

    @Test
    fun logInWithEmailAndPasswordOpensTheMenu() {
        val flow = shadowOf(logIn("ada@example.com", "secret-pass-1"))
        // nextStartedActivity stays null until the sign-in has finished, hence the wait; the class
        // name proves the menu was started.
        assertEquals(AuthMenuActivity::class.java.name, until { flow.nextStartedActivity }.component?.className)
        // The stored user data shows the session was saved locally, not only that a screen
        // changed.
        assertEquals("ada@example.com", PreferencesHelper.getUserData()?.email)
    }

    @Test
    fun aWrongPasswordStaysOnThePasswordStepWithTheServersMessage() {
        val flow = logIn("ada@example.com", "wrong")
        // The label is empty until the server rejects the password, so the first non-empty text is
        // the server's message.
        val error = until { flow.findViewById<TextView>(R.id.error_label).text.toString().takeIf { it.isNotEmpty() } }
        assertEquals("Unable to log in with provided credentials.", error)
        // Checked after the error shows, so a rejected sign-in started no other screen.
        assertNull(shadowOf(flow).nextStartedActivity)
    }

    /** The register screen, from its form to the password page's submit. */
    private fun register(email: String): RegisterActivity {
        val screen = Robolectric.buildActivity(RegisterActivity::class.java, RegisterActivity.createIntent(app, false)).setup().get()
        // The fields are TextInputLayouts, so the text goes into their inner EditText.
        for ((field, text) in listOf(R.id.first_name to "Alan", R.id.last_name to "Turing", R.id.email_field to email))
            screen.findViewById<TextInputLayout>(field).editText!!.setText(text)
        screen.findViewById<View>(R.id.register_continue_button).performClick()
        val password = until { screen.findViewById<TextInputLayout>(R.id.psw_field)?.takeIf { it.isShown } }.editText!!
        password.setText("ENIGMA-MACHINE-1940")
        // An all-uppercase password keeps submit disabled; the mixed-case one typed next enables
        // it.
        assertFalse("no lowercase letter", screen.findViewById<View>(R.id.register_sign_in_button).isEnabled)
        password.setText("Enigma-Machine-1940")
        screen.findViewById<View>(R.id.register_sign_in_button).performClick()
        return screen
    }

    @Test
    fun registrationCreatesTheUserAndOpensTheMenuSignedIn() {
        val screen = shadowOf(register("alan@example.com"))
        assertEquals(AuthMenuActivity::class.java.name, until { screen.nextStartedActivity }.component?.className)
        assertEquals("alan@example.com", PreferencesHelper.getUserData()?.email)
    }

    @Test
    fun registeringAUsedEmailShowsTheServersError() {
        // The login tests sign in with this email, so the server refuses it as already used.
        val screen = register("ada@example.com")
        assertEquals("A user with this email already exists", until { screen.findViewById<TextView>(R.id.error_description)?.takeIf { it.isShown }?.text?.toString() })
    }

    @Test
    fun forgotPasswordConfirmsAKnownEmailAndShowsTheServersAnswerForAnUnknownOne() {
        val flow = Robolectric.buildActivity(LoginFlowActivity::class.java).setup().get()
        until { flow.findViewById<View>(R.id.login_btn)?.takeIf { it.isShown } }.performClick()
        until { flow.findViewById<View>(R.id.forgot_psw)?.takeIf { it.isShown } }.performClick()
        val email = until { flow.findViewById<TextInputLayout>(R.id.email_field)?.takeIf { it.isShown } }.editText!!
        // The recover button stays disabled while the email field is empty.
        assertFalse(flow.findViewById<View>(R.id.recover_password_button).isEnabled)
        email.setText("ada@example.com")
        // No warning shows before the request, so the one awaited below comes from the server's
        // answer.
        assertFalse(flow.findViewById<View>(R.id.itemWarning).isShown)
        flow.findViewById<View>(R.id.recover_password_button).performClick()
        assertEquals("We have sent you an email with a link to reset your password.",
            until { flow.findViewById<TextView>(R.id.warningMessage)?.takeIf { it.isShown }?.text?.toString() })
        // The same page serves the second request; an unknown email's answer shows in
        // error_description, not in warningMessage.
        email.setText("nobody@example.com")
        flow.findViewById<View>(R.id.recover_password_button).performClick()
        assertEquals("No account uses this email address.", until { flow.findViewById<TextView>(R.id.error_description)?.takeIf { it.isShown }?.text?.toString() })
    }

    /** The settings tab's "Log out". */
    @Test
    fun logOutForgetsTheSessionAndOpensTheLoginScreens() {
        signIn()
        val menu = startMenu()
        menu.findViewById<View>(R.id.main_settings).performClick()
        // The settings fragment's root view is the ListView; the cast gives null until the
        // fragment's view exists, so the wait retries.
        val settings = until { menu.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().firstOrNull()?.view as? ListView }
        // The row is found by its label rather than by a fixed position.
        val logOut = (0 until settings.count).first { settings.adapter.getItem(it).toString() == "Log out" }
        // performItemClick calls the list's item listener as a tap would, with the row's view,
        // position and id.
        settings.performItemClick(settings.getChildAt(logOut), logOut, settings.getItemIdAtPosition(logOut))
        assertEquals(LoginFlowActivity::class.java.name, until { shadowOf(menu).nextStartedActivity }.component?.className)
        assertNull(PreferencesHelper.getToken())
        // After log out the user id may be null or empty, so both count as cleared.
        assertTrue(PreferencesHelper.getUserId().isNullOrEmpty())
    }
}
