// Stand-in for LaunchDarkly's LDClient (com.launchdarkly:launchdarkly-android-client-sdk 5, not
// served here). There is no flag service: the client keeps the context it was given and is offline.
package com.launchdarkly.sdk.android;

import android.app.Application;
import com.launchdarkly.sdk.LDContext;

public class LDClient {
  private static LDClient instance;
  private LDContext context;

  private LDClient(LDContext context) {
    this.context = context;
  }

  public static synchronized LDClient init(Application application, LDConfig config, LDContext context, int startWaitSeconds) {
    if (instance == null) instance = new LDClient(context);
    return instance;
  }

  public static synchronized LDClient get() {
    if (instance == null) throw new IllegalStateException("LDClient.get() was called before init()!");
    return instance;
  }

  public void identify(LDContext context) {
    this.context = context;
  }

}
