// Stand-in for Google Cast (com.google.android.gms:play-services-cast-framework), which needs Google Play services and a cast device at run time. No device is ever found here.
package com.google.android.gms.cast.framework.media;

public class CastMediaOptions {
  private NotificationOptions notificationOptions;

  public static final class Builder {
    private final CastMediaOptions options = new CastMediaOptions();

    public Builder setNotificationOptions(NotificationOptions notificationOptions) {
      options.notificationOptions = notificationOptions;
      return this;
    }

    public CastMediaOptions build() {
      return options;
    }
  }
}
