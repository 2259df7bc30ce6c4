// Stand-in for Google Cast (com.google.android.gms:play-services-cast-framework), which needs Google Play services and a cast device at run time. No device is ever found here.
package com.google.android.gms.cast.framework;

import android.content.Context;
import java.util.List;

public interface OptionsProvider {
  CastOptions getCastOptions(Context context);

  List<SessionProvider> getAdditionalSessionProviders(Context context);
}
