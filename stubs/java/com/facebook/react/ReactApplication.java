// Stand-in for React Native's ReactApplication (com.facebook.react:react-android, not served here).
package com.facebook.react;

public interface ReactApplication {
  ReactNativeHost getReactNativeHost();
}
