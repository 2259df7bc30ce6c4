// Stand-in for ExoPlayer 2.15 (com.google.android.exoplayer:exoplayer, not served here). Nothing is decoded or rendered.
package com.google.android.exoplayer2;

/**
 * Keeps only title and subtitle; ExoPlayer's class holds many more fields.
 */
public final class MediaMetadata {
  public final CharSequence title;
  public final CharSequence subtitle;

  private MediaMetadata(CharSequence title, CharSequence subtitle) {
    this.title = title;
    this.subtitle = subtitle;
  }

  public static final class Builder {
    private CharSequence title;
    private CharSequence subtitle;

    public Builder setTitle(CharSequence title) {
      this.title = title;
      return this;
    }

    public Builder setSubtitle(CharSequence subtitle) {
      this.subtitle = subtitle;
      return this;
    }

    public MediaMetadata build() {
      return new MediaMetadata(title, subtitle);
    }
  }
}
