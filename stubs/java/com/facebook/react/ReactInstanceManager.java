// Stand-in for React Native's ReactInstanceManager (com.facebook.react:react-android, not served
// here). No JS engine runs: creating the context registers the packages' native modules, so they
// can be looked up and called; back presses go straight to the default handler.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import java.util.List;

public class ReactInstanceManager {
  private final Context application;
  private final List<ReactPackage> packages;
  private ReactApplicationContext reactContext;
  private DefaultHardwareBackBtnHandler backHandler;

  public ReactInstanceManager(Context application, List<ReactPackage> packages) {
    this.application = application;
    this.packages = packages;
  }

  public void createReactContextInBackground() {
    if (reactContext != null) return;
    reactContext = new ReactApplicationContext(application);
    for (ReactPackage p : packages) reactContext.registerNativeModules(p.createNativeModules(reactContext));
  }

  public ReactContext getCurrentReactContext() {
    return reactContext;
  }

  public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler handler) {
    backHandler = handler;
    if (reactContext != null) reactContext.onHostResume(activity);
  }

  public void onHostPause(Activity activity) {}

  public void onHostDestroy(Activity activity) {
    if (reactContext != null && reactContext.getCurrentActivity() == activity) {
      reactContext.onHostDestroy();
      backHandler = null;
    }
  }

  public void onBackPressed() {
    if (backHandler != null) backHandler.invokeDefaultOnBackPressed();
  }
}
