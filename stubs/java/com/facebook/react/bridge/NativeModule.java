// Stand-in for React Native's NativeModule (com.facebook.react:react-android, not served here).
package com.facebook.react.bridge;

public interface NativeModule {
  String getName();
}
