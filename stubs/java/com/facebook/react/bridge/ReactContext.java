// Stand-in for React Native's ReactContext (com.facebook.react:react-android, not served here).
// No JS runs: the context keeps the registered native modules and the activity in front.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactContext extends ContextWrapper {
  private final Map<String, NativeModule> modules = new LinkedHashMap<>();
  private Activity currentActivity;

  public ReactContext(Context base) {
    super(base);
  }

  /** Stand-in only: the bridge would hold these; here the context keeps them by name. */
  public void registerNativeModules(List<NativeModule> list) {
    for (NativeModule m : list) modules.put(m.getName(), m);
  }

  public NativeModule getNativeModule(String name) {
    return modules.get(name);
  }

  public <T extends NativeModule> T getNativeModule(Class<T> type) {
    for (NativeModule m : modules.values()) if (type.isInstance(m)) return type.cast(m);
    return null;
  }

  public Activity getCurrentActivity() {
    return currentActivity;
  }

  public void onHostResume(Activity activity) {
    currentActivity = activity;
  }

  public void onHostDestroy() {
    currentActivity = null;
  }
}
