// Stand-in for ExoPlayer 2.15 (com.google.android.exoplayer:exoplayer, not served here). Nothing is decoded or rendered.
package com.google.android.exoplayer2;

import java.util.List;

public interface Player {
  int STATE_IDLE = 1;
  int STATE_BUFFERING = 2;
  int STATE_READY = 3;
  int STATE_ENDED = 4;

  interface EventListener {
    default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}

    default void onPlaybackStateChanged(int playbackState) {}

    default void onIsPlayingChanged(boolean isPlaying) {}

    default void onIsLoadingChanged(boolean isLoading) {}

    default void onPlayerError(PlaybackException error) {}
  }

  /**
   * Adds nothing to EventListener here; ExoPlayer's Listener also takes video, audio, text and
   * device events.
   */
  interface Listener extends EventListener {}

  void addListener(Listener listener);

  void removeListener(Listener listener);

  void setMediaItem(MediaItem mediaItem, long startPositionMs);

  void setMediaItems(List<MediaItem> mediaItems);

  int getPlaybackState();

  boolean isPlaying();

  void setPlayWhenReady(boolean playWhenReady);

  boolean getPlayWhenReady();

  void seekTo(long positionMs);

  void seekTo(int windowIndex, long positionMs);

  void setPlaybackParameters(PlaybackParameters playbackParameters);

  PlaybackParameters getPlaybackParameters();

  void stop();

  void stop(boolean reset);

  void release();

  int getCurrentWindowIndex();

  long getDuration();

  long getCurrentPosition();

  long getContentPosition();

  long getBufferedPosition();

  int getBufferedPercentage();
}
