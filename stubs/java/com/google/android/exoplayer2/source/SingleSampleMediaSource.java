// Stand-in for ExoPlayer 2.15 (com.google.android.exoplayer:exoplayer, not served here). Nothing is decoded or rendered.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.upstream.DataSource;
import java.util.Collections;

public final class SingleSampleMediaSource implements MediaSource {
  private final MediaItem mediaItem;

  private SingleSampleMediaSource(MediaItem mediaItem) {
    this.mediaItem = mediaItem;
  }

  @Override
  public MediaItem getMediaItem() {
    return mediaItem;
  }

  public static final class Factory {
    private boolean treatLoadErrorsAsEndOfStream;

    public Factory(DataSource.Factory dataSourceFactory) {}

    /**
     * Stored but never read; in ExoPlayer it ends the stream on a load error.
     */
    public Factory setTreatLoadErrorsAsEndOfStream(boolean treat) {
      treatLoadErrorsAsEndOfStream = treat;
      return this;
    }

    /**
     * durationUs is ignored here.
     */
    public SingleSampleMediaSource createMediaSource(Uri uri, Format format, long durationUs) {
      MediaItem.Subtitle subtitle = new MediaItem.Subtitle(uri, format.sampleMimeType, null);
      return new SingleSampleMediaSource(new MediaItem.Builder().setUri(uri).setMimeType(format.sampleMimeType)
          .setSubtitles(Collections.singletonList(subtitle)).build());
    }
  }
}
