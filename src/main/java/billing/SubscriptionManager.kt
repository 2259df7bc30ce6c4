package billing

import app.util.DateUtils
import com.galmenia.cloudacademyapp.networking.response.SubscriptionResponse
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import java.util.Date

/**
 * The signed-in user's subscription as the server last reported it in the stored profile.
 */
object SubscriptionManager {

    /**
     * Null for anonymous users, before the first profile is stored, and for users without one.
     */
    fun subscription(): SubscriptionResponse? =
        try {
            PreferencesHelper.getUserData()?.subscription
        } catch (e: Exception) {
            null
        }

    /**
     * Valid only while its expiry date lies ahead; a subscription without a readable expiry
     * date does not count.
     */
    @JvmStatic
    fun hasValidSubscription(): Boolean {
        val expiresAt = DateUtils.parseDate(subscription()?.expiresAt) ?: return false
        return expiresAt.after(Date())
    }

    @JvmStatic
    fun isEnterprise(): Boolean = subscription()?.isBusiness == true
}
