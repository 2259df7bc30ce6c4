// Stand-in for Google Cast (com.google.android.gms:play-services-cast-framework), which needs Google Play services and a cast device at run time. No device is ever found here.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import java.util.ArrayList;
import java.util.List;

public class RemoteMediaClient {
  private final List<Callback> callbacks = new ArrayList<>();
  private MediaInfo mediaInfo;
  private long[] activeTrackIds = new long[0];

  public int getPlayerState() {
    return MediaStatus.PLAYER_STATE_IDLE;
  }

  public MediaInfo getMediaInfo() {
    return mediaInfo;
  }

  public void registerCallback(Callback callback) {
    callbacks.add(callback);
  }

  public void unregisterCallback(Callback callback) {
    callbacks.remove(callback);
  }

  public void setActiveMediaTracks(long[] trackIds) {
    activeTrackIds = trackIds.clone();
    for (Callback c : new ArrayList<>(callbacks)) c.onStatusUpdated();
  }

  public abstract static class Callback {
    public void onStatusUpdated() {}

    public void onMetadataUpdated() {}
  }
}
