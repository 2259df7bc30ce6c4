/*
 * Holds one LaunchDarkly client for feature flags. initialize builds a context from the stored
 * user id, or the anonymous id when none is stored, and starts the client. identifyUser later
 * sends the current preferences again, for example after sign-in, and logs any failure, including
 * one raised when no client exists yet.
 */
package app.util

import android.app.Application
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.launchdarkly.sdk.LDContext
import com.launchdarkly.sdk.android.LDClient
import com.launchdarkly.sdk.android.LDConfig
import com.galmenia.cloudacademyapp.logging.Logger

object LaunchDarklyManager {

    private var client: LDClient? = null

    fun identifyUser() {
        try {
            (client ?: LDClient.get()).identify(LDContext.builder(PreferencesHelper.userId ?: PreferencesHelper.userIdAnonymous).anonymous(PreferencesHelper.isUserAnonymous).build())
        } catch (e: Exception) {
            Logger.logThrowable(e)
        }
    }

    fun initialize(app: Application) {
        val ldContext = LDContext.builder(
            PreferencesHelper.userId ?: PreferencesHelper.userIdAnonymous
        ).anonymous(PreferencesHelper.isUserAnonymous).build()

        val ldConfig: LDConfig = LDConfig.Builder(LDConfig.Builder.AutoEnvAttributes.Enabled)
            .generateAnonymousKeys(true)
            .diagnosticOptOut(true)
            .disableBackgroundUpdating(true)
            .mobileKey("YOUR_LAUNCHDARKLY_MOBILE_KEY")
            .build()

        // The final argument caps how long init waits for flags at 5 seconds.
        this.client = LDClient.init(app, ldConfig, ldContext, 5)
    }
}
