// Stand-in for Google Cast (com.google.android.gms:play-services-cast-framework), which needs Google Play services and a cast device at run time. No device is ever found here.
package com.google.android.gms.cast.framework;

import android.content.Context;

public class CastContext {
  private static CastContext shared;

  public static synchronized CastContext getSharedInstance(Context context) {
    if (shared == null) shared = new CastContext();
    return shared;
  }
}
