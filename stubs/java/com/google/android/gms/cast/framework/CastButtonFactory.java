// Stand-in for Google Cast (com.google.android.gms:play-services-cast-framework), which needs Google Play services and a cast device at run time. No device is ever found here.
package com.google.android.gms.cast.framework;

import android.content.Context;
import androidx.mediarouter.app.MediaRouteButton;

public final class CastButtonFactory {
  /** With no cast routes here there is nothing to bind the button to. */
  public static void setUpMediaRouteButton(Context context, MediaRouteButton button) {}
}
