// Stand-in for Google Play Billing (com.android.billingclient:billing 5.x, not served here).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class BillingFlowParams {
  SkuDetails skuDetails;
  String obfuscatedAccountId;
  List<ProductDetailsParams> productDetailsParams = new ArrayList<>();

  public static Builder newBuilder() {
    return new Builder();
  }

  public static class Builder {
    private final BillingFlowParams params = new BillingFlowParams();

    public Builder setSkuDetails(SkuDetails skuDetails) {
      params.skuDetails = skuDetails;
      return this;
    }

    public Builder setObfuscatedAccountId(String id) {
      params.obfuscatedAccountId = id;
      return this;
    }

    public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
      params.productDetailsParams = new ArrayList<>(list);
      return this;
    }

    /**
     * This build() checks nothing; Play's build() throws IllegalArgumentException when no product
     * or SKU details were set.
     */
    public BillingFlowParams build() {
      return params;
    }
  }

  public static final class ProductDetailsParams {
    ProductDetails productDetails;
    String offerToken;

    public static Builder newBuilder() {
      return new Builder();
    }

    public static class Builder {
      private final ProductDetailsParams params = new ProductDetailsParams();

      public Builder setProductDetails(ProductDetails productDetails) {
        params.productDetails = productDetails;
        return this;
      }

      public Builder setOfferToken(String offerToken) {
        params.offerToken = offerToken;
        return this;
      }

      public ProductDetailsParams build() {
        return params;
      }
    }
  }
}
