// Stand-in for Google Play Billing (com.android.billingclient:billing 5.x, not served here).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
  void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
