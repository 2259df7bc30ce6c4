// Stand-in for Google Cast (com.google.android.gms:play-services-cast-framework), which needs Google Play services and a cast device at run time. No device is ever found here.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.CastMediaOptions;

public class CastOptions {
  private String receiverApplicationId;
  private CastMediaOptions castMediaOptions;

  public static final class Builder {
    private final CastOptions options = new CastOptions();

    public Builder setReceiverApplicationId(String id) {
      options.receiverApplicationId = id;
      return this;
    }

    public Builder setCastMediaOptions(CastMediaOptions mediaOptions) {
      options.castMediaOptions = mediaOptions;
      return this;
    }

    public CastOptions build() {
      return options;
    }
  }
}
