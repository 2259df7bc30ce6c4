// Stand-in for ExoPlayer 2.15 (com.google.android.exoplayer:exoplayer, not served here). Nothing is decoded or rendered.
package com.google.android.exoplayer2.ext.cast;

import com.google.android.exoplayer2.BasePlayer;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/** Plays on a cast device. No device is found here, so no session ever becomes available. */
public final class CastPlayer extends BasePlayer {
  private final CastContext castContext;
  private final MediaItemConverter mediaItemConverter;
  private RemoteMediaClient remoteMediaClient;
  private SessionAvailabilityListener sessionAvailabilityListener;

  public CastPlayer(CastContext castContext, MediaItemConverter mediaItemConverter) {
    this.castContext = castContext;
    this.mediaItemConverter = mediaItemConverter;
  }

  public boolean isCastSessionAvailable() {
    return remoteMediaClient != null;
  }

  public void setSessionAvailabilityListener(SessionAvailabilityListener listener) {
    sessionAvailabilityListener = listener;
  }
}
