// Stand-in for React Native's ReactContextBaseJavaModule (com.facebook.react:react-android, not served here).
package com.facebook.react.bridge;

import android.app.Activity;
import java.util.Map;

/**
 * Implements NativeModule directly, while React Native's version extends BaseJavaModule and
 * inherits its lifecycle defaults.
 */
public abstract class ReactContextBaseJavaModule implements NativeModule {
  private final ReactApplicationContext reactContext;

  public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    this.reactContext = reactContext;
  }

  public Map<String, Object> getConstants() {
    return null;
  }

  protected final ReactApplicationContext getReactApplicationContext() {
    return reactContext;
  }

  protected final Activity getCurrentActivity() {
    return reactContext.getCurrentActivity();
  }
}
