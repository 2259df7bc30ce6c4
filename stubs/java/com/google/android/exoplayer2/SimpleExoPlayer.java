// Stand-in for ExoPlayer 2.15 (com.google.android.exoplayer:exoplayer, not served here). Nothing is decoded or rendered.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.SystemClock;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import java.util.ArrayList;
import java.util.List;

/**
 * A player that keeps its state without decoding: prepare takes the source, reports buffering,
 * then ready; from there play/pause, seeks and speed only change the kept state.
 */
public class SimpleExoPlayer extends BasePlayer {
  private final List<AnalyticsListener> analyticsListeners = new ArrayList<>();
  private MediaSource mediaSource;
  private AudioAttributes audioAttributes;

  private SimpleExoPlayer() {}

  public void addAnalyticsListener(AnalyticsListener listener) {
    analyticsListeners.add(listener);
  }

  public void removeAnalyticsListener(AnalyticsListener listener) {
    analyticsListeners.remove(listener);
  }

  public void prepare(MediaSource mediaSource) {
    prepare(mediaSource, true, true);
  }

  public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
    this.mediaSource = mediaSource;
    mediaItems.clear();
    mediaItems.add(mediaSource.getMediaItem());
    if (resetPosition) seekTo(0);
    updateLoading(true);
    updateState(getPlayWhenReady(), STATE_BUFFERING);
    updateLoading(false);
    updateState(getPlayWhenReady(), STATE_READY);
  }

  public int getAudioSessionId() {
    return 0;
  }

  public void setAudioAttributes(AudioAttributes audioAttributes, boolean handleAudioFocus) {
    this.audioAttributes = audioAttributes;
  }

  @Override
  public void setPlaybackParameters(PlaybackParameters playbackParameters) {
    super.setPlaybackParameters(playbackParameters);
    for (AnalyticsListener l : new ArrayList<>(analyticsListeners)) l.onPlaybackParametersChanged(eventTime(), playbackParameters);
  }

  @Override
  protected void updateState(boolean newPlayWhenReady, int newState) {
    boolean changed = newPlayWhenReady != getPlayWhenReady() || newState != getPlaybackState();
    super.updateState(newPlayWhenReady, newState);
    if (!changed) return;
    for (AnalyticsListener l : new ArrayList<>(analyticsListeners)) l.onPlayerStateChanged(eventTime(), newPlayWhenReady, newState);
  }

  @Override
  public void release() {
    super.release();
    analyticsListeners.clear();
    mediaSource = null;
  }

  private AnalyticsListener.EventTime eventTime() {
    return new AnalyticsListener.EventTime(SystemClock.elapsedRealtime(), getCurrentPosition(), getBufferedPosition() - getCurrentPosition());
  }

  public static final class Builder {
    public Builder(Context context) {}

    public Builder setSeekBackIncrementMs(long ms) {
      return this;
    }

    public Builder setSeekForwardIncrementMs(long ms) {
      return this;
    }

    public Builder setTrackSelector(DefaultTrackSelector trackSelector) {
      return this;
    }

    public SimpleExoPlayer build() {
      return new SimpleExoPlayer();
    }
  }
}
