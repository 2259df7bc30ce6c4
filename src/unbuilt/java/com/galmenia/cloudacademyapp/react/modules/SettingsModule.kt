/*
 * Serves the settings screen on the React Native side. It supplies constants, signs out through
 * Auth0 web auth, and opens web pages, support screens and pricing or subscription screens.
 * Signing out has a fixed path: logout builds a LogoutCallback, and that callback settles the JS
 * promise and then runs logoutAction, whether or not the server call succeeds. The navigation
 * methods need an attached activity; some skip their work without one, while others dereference it
 * with !! or a cast.
 */
package com.galmenia.cloudacademyapp.react.modules

import android.content.Intent
import androidx.core.app.a_2
import androidx.fragment.app.FragmentActivity
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.provider.WebAuthProvider
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.activities.PricingActivity
import com.galmenia.cloudacademyapp.activities.webview.WebViewActivity
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.galmenia.cloudacademyapp.preferences.smartLock.IdentityManager
import com.galmenia.cloudacademyapp.support.ZendeskHelper
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import helpers.DialogHelper
import subscription.ManageSubscriptionDialog
import billing.SubscriptionManager
import auth.AuthConfig
import callback.AuthCallback
import logging.AppLogger

class SettingsModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName() = "SettingsModule"

    /**
     * APP_NAME is sent as the string resource id, an Int, not as the resolved text.
     */
    override fun getConstants(): MutableMap<String, Any> {
        return hashMapOf(
            "APP_NAME" to R.string.app_name,
            "APP_VERSION" to "6.5.3",
            "APP_BUILD" to 4744
        )
    }

    /**
     * Runs its three steps in order against the current activity and the application context, and
     * the !! calls throw if no activity is attached at that moment.
     */
    val logoutAction: () -> Unit = {
        IdentityManager(currentActivity!!).credentialsClient.B()
        DialogHelper.getInstance().onLogout(reactApplicationContext)
        a_2.p(currentActivity!!)
    }

    private val isUserAnonymous: Boolean
        get() = PreferencesHelper.isUserAnonymous

    /**
     * Settles the promise before it triggers local sign-out, so JS learns the result even if
     * logoutAction then throws.
     */
    class LogoutCallback internal constructor(private val promise: Promise, private val module: SettingsModule) :
        AuthCallback<Void?, AuthenticationException> {
        override fun onSuccess(void: Void?) {
            AppLogger.info("Logout Success")
            promise.resolve(void)
            module.logoutAction()
        }

        override fun onFailure(error: AuthenticationException) {
            AppLogger.error("Logout Error: $error")
            // A failed server logout still rejects the promise and still clears local state.
            promise.reject(error)
            module.logoutAction()
        }
    }

    @ReactMethod
    fun deleteAccount(promise: Promise) {
        AppLogger.error("deleteAccount not implemented")
        throw Error("deleteAccount is not implemented for Android")
    }

    @ReactMethod
    fun logout(promise: Promise) {
        val auth0 = WebAuthProvider.d(AuthConfig.auth0()).b("galmenia")
        val callback = LogoutCallback(promise, this)
        // Throws before anything starts if no activity is attached.
        auth0.start(currentActivity!!, callback)
    }

    @ReactMethod
    fun login(promise: Promise) {
        // Sends JS callers through the same sign-out flow, and LogoutCallback settles this
        // promise.
        this.logout(promise)
    }

    @ReactMethod
    fun navigateToPrivacyPolicy() {
        val privacyPolicyUrl = if ("galmenia" == "qa")
            "https://www.learning.example/privacy/"
        else
            "https://www.learning.example/privacy-mobile/"

        WebViewActivity.launchWithURL(
            privacyPolicyUrl,
            reactApplicationContext.resources.getString(R.string.webview_privacyPolicy),
            currentActivity
        )
    }

    @ReactMethod
    fun restoreInAppPurchases() {
        // Only a signed-in user without a valid subscription is sent to pricing; in every other
        // case the call does nothing.
        if (!isUserAnonymous && !SubscriptionManager.hasValidSubscription()) {
            currentActivity?.startActivity(
                PricingActivity.newIntent(
                    reactApplicationContext,
                    true
                )
            )
        }
    }

    @ReactMethod
    fun navigateToFeedbacks() {
        ZendeskHelper.launchRequestActivity(currentActivity)
    }

    @ReactMethod
    fun navigateToSubscription() {
        if (SubscriptionManager.hasValidSubscription()) {
            ManageSubscriptionDialog()
                .f0(
                    (currentActivity as FragmentActivity).supportFragmentManager,
                    "manage_subscription"
                )
        } else {
            currentActivity?.startActivity(
                Intent(
                    currentActivity,
                    PricingActivity::class.java
                )
            )
        }
    }

    @ReactMethod
    fun navigateToTerms() {
        WebViewActivity.launchWithURL(
            "https://www.learning.example/terms-mobile/",
            reactApplicationContext.resources.getString(R.string.webview_term_of_use),
            currentActivity
        )
    }

    @ReactMethod
     fun navigateToAbout() {
        // Unlike navigateToTerms, it reads resources from the activity and quietly does nothing
        // when there is none.
        currentActivity?.resources?.let {
            WebViewActivity.launchWithURL(
             "https://www.learning.example/about-mobile/",
                it.getString(R.string.webview_about),
             currentActivity
            )
        }
     }

    @ReactMethod()
    fun navigateToFaq() {
        ZendeskHelper.launchFAQActivity(currentActivity)
    }

    @ReactMethod()
    fun navigateToTickets() {
        ZendeskHelper.launchRequestListActivity(currentActivity)
    }

    @ReactMethod()
    fun navigateToAppSettings() {
        throw Error("Only available on iOS")
    }

}
