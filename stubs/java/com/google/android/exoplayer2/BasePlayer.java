// Stand-in for ExoPlayer 2.15 (com.google.android.exoplayer:exoplayer, not served here). Nothing is decoded or rendered.
package com.google.android.exoplayer2;

import android.os.SystemClock;
import java.util.ArrayList;
import java.util.List;

/**
 * The state every player here keeps: media items, play-when-ready, playback state, position (which
 * runs on the clock while playing) and speed. Changes are reported to the listeners.
 */
public abstract class BasePlayer implements Player {
  private final List<Listener> listeners = new ArrayList<>();
  protected final List<MediaItem> mediaItems = new ArrayList<>();
  private boolean playWhenReady;
  private int playbackState = STATE_IDLE;
  private boolean loading;
  private long positionMs;
  private long clockStartMs;
  private PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;

  @Override
  public void addListener(Listener listener) {
    if (!listeners.contains(listener)) listeners.add(listener);
  }

  @Override
  public void removeListener(Listener listener) {
    listeners.remove(listener);
  }

  @Override
  public void setMediaItem(MediaItem mediaItem, long startPositionMs) {
    mediaItems.clear();
    mediaItems.add(mediaItem);
    positionMs = startPositionMs == C.TIME_UNSET ? 0 : startPositionMs;
  }

  @Override
  public void setMediaItems(List<MediaItem> items) {
    mediaItems.clear();
    mediaItems.addAll(items);
    positionMs = 0;
  }

  @Override
  public int getPlaybackState() {
    return playbackState;
  }

  @Override
  public boolean isPlaying() {
    return playWhenReady && playbackState == STATE_READY;
  }

  @Override
  public void setPlayWhenReady(boolean playWhenReady) {
    updateState(playWhenReady, playbackState);
  }

  @Override
  public boolean getPlayWhenReady() {
    return playWhenReady;
  }

  @Override
  public void seekTo(long positionMs) {
    seekTo(getCurrentWindowIndex(), positionMs);
  }

  @Override
  public void seekTo(int windowIndex, long positionMs) {
    this.positionMs = Math.max(0, positionMs);
    clockStartMs = SystemClock.elapsedRealtime();
  }

  @Override
  public void setPlaybackParameters(PlaybackParameters playbackParameters) {
    this.positionMs = getCurrentPosition();
    clockStartMs = SystemClock.elapsedRealtime();
    this.playbackParameters = playbackParameters;
  }

  @Override
  public PlaybackParameters getPlaybackParameters() {
    return playbackParameters;
  }

  @Override
  public void stop() {
    stop(false);
  }

  @Override
  public void stop(boolean reset) {
    if (reset) {
      mediaItems.clear();
      positionMs = 0;
    }
    updateState(playWhenReady, STATE_IDLE);
  }

  @Override
  public void release() {
    stop(false);
    listeners.clear();
  }

  @Override
  public int getCurrentWindowIndex() {
    return 0;
  }

  @Override
  public long getDuration() {
    return C.TIME_UNSET;
  }

  @Override
  public long getCurrentPosition() {
    if (!isPlaying()) return positionMs;
    return positionMs + (long) ((SystemClock.elapsedRealtime() - clockStartMs) * playbackParameters.speed);
  }

  @Override
  public long getContentPosition() {
    return getCurrentPosition();
  }

  @Override
  public long getBufferedPosition() {
    return getCurrentPosition();
  }

  @Override
  public int getBufferedPercentage() {
    return 0;
  }

  /** Moves to a new play-when-ready and playback state and tells the listeners what changed. */
  protected void updateState(boolean newPlayWhenReady, int newState) {
    boolean wasPlaying = isPlaying();
    positionMs = getCurrentPosition();
    clockStartMs = SystemClock.elapsedRealtime();
    boolean stateChanged = newState != playbackState;
    if (!stateChanged && newPlayWhenReady == playWhenReady) return;
    playWhenReady = newPlayWhenReady;
    playbackState = newState;
    for (Listener l : new ArrayList<>(listeners)) {
      l.onPlayerStateChanged(playWhenReady, playbackState);
      if (stateChanged) l.onPlaybackStateChanged(playbackState);
      if (wasPlaying != isPlaying()) l.onIsPlayingChanged(isPlaying());
    }
  }

  protected void updateLoading(boolean loading) {
    if (this.loading == loading) return;
    this.loading = loading;
    for (Listener l : new ArrayList<>(listeners)) l.onIsLoadingChanged(loading);
  }
}
