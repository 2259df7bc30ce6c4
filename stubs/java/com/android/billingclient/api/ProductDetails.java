// Stand-in for Google Play Billing (com.android.billingclient:billing 5.x, not served here).
package com.android.billingclient.api;

import java.util.List;

/**
 * Keeps only offer tokens, while Play Billing's ProductDetails also carries product id, type,
 * title and prices.
 */
public final class ProductDetails {
  private final List<SubscriptionOfferDetails> offers;

  ProductDetails(List<SubscriptionOfferDetails> offers) {
    this.offers = offers;
  }

  public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
    return offers;
  }

  public static final class SubscriptionOfferDetails {
    private final String offerToken;

    SubscriptionOfferDetails(String offerToken) {
      this.offerToken = offerToken;
    }

    public String getOfferToken() {
      return offerToken;
    }
  }
}
