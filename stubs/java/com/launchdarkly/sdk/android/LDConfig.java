// Stand-in for LaunchDarkly's LDConfig (com.launchdarkly:launchdarkly-android-client-sdk 5, not served here).
package com.launchdarkly.sdk.android;

public class LDConfig {
  final String mobileKey;

  LDConfig(String mobileKey) {
    this.mobileKey = mobileKey;
  }

  public static class Builder {
    public enum AutoEnvAttributes { Enabled, Disabled }

    private String mobileKey;

    public Builder(AutoEnvAttributes autoEnvAttributes) {}

    public Builder mobileKey(String mobileKey) {
      this.mobileKey = mobileKey;
      return this;
    }

    /**
     * Ignores its argument, as do the next two; LaunchDarkly's builder records each.
     */
    public Builder generateAnonymousKeys(boolean generate) {
      return this;
    }

    public Builder diagnosticOptOut(boolean optOut) {
      return this;
    }

    public Builder disableBackgroundUpdating(boolean disable) {
      return this;
    }

    public LDConfig build() {
      return new LDConfig(mobileKey);
    }
  }
}
