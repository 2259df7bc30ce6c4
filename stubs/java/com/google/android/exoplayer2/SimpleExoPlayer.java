// Stand-in for ExoPlayer 2.15 (com.google.android.exoplayer:exoplayer, not served here). Nothing is decoded or rendered.
package com.google.android.exoplayer2;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * A player that keeps its state without decoding: prepare takes the source and reports buffering;
 * a loader reads the media's duration from its MP4 header (an unreadable source is a player error),
 * then it reports ready; from there play/pause, seeks and speed change the kept state, and playback
 * ends when the position reaches the duration.
 */
public class SimpleExoPlayer extends BasePlayer {
  private final List<AnalyticsListener> analyticsListeners = new ArrayList<>();
  private MediaSource mediaSource;
  private AudioAttributes audioAttributes;
  /** Counts prepares and stops: a load that finishes after a newer one, or a stop, is dropped. */
  private int loads;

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
    setDuration(C.TIME_UNSET);
    updateLoading(true);
    updateState(getPlayWhenReady(), STATE_BUFFERING);
    Uri uri = mediaSource.getMediaItem().playbackProperties.uri;
    int load = ++loads;
    Thread loader = new Thread(() -> {
      Runnable result;
      try {
        long durationMs = readDurationMs(uri);
        result = () -> {
          setDuration(durationMs);
          updateState(getPlayWhenReady(), STATE_READY);
        };
      } catch (IOException e) {
        result = () -> reportError(new PlaybackException("Source error", e, 2000));
      }
      Runnable loaded = result;
      handler.post(() -> {
        if (load != loads) return;
        updateLoading(false);
        loaded.run();
      });
    }, "ExoPlayer:Loader");
    loader.setDaemon(true);
    loader.start();
  }

  /** The duration in the movie header (moov/mvhd) of an MP4 file, read from a URL or a local path. */
  private static long readDurationMs(Uri uri) throws IOException {
    // As the app's other clients, a link goes to the server that the setting api.base names, paths kept.
    URL url = uri.getScheme() == null ? null : new URL(uri.toString());
    if (url != null && System.getProperty("api.base") != null) url = new URL(new URL(System.getProperty("api.base")), url.getFile());
    try (InputStream stream = url == null ? new FileInputStream(uri.getPath()) : url.openStream()) {
      DataInputStream in = new DataInputStream(stream);
      long end = Long.MAX_VALUE;
      long read = 0;
      while (read < end) {
        long size = in.readInt() & 0xFFFFFFFFL;
        String type = new String(new byte[] {in.readByte(), in.readByte(), in.readByte(), in.readByte()}, "US-ASCII");
        int header = 8;
        if (size == 1) {
          size = in.readLong();
          header = 16;
        }
        if (type.equals("moov")) {
          end = read + size;
          read += header;
        } else if (type.equals("mvhd")) {
          int version = in.readByte();
          in.skipNBytes(3 + (version == 1 ? 16 : 8));
          long timescale = in.readInt() & 0xFFFFFFFFL;
          long duration = version == 1 ? in.readLong() : in.readInt() & 0xFFFFFFFFL;
          return duration * 1000 / timescale;
        } else {
          in.skipNBytes(size - header);
          read += size;
        }
      }
      throw new IOException("No movie header in " + uri);
    }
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
  public void stop(boolean reset) {
    loads++;
    super.stop(reset);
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
