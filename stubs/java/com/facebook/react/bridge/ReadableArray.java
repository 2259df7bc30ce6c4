// Stand-in for React Native's ReadableArray (com.facebook.react:react-android, not served here).
package com.facebook.react.bridge;

public interface ReadableArray {
  int size();

  String getString(int index);
}
