/*
 * Receives one of four purchase outcomes reported by the billing module.
 */
package com.galmenia.cloudacademyapp.billing

interface BillingResultCallback {
    fun inAppPurchaseSuccessfully(purchaseToken: String)
    fun inAppPurchaseItemAlreadyOwned()
    fun inAppPurchaseUserCancel()
    fun inAppPurchaseFailed(errorMessage: String)
}
