package com.galmenia.cloudacademyapp.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import app.landing.LoginPresenter
import app.quiz.LoginView
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.activities.base.BaseActivity
import com.galmenia.cloudacademyapp.logging.Logger
import com.galmenia.cloudacademyapp.login.ui.LoginFlowActivity
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.google.android.gms.auth.api.credentials.Credential

/**
 * The launcher. It shows nothing of its own: the presenter loads the configuration and signs the
 * stored session in, and the outcome picks the first screen. Push and cast notifications open it
 * too, so the extras and link it was started with go on to that screen.
 */
class LoginCoordinatorActivity : BaseActivity(), LoginView {

    private val presenter = LoginPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.onViewAttached(this)
        presenter.signIn(intent)
    }

    override fun onDestroy() {
        presenter.onViewDetached(this)
        super.onDestroy()
    }

    override fun getContext(): Context = this

    /**
     * A stored session was signed in. Signed-in users get the full menu, guests the anonymous one.
     */
    override fun onCredentialRetrieved(credential: Credential?) {
        if (PreferencesHelper.isUserAnonymous()) {
            openScreen(AnonymMenuActivity::class.java)
        } else {
            openScreen(AuthMenuActivity::class.java)
        }
    }

    override fun routeToEntryScreen() {
        openScreen(LoginFlowActivity::class.java)
    }

    /**
     * The stored session was rejected, so the user logs in again.
     */
    override fun onError(throwable: Throwable) {
        Logger.e(throwable, "Sign-in rejected")
        routeToEntryScreen()
    }

    /**
     * Offline, a user with a stored session still gets the menu and the downloaded content.
     */
    override fun onConnectionFailure(throwable: Throwable) {
        Logger.e(throwable, "Sign-in failed to connect")
        if (presenter.hasCredentials()) {
            openScreen(AuthMenuActivity::class.java)
        } else {
            routeToEntryScreen()
        }
    }

    /**
     * This version may not be used any more: the only way on is the store page.
     */
    override fun showUpdateDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.update_required_title)
            .setMessage(R.string.update_required_message)
            .setCancelable(false)
            .setPositiveButton(R.string.update_required_button) { _, _ ->
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
                finish()
            }
            .show()
    }

    private fun openScreen(screen: Class<*>) {
        val next = Intent(this, screen)
        // The open_url extra and the link data are read by the menu's deep link router.
        intent.extras?.let { next.putExtras(it) }
        next.data = intent.data
        startActivity(next)
        finish()
    }
}
