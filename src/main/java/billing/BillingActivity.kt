/*
 * Base activity that owns a CABillingModule for its lifetime. The module is created in onCreate
 * with the activity as its callback and the stored user id, then disconnected in onDestroy.
 * Subclasses react to readiness through onBillingReady and reach the module with getBillingModule.
 */
package billing

import android.os.Bundle
import com.galmenia.cloudacademyapp.activities.ThemedActivity
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.galmenia.core.billing.BillingResultCallback
import com.galmenia.core.billing.CABillingModule

open class BillingActivity : ThemedActivity(), BillingResultCallback {

    private var billingModule: CABillingModule? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        billingModule = CABillingModule.Builder(applicationContext)
                .withBillingCallback(this)
                .build()
        val userId = PreferencesHelper.getUserId()
        if (userId != null)
            billingModule?.userId = userId
    }

    override fun onDestroy() {
        super.onDestroy()
        billingModule?.endConnection()
        // Clearing the callback after ending the connection stops the module from calling back
        // into a destroyed activity.
        billingModule?.callback = null
    }

    override fun billingClientInitialized() {
        onBillingReady()
    }

    protected open fun onBillingReady() {}

    protected fun getBillingModule(): CABillingModule? {
        return billingModule
    }

    override fun inAppPurchaseSuccessfully(purchaseToken: String) {
    }

    override fun inAppPurchaseFailed(errorMessage: String) {
    }

    override fun inAppPurchaseItemAlreadyOwned() {
        // The flag is true when the paywall's subscription product matches SUBSCRIPTION_ID, and
        // the returned token is saved to preferences.
        billingModule?.getSubscriptionPurchaseToken(PaywallIntentFactory.subscriptionProductId() == CABillingModule.SUBSCRIPTION_ID) { purchaseToken ->
            PreferencesHelper.setInAppPurchaseToken(purchaseToken)
        }
    }

    override fun inAppPurchaseUserCancel() {
    }
}
