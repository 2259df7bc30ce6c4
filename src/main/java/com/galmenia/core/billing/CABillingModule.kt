/*
 * Wraps the Play Billing client to buy or look up one subscription product, choosing its ID from
 * an isTrialExpired flag. Building the module starts the client connection at once, and a
 * successful setup is reported through billingClientInitialized. startPurchase queries product
 * details and then opens the purchase flow, whose result arrives later in onPurchasesUpdated.
 * getSubscriptionPurchaseToken looks up an existing purchase instead. Outcomes, including errors
 * routed through consumeBillingResultError, go to the shared callback field and are dropped while
 * it is null.
 */
package com.galmenia.core.billing

import android.app.Activity
import android.content.Context
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams

/**
 * Acts as both the connection listener and the purchase listener of its own billing client, so
 * setup and purchase results come back to this instance.
 */
class CABillingModule private constructor(val context: Context): BillingClientStateListener, PurchasesUpdatedListener {

    var userId: String = ""
    var callback: BillingResultCallback? = null
    /**
     * Built before the init block runs because property initializers execute in declaration order;
     * pending purchases are enabled on the client.
     */
    private val billingClient = BillingClient.newBuilder(context)
        .setListener(this)
        .enablePendingPurchases()
        .build()


    class Builder(val context: Context) {
        var userId: String? = null
        // Must be set through withBillingCallback before build, since reading an unset lateinit
        // property throws.
        lateinit var callback: BillingResultCallback

        fun withDeveloperPayload(devPayload: String): Builder {
            this.userId = devPayload
            return this
        }

        fun withBillingCallback(callback: BillingResultCallback): Builder {
            this.callback = callback
            return this
        }

        fun build(): CABillingModule {
            return CABillingModule(context).apply {
                callback = this@Builder.callback
                // The callback is assigned only after the constructor has already started the
                // connection; a missing payload becomes an empty string.
                userId = this@Builder.userId ?: ""
            }
        }
    }

    init {
        billingClient.startConnection(this)
    }

    companion object {

        const val SUBSCRIPTION_ID = "com.galmenia.subscription.professional.79.no_trial"
        const val SUBSCRIPTION_TRIAL_ID = "com.galmenia.subscription.professional.79.trial"

        /**
         * Pairs a purchase token with the flag's product ID, e.g. isTrialExpired true gives
         * SUBSCRIPTION_ID and false gives SUBSCRIPTION_TRIAL_ID.
         */
        fun createValidationToken(purchaseToken: String, isTrialExpired: Boolean): SubscriptionValidationRequest =
            SubscriptionValidationRequest(
                subscriptionId = if (isTrialExpired) SUBSCRIPTION_ID else SUBSCRIPTION_TRIAL_ID,
                token = purchaseToken
            )

    }

    /**
     * Maps a result to one callback method: user cancel and already-owned get their own methods,
     * and any other code, OK included, becomes inAppPurchaseFailed with the debug message.
     */
    private fun consumeBillingResultError(billingResult: BillingResult) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                this.callback?.inAppPurchaseUserCancel()
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                this.callback?.inAppPurchaseItemAlreadyOwned()
            }
             else -> {
                 this.callback?.inAppPurchaseFailed(billingResult.debugMessage)
            }
        }
    }

    fun endConnection() {
        billingClient.endConnection()
    }

    /**
     * Reports the token of the first owned subscription listing the selected product ID to both
     * the callback and successCallback; with no match only the callback hears, as a failure.
     */
    fun getSubscriptionPurchaseToken(isTrialExpired: Boolean, successCallback: ((String) -> Unit)?) {
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        ) { billingResult, purchasesList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {

                val productId = if (isTrialExpired) SUBSCRIPTION_ID else SUBSCRIPTION_TRIAL_ID

                purchasesList.find { purchase ->
                    purchase.products.contains(productId)
                }?.also { targetPurchase ->
                    val purchaseToken = targetPurchase.purchaseToken
                    callback?.inAppPurchaseSuccessfully(purchaseToken)
                    successCallback?.invoke(purchaseToken)
                } ?: run {
                    callback?.inAppPurchaseFailed("Purchase not found.")
                }
            } else {
                consumeBillingResultError(billingResult)
            }
        }
    }

    override fun onBillingServiceDisconnected() {

    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        Log.d("CABillingModule", "onBillingSetupFinished: ${billingResult.responseCode}")
        // Only a successful setup is reported; any other setup code produces no callback.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            this.callback?.billingClientInitialized()
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // An OK result with a null or empty list falls to the error path and is reported as
        // inAppPurchaseFailed; with several purchases only the first token is passed on.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && !purchases.isNullOrEmpty()) {
            val purchaseToken = purchases.first().purchaseToken
            this.callback?.inAppPurchaseSuccessfully(purchaseToken)
        } else {
            consumeBillingResultError(billingResult)
        }
    }

    /**
     * Requests details for the single subscription product chosen by the flag and hands the raw
     * result and list to onResult without touching the callback.
     */
    fun queryProductDetails(isTrialExpired: Boolean, onResult: (BillingResult, List<ProductDetails>?) -> Unit) {

        val productId = if (isTrialExpired) SUBSCRIPTION_ID else SUBSCRIPTION_TRIAL_ID

        val productList =
            listOf<QueryProductDetailsParams.Product>(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build()
            )

        val queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build()

        billingClient.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetailsList ->
            onResult(billingResult, productDetailsList)
        }
    }

    fun startPurchase(isTrialExpired: Boolean, activity: Activity) {


        queryProductDetails(isTrialExpired) { result, detailList ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK && !detailList.isNullOrEmpty()) {

                val productDetails = detailList.first()

                // Only the first offer of the product is used for the purchase flow.
                val offerToken = productDetails.subscriptionOfferDetails?.first()?.offerToken

                if (offerToken != null) {

                    val productDetailsParamsList = listOf(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .setOfferToken(offerToken)
                            .build()
                    )


                    val billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build()

                    // An OK result here only means the flow opened; the purchase outcome arrives
                    // later through onPurchasesUpdated.
                    val billingResult: BillingResult = billingClient.launchBillingFlow(activity, billingFlowParams)
                    if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                        consumeBillingResultError(billingResult)
                    }
                }
            } else {
                consumeBillingResultError(result)
            }
        }
    }
}
