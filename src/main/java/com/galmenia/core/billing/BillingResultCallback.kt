/*
 * Receives billing outcomes: client ready, item already owned, failure message, user cancel, or
 * purchase token.
 */
package com.galmenia.core.billing

interface BillingResultCallback {
    fun billingClientInitialized()
    fun inAppPurchaseItemAlreadyOwned()
    fun inAppPurchaseFailed(errorMessage: String)
    fun inAppPurchaseUserCancel()
    fun inAppPurchaseSuccessfully(purchaseToken: String)
}
