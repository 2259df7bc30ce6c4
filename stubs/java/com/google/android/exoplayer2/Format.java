// Stand-in for ExoPlayer 2.15 (com.google.android.exoplayer:exoplayer, not served here). Nothing is decoded or rendered.
package com.google.android.exoplayer2;

/**
 * Keeps two fields; ExoPlayer's Format also has id, language, codecs and more.
 */
public final class Format {
  public final String sampleMimeType;
  public final int selectionFlags;

  private Format(Builder b) {
    sampleMimeType = b.sampleMimeType;
    selectionFlags = b.selectionFlags;
  }

  public static final class Builder {
    private String sampleMimeType;
    private int selectionFlags;

    public Builder setSampleMimeType(String mimeType) {
      sampleMimeType = mimeType;
      return this;
    }

    public Builder setSelectionFlags(int flags) {
      selectionFlags = flags;
      return this;
    }

    public Format build() {
      return new Format(this);
    }
  }
}
