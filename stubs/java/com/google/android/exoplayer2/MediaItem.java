// Stand-in for ExoPlayer 2.15 (com.google.android.exoplayer:exoplayer, not served here). Nothing is decoded or rendered.
package com.google.android.exoplayer2;

import android.net.Uri;
import java.util.ArrayList;
import java.util.List;

public final class MediaItem {
  public final String mediaId;
  public final PlaybackProperties playbackProperties;
  public final MediaMetadata mediaMetadata;

  private MediaItem(String mediaId, PlaybackProperties playbackProperties, MediaMetadata mediaMetadata) {
    this.mediaId = mediaId;
    this.playbackProperties = playbackProperties;
    this.mediaMetadata = mediaMetadata;
  }

  public static MediaItem fromUri(Uri uri) {
    return new Builder().setUri(uri).build();
  }

  public static final class PlaybackProperties {
    public final Uri uri;
    public final String mimeType;
    public final List<Subtitle> subtitles;
    public final Object tag;

    PlaybackProperties(Uri uri, String mimeType, List<Subtitle> subtitles, Object tag) {
      this.uri = uri;
      this.mimeType = mimeType;
      this.subtitles = subtitles;
      this.tag = tag;
    }
  }

  public static final class Subtitle {
    public final Uri uri;
    public final String mimeType;
    public final String language;

    public Subtitle(Uri uri, String mimeType, String language) {
      this.uri = uri;
      this.mimeType = mimeType;
      this.language = language;
    }
  }

  public static final class Builder {
    private String mediaId = "";
    private Uri uri;
    private String mimeType;
    private List<Subtitle> subtitles = new ArrayList<>();
    private Object tag;
    private MediaMetadata mediaMetadata = new MediaMetadata.Builder().build();

    public Builder setMediaId(String mediaId) {
      this.mediaId = mediaId;
      return this;
    }

    public Builder setUri(Uri uri) {
      this.uri = uri;
      return this;
    }

    public Builder setMimeType(String mimeType) {
      this.mimeType = mimeType;
      return this;
    }

    public Builder setSubtitles(List<Subtitle> subtitles) {
      // A null list throws NullPointerException in this stub, whereas ExoPlayer takes null as no
      // subtitles and keeps an unmodifiable copy.
      this.subtitles = new ArrayList<>(subtitles);
      return this;
    }

    public Builder setMediaMetadata(MediaMetadata mediaMetadata) {
      this.mediaMetadata = mediaMetadata;
      return this;
    }

    public Builder setTag(Object tag) {
      this.tag = tag;
      return this;
    }

    public MediaItem build() {
      return new MediaItem(mediaId, uri == null ? null : new PlaybackProperties(uri, mimeType, subtitles, tag), mediaMetadata);
    }
  }
}
