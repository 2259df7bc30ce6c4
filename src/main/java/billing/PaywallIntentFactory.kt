package billing

import android.content.Context
import android.content.Intent
import com.galmenia.cloudacademyapp.activities.PricingActivity
import com.galmenia.core.billing.CABillingModule

/**
 * Intents for the pricing screen. paywallTriggering becomes PricingActivity's "extra-restore" and
 * isPaywallProtected its "isPaywallProtected".
 */
object PaywallIntentFactory {

    @JvmStatic
    fun createIntent(context: Context, paywallTriggering: Boolean, isPaywallProtected: Boolean): Intent =
        PricingActivity.createIntent(context, paywallTriggering)
            .putExtra("isPaywallProtected", isPaywallProtected)

    /**
     * Null when access is not denied, so the caller goes on with what it was doing.
     */
    @JvmStatic
    fun create(context: Context, paywallTriggering: Boolean, accessDenied: Boolean): Intent? =
        if (accessDenied) createIntent(context, paywallTriggering, true) else null

    /**
     * The pricing screen for a denied item; the caller starts it.
     */
    @JvmStatic
    fun startPayWallActivity(context: Context, isPaywallProtected: Boolean, paywallTriggering: Boolean): Intent =
        createIntent(context, paywallTriggering, isPaywallProtected)

    @JvmStatic
    fun subscriptionProductId(): String = CABillingModule.SUBSCRIPTION_ID

    @JvmStatic
    fun hasValidSubscription(): Boolean = SubscriptionManager.hasValidSubscription()

    @JvmStatic
    fun isEnterprise(): Boolean = SubscriptionManager.isEnterprise()
}
