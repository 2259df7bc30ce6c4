// Stand-in for React Native's Arguments (com.facebook.react:react-android, not served here).
package com.facebook.react.bridge;

public class Arguments {
  public static WritableArray createArray() {
    return new WritableNativeArray();
  }
}
