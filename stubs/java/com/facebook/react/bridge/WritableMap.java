// Stand-in for React Native's WritableMap (com.facebook.react:react-android, not served here).
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {
  void putString(String key, String value);
}
