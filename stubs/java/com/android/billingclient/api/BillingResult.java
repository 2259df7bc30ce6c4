// Stand-in for Google Play Billing (com.android.billingclient:billing 5.x, not served here).
package com.android.billingclient.api;

/**
 * Unlike Play Billing, build returns one shared object that later setters keep changing.
 */
public final class BillingResult {
  private int responseCode;
  private String debugMessage = "";

  public int getResponseCode() {
    return responseCode;
  }

  public String getDebugMessage() {
    return debugMessage;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public static class Builder {
    private final BillingResult result = new BillingResult();

    public Builder setResponseCode(int code) {
      result.responseCode = code;
      return this;
    }

    public Builder setDebugMessage(String message) {
      result.debugMessage = message;
      return this;
    }

    public BillingResult build() {
      return result;
    }
  }
}
