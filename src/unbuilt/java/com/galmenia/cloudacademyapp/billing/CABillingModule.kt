/*
 * Runs a Google Play subscription purchase and reports its outcome to a BillingResultCallback. A
 * Builder creates the module and sets the callback and userId, which all later steps share.
 * startPurchase asks querySkuDetails for the one SKU chosen by isTrialExpired, then launches the
 * purchase flow with userId. The result arrives in onPurchasesUpdated.
 * getSubscriptionPurchaseToken looks up an existing purchase instead. Every failure goes through
 * consumeBillingResultError, and createValidationToken pairs a token with the same SKU choice for
 * server checks.
 */
package com.galmenia.cloudacademyapp.billing

import android.app.Activity
import b3.a_2
import b3.c_2
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.d_2
import com.android.billingclient.api.e_2

/**
 * The private constructor means instances come only from Builder.build().
 */
class CABillingModule private constructor(val activity: Activity) : c_2, a_2 {

    /**
     * While this is null, every outcome is dropped because each report uses a safe call.
     */
    var callback: BillingResultCallback? = null
    var billingClient: com.android.billingclient.api.a_2

    /**
     * Passed to the purchase flow parameters in startPurchase. It is empty when the Builder
     * received no payload.
     */
    var userId: String = ""

    init {
        billingClient = com.android.billingclient.api.a_2
            .b(activity)
            .c(this)
            .b()
            .a()
        billingClient.e(this)
    }

    fun getSubscriptionPurchaseToken(isTrialExpired: Boolean, successCallback: ((String) -> Unit)?) {
        billingClient.c("subs") { billingResult, purchases ->
            // Response code 0 means OK
            if (billingResult.b() == 0) {
                // Only the first match counts, and contains is a substring test. For example, with
                // isTrialExpired false, the match is the first entry whose d() includes the trial
                // ID.
                val requestedPurchase = purchases.firstOrNull {
                    it.d().contains(if (isTrialExpired)
                        SUBSCRIPTION_ID
                    else SUBSCRIPTION_TRIAL_ID)
                }
                if (requestedPurchase == null) {
                    // This is also reached when the returned list is empty.
                    callback?.inAppPurchaseFailed("Purchase not found.")
                } else {
                    callback?.inAppPurchaseSuccessfully(requestedPurchase.b())
                    successCallback?.invoke(requestedPurchase.b())
                }
            } else {
                consumeBillingResultError(billingResult)
            }
        }
    }

    /**
     * Only the first purchase's token is reported. A code of 0 with a null or empty list falls
     * through to consumeBillingResultError, whose else branch reports inAppPurchaseFailed with
     * a().
     */
    override fun onPurchasesUpdated(billingResult: d_2, purchases: MutableList<Purchase>?) {
        if (billingResult.b() == 0 &&
            purchases != null &&
            purchases.isNotEmpty()) {
            callback?.inAppPurchaseSuccessfully(purchases.first().b())
            return
        }
        consumeBillingResultError(billingResult)
    }

    fun startPurchase(isTrialExpired: Boolean) {
        querySkuDetails(isTrialExpired) { billingResult, skuDetails ->
            if (billingResult.b() == 0) {
                // The first SKU entry is used, because querySkuDetails requests exactly one SKU.
                val flowPurchaseParams = com.android.billingclient.api.c_2.b()
                    .c(skuDetails!!.first())
                    .b(userId)
                    .a()
                billingClient.a(activity, flowPurchaseParams)
            } else {
                consumeBillingResultError(billingResult)
            }
        }
    }

    fun querySkuDetails(isTrialExpired: Boolean, onResult: (d_2, List<SkuDetails>?) -> Unit) {
        val requestedSKU = if (isTrialExpired)
            SUBSCRIPTION_ID
        else SUBSCRIPTION_TRIAL_ID

        // The query names one SKU of type "subs", and the result is forwarded unchanged to
        // onResult.
        val queryParams = e_2.c()
            .b(listOf(requestedSKU))
            .c("subs")
            .a()

        billingClient.d(queryParams) { billingResult, skuDetails ->
            onResult(billingResult, skuDetails)
        }
    }

    fun consumeBillingResultError(billingResult: d_2) {
        // Any code other than 1 and 7, including 0, is reported as a failure carrying the text
        // from a().
        when (billingResult.b()) {
            // User canceled
            1 -> {
                callback?.inAppPurchaseUserCancel()
            }
            // Item already owned
            7 -> {
                callback?.inAppPurchaseItemAlreadyOwned()
            }
            else -> {
                callback?.inAppPurchaseFailed(billingResult.a())
            }
        }
    }

    override fun onBillingServiceDisconnected() {
        // Do nothing
    }

    override fun onBillingSetupFinished(billingResult: d_2) {
        // Do nothing
    }

    class Builder(val activity: Activity) {
        var userId: String? = null
        /**
         * This is lateinit, so build() throws if withBillingCallback was never called.
         */
        lateinit var callback: BillingResultCallback

        fun build(): CABillingModule {
            val billingModule = CABillingModule(activity)
            billingModule.callback = callback
            billingModule.userId = userId ?: ""
            return billingModule
        }

        fun withBillingCallback(callback: BillingResultCallback): Builder {
            this.callback = callback
            return this
        }

        fun withDeveloperPayload(devPayload: String): Builder {
            this.userId = devPayload
            return this
        }
    }

    companion object {
        const val SUBSCRIPTION_ID = "com.galmenia.subscription.professional.79.no_trial"
        const val SUBSCRIPTION_TRIAL_ID = "com.galmenia.subscription.professional.79.trial"

        fun createValidationToken(purchaseToken: String, isTrialExpired: Boolean): SubscriptionValidationRequest {
            // Callers must pass the same isTrialExpired used for the purchase. Otherwise the
            // subscription ID will not match the token's product.
            return SubscriptionValidationRequest(if (isTrialExpired)
                SUBSCRIPTION_ID
            else SUBSCRIPTION_TRIAL_ID, purchaseToken)
        }
    }
}
