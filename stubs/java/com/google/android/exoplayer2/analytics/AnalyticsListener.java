// Stand-in for ExoPlayer 2.15 (com.google.android.exoplayer:exoplayer, not served here). Nothing is decoded or rendered.
package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.PlaybackParameters;

public interface AnalyticsListener {
  /**
   * Keeps three fields; ExoPlayer's EventTime also holds the timeline, window index and media
   * period.
   */
  final class EventTime {
    public final long realtimeMs;
    public final long currentPlaybackPositionMs;
    public final long totalBufferedDurationMs;

    public EventTime(long realtimeMs, long currentPlaybackPositionMs, long totalBufferedDurationMs) {
      this.realtimeMs = realtimeMs;
      this.currentPlaybackPositionMs = currentPlaybackPositionMs;
      this.totalBufferedDurationMs = totalBufferedDurationMs;
    }
  }

  default void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {}

  default void onPlaybackParametersChanged(EventTime eventTime, PlaybackParameters playbackParameters) {}

  default void onBandwidthEstimate(EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate) {}
}
