/*
 * Exposes account and help actions to JavaScript. logout starts a web-auth logout with the
 * AuthConfig context and a custom scheme. LogoutCallback settles the promise and then runs
 * logoutAction on success and on failure alike, so local sign-out follows either outcome.
 * logoutAction disables auto sign-in, runs DialogHelper's logout with the application context and
 * finishes the current activity and those below it with the same affinity. login reuses the same
 * flow. The remaining methods open help screens or in-app web views titled from string resources.
 */
package com.galmenia.cloudacademyapp

import androidx.core.app.ActivityCompat
import app.dialogs.DialogHelper
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.provider.WebAuthProvider
import com.galmenia.cloudacademyapp.activities.webview.WebViewActivity
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.galmenia.cloudacademyapp.preferences.smartLock.IdentityManager
import com.galmenia.cloudacademyapp.support.ZendeskHelper
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.auth0.android.callback.Callback
import com.galmenia.cloudacademyapp.logging.Logger
import app.config.AuthConfig

class SettingsModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    private val isUserAnonymous: Boolean
        get() {
            val preferencesHelper = PreferencesHelper
            return preferencesHelper.isUserAnonymous
        }

    /**
     * Reads currentActivity when it runs, not when logout started, so an activity must still be
     * attached when the web logout callback fires.
     */
    val logoutAction: () -> Unit = {
        IdentityManager(currentActivity!!).credentialsClient.disableAutoSignIn()
        DialogHelper.instance.logout(reactApplicationContext)
        ActivityCompat.finishAffinity(currentActivity!!)
    }

    /**
     * Carries the promise and the module so the result of the asynchronous web logout reaches
     * JavaScript and is followed by local cleanup.
     */
    class LogoutCallback internal constructor(private val promise: Promise, private val module: SettingsModule): Callback<Void?, AuthenticationException> {
        override fun onSuccess(result: Void?) {
            Logger.info("Logout Success")
            promise.resolve(result)
            module.logoutAction()
        }

        override fun onFailure(error: AuthenticationException) {
            Logger.error("Logout Error: $error")
            // A failed web logout rejects the promise first, then performs the same local sign-out
            // as success.
            promise.reject(error)
            module.logoutAction()
        }
    }

    override fun getName(): String {
        return "SettingsModule"
    }

    @ReactMethod
    fun logout(promise: Promise) {
        val builder = WebAuthProvider
            .logout(AuthConfig.context)
            .withScheme("exampleapp")

        val callback = LogoutCallback(promise,this)
       builder.start(currentActivity!!, callback)
    }

    @ReactMethod
    fun restoreInAppPurchases() { /** Not implemented **/ }

    @ReactMethod
    fun login(promise: Promise) {
        // Login is routed through logout: the same web logout and local cleanup run, and
        // LogoutCallback settles this promise.
        logout(promise)
    }

    @ReactMethod
    fun navigateToAppSettings() {
        /** not implemented, iOS only **/
        throw Error("Only available on iOS")
    }

    @ReactMethod
    fun navigateToFeedbacks() {
        ZendeskHelper.launchRequestActivity(currentActivity)
    }

    @ReactMethod
    fun navigateToFaq() {
        ZendeskHelper.launchFAQActivity(currentActivity)
    }

    @ReactMethod
    fun navigateToTickets() {
        ZendeskHelper.launchRequestListActivity(currentActivity)
    }

    @ReactMethod
    fun navigateToAbout() {
        // With no attached activity the safe call skips everything. Inside run, getString resolves
        // against the activity's resources.
        currentActivity?.resources?.run {
            val aboutWebViewTitle = getString(R.string.webview_about)
            WebViewActivity.launchWithURL("https://platform.training.example/about-mobile/", aboutWebViewTitle, currentActivity)
        }
    }

    @ReactMethod
    fun navigateToPrivacyPolicy() {
        // Reads the title from the application context rather than the activity, so the lookup
        // itself does not depend on an attached activity.
        val privacyPolicyURLTitle = reactApplicationContext.resources.getString(R.string.webview_privacyPolicy)
        WebViewActivity.launchWithURL("https://learning.example/privacy-platform/", privacyPolicyURLTitle, currentActivity)
    }

    @ReactMethod
    fun navigateToTerms() {
        val privacyPolicyURLTitle =
            reactApplicationContext.resources.getString(R.string.webview_term_of_use)
        WebViewActivity.launchWithURL("https://learning.example/terms/", privacyPolicyURLTitle, currentActivity)
    }
}
