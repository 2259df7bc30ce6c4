// Stand-in for React Native's ReactNativeHost (com.facebook.react:react-android, not served here).
package com.facebook.react;

import android.app.Application;
import java.util.List;

public abstract class ReactNativeHost {
  private final Application application;
  private ReactInstanceManager reactInstanceManager;

  protected ReactNativeHost(Application application) {
    this.application = application;
  }

  public ReactInstanceManager getReactInstanceManager() {
    if (reactInstanceManager == null) {
      reactInstanceManager = new ReactInstanceManager(application, getPackages());
    }
    return reactInstanceManager;
  }

  /**
   * Nothing reads this here; React Native's host uses it to turn on developer support.
   */
  public abstract boolean getUseDeveloperSupport();

  protected abstract List<ReactPackage> getPackages();
}
