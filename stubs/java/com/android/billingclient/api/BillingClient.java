// Stand-in for Google Play Billing (com.android.billingclient:billing 5.x, not served here).
// There is no Play Store here: the client connects, but the store offers no product and the user
// owns no purchase. Only a test's own call to setOwnedPurchasesForTest gives the user one.
// Answers reach the listeners on the main thread, after the call returns, as with the real client.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
  public @interface BillingResponseCode {
    int SERVICE_DISCONNECTED = -1;
    int OK = 0;
    int USER_CANCELED = 1;
    int SERVICE_UNAVAILABLE = 2;
    int BILLING_UNAVAILABLE = 3;
    int ITEM_UNAVAILABLE = 4;
    int DEVELOPER_ERROR = 5;
    int ERROR = 6;
    int ITEM_ALREADY_OWNED = 7;
    int ITEM_NOT_OWNED = 8;
  }

  public @interface ProductType {
    String INAPP = "inapp";
    String SUBS = "subs";
  }

  public @interface SkuType {
    String INAPP = "inapp";
    String SUBS = "subs";
  }

  private static List<Purchase> ownedPurchases = Collections.emptyList();

  /** Stand-in only, for tests: the purchases the user owns from now on. */
  public static void setOwnedPurchasesForTest(List<Purchase> purchases) {
    ownedPurchases = new ArrayList<>(purchases);
  }

  private final Handler main = new Handler(Looper.getMainLooper());
  private boolean connected;

  private BillingClient() {}

  public static Builder newBuilder(Context context) {
    return new Builder();
  }

  public void startConnection(BillingClientStateListener listener) {
    connected = true;
    main.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
  }

  public void endConnection() {
    connected = false;
  }

  public boolean isReady() {
    return connected;
  }

  public void queryPurchasesAsync(String productType, PurchasesResponseListener listener) {
    List<Purchase> owned = new ArrayList<>(ownedPurchases);
    main.post(() -> listener.onQueryPurchasesResponse(state(), connected ? owned : new ArrayList<>()));
  }

  public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
    queryPurchasesAsync(params.productType, listener);
  }

  public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
    main.post(() -> listener.onSkuDetailsResponse(unavailable(), null));
  }

  public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
    main.post(() -> listener.onProductDetailsResponse(unavailable(), new ArrayList<>()));
  }

  public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
    return unavailable();
  }

  private BillingResult state() {
    return connected ? result(BillingResponseCode.OK, "")
        : result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected.");
  }

  private BillingResult unavailable() {
    return connected ? result(BillingResponseCode.ITEM_UNAVAILABLE, "No product is offered for sale here.") : state();
  }

  private static BillingResult result(int code, String message) {
    return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
  }

  public static class Builder {
    private PurchasesUpdatedListener listener;

    public Builder setListener(PurchasesUpdatedListener listener) {
      this.listener = listener;
      return this;
    }

    public Builder enablePendingPurchases() {
      return this;
    }

    public BillingClient build() {
      if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
      return new BillingClient();
    }
  }
}
