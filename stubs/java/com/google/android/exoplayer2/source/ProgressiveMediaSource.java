// Stand-in for ExoPlayer 2.15 (com.google.android.exoplayer:exoplayer, not served here). Nothing is decoded or rendered.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

public final class ProgressiveMediaSource implements MediaSource {
  private final MediaItem mediaItem;

  private ProgressiveMediaSource(MediaItem mediaItem) {
    this.mediaItem = mediaItem;
  }

  @Override
  public MediaItem getMediaItem() {
    return mediaItem;
  }

  /**
   * Ignores the data source and extractors factories, which ExoPlayer uses to load and parse.
   */
  public static final class Factory {
    public Factory(DataSource.Factory dataSourceFactory) {}

    public Factory setExtractorsFactory(ExtractorsFactory extractorsFactory) {
      return this;
    }

    public ProgressiveMediaSource createMediaSource(Uri uri) {
      return createMediaSource(MediaItem.fromUri(uri));
    }

    public ProgressiveMediaSource createMediaSource(MediaItem mediaItem) {
      return new ProgressiveMediaSource(mediaItem);
    }
  }
}
