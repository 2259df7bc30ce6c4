// Stand-in for ExoPlayer 2.15 (com.google.android.exoplayer:exoplayer, not served here). Nothing is decoded or rendered.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import java.util.ArrayList;
import java.util.List;

/**
 * The state every player here keeps: media items, play-when-ready, playback state, position (which
 * runs on the clock while playing, up to the duration once it is known, where playback ends) and
 * speed. Changes are reported to the listeners on the player's looper.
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
  private long durationMs = C.TIME_UNSET;
  protected final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
  private final Runnable end = () -> updateState(playWhenReady, STATE_ENDED);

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
    this.positionMs = durationMs == C.TIME_UNSET ? Math.max(0, positionMs) : Math.max(0, Math.min(positionMs, durationMs));
    clockStartMs = SystemClock.elapsedRealtime();
    if (playbackState == STATE_ENDED && this.positionMs < durationMs) updateState(playWhenReady, STATE_READY);
    scheduleEnd();
  }

  @Override
  public void setPlaybackParameters(PlaybackParameters playbackParameters) {
    this.positionMs = getCurrentPosition();
    clockStartMs = SystemClock.elapsedRealtime();
    this.playbackParameters = playbackParameters;
    scheduleEnd();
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
    return durationMs;
  }

  /** The duration of the media, once it is read; playback ends there. */
  protected void setDuration(long durationMs) {
    this.durationMs = durationMs;
    scheduleEnd();
  }

  @Override
  public long getCurrentPosition() {
    if (!isPlaying()) return positionMs;
    long position = positionMs + (long) ((SystemClock.elapsedRealtime() - clockStartMs) * playbackParameters.speed);
    return durationMs == C.TIME_UNSET ? position : Math.min(position, durationMs);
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
    scheduleEnd();
    for (Listener l : new ArrayList<>(listeners)) {
      l.onPlayerStateChanged(playWhenReady, playbackState);
      if (stateChanged) l.onPlaybackStateChanged(playbackState);
      if (wasPlaying != isPlaying()) l.onIsPlayingChanged(isPlaying());
    }
  }

  /** While playing, the end of the media is due after what is left of it at the current speed. */
  private void scheduleEnd() {
    handler.removeCallbacks(end);
    if (isPlaying() && durationMs != C.TIME_UNSET) {
      handler.postDelayed(end, (long) (Math.max(0, durationMs - getCurrentPosition()) / playbackParameters.speed));
    }
  }

  /** The media can't be played: the player goes idle and tells the listeners why. */
  protected void reportError(PlaybackException error) {
    updateState(playWhenReady, STATE_IDLE);
    for (Listener l : new ArrayList<>(listeners)) l.onPlayerError(error);
  }

  protected void updateLoading(boolean loading) {
    if (this.loading == loading) return;
    this.loading = loading;
    for (Listener l : new ArrayList<>(listeners)) l.onIsLoadingChanged(loading);
  }
}
