// Stand-in for React Native's ReadableMap (com.facebook.react:react-android, not served here).
package com.facebook.react.bridge;

public interface ReadableMap {
  String getString(String name);
}
