// Stand-in for React Native's WritableNativeMap (com.facebook.react:react-android, not served here):
// a plain map instead of a native one.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Map;

public class WritableNativeMap implements WritableMap {
  private final Map<String, String> values = new HashMap<>();

  @Override
  public void putString(String key, String value) {
    values.put(key, value);
  }

  @Override
  public String getString(String name) {
    return values.get(name);
  }
}
