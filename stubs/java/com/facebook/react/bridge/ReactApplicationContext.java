// Stand-in for React Native's ReactApplicationContext (com.facebook.react:react-android, not served here).
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
  public ReactApplicationContext(Context context) {
    super(context);
  }
}
