// Stand-in for Google Cast (com.google.android.gms:play-services-cast-framework), which needs Google Play services and a cast device at run time. No device is ever found here.
package com.google.android.gms.cast;

import org.json.JSONObject;

public class MediaInfo {
  private final JSONObject customData;

  public MediaInfo(JSONObject customData) {
    this.customData = customData;
  }

  public JSONObject getCustomData() {
    return customData;
  }
}
