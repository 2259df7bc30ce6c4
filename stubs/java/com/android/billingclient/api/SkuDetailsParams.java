// Stand-in for Google Play Billing (com.android.billingclient:billing 5.x, not served here).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {
  List<String> skus = new ArrayList<>();
  String type;

  public static Builder newBuilder() {
    return new Builder();
  }

  public static class Builder {
    private final SkuDetailsParams params = new SkuDetailsParams();

    public Builder setSkusList(List<String> skus) {
      params.skus = new ArrayList<>(skus);
      return this;
    }

    public Builder setType(String type) {
      params.type = type;
      return this;
    }

    /**
     * Play's build() throws when the type or the SKU list is unset; this checks neither.
     */
    public SkuDetailsParams build() {
      return params;
    }
  }
}
