// Stand-in for com.facebook.soloader.SoLoader: with React Native stood in there is no native
// library to unpack or load, so init has nothing to do.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
  public static void init(Context context, boolean nativeExopackage) {}
}
