// Stand-in for LaunchDarkly's LDContext (com.launchdarkly:launchdarkly-android-client-sdk 5, not served here).
package com.launchdarkly.sdk;

public final class LDContext {
  private final String key;
  private final boolean anonymous;

  private LDContext(String key, boolean anonymous) {
    this.key = key;
    this.anonymous = anonymous;
  }

  /**
   * Keeps only key and anonymity; LaunchDarkly's contexts also carry a kind, "user" by default.
   */
  public static LDContext create(String key) {
    return new LDContext(key, false);
  }

  public static Builder builder(String key) {
    return new Builder(key);
  }

  public static final class Builder {
    private final String key;
    private boolean anonymous;

    Builder(String key) {
      this.key = key;
    }

    public Builder anonymous(boolean anonymous) {
      this.anonymous = anonymous;
      return this;
    }

    public LDContext build() {
      return new LDContext(key, anonymous);
    }
  }
}
