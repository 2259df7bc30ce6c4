// Stand-in for React Native's WritableArray (com.facebook.react:react-android, not served here).
package com.facebook.react.bridge;

public interface WritableArray extends ReadableArray {
  void pushString(String value);
}
