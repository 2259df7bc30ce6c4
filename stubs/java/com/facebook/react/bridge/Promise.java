// Stand-in for React Native's Promise (com.facebook.react:react-android, not served here).
package com.facebook.react.bridge;

public interface Promise {
  void resolve(Object value);

  void reject(Throwable throwable);
}
