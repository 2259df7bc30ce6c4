// Stand-in for ExoPlayer 2.15 (com.google.android.exoplayer:exoplayer, not served here). Nothing is decoded or rendered.
package com.google.android.exoplayer2;

public final class C {
  public static final long TIME_UNSET = Long.MIN_VALUE + 1;
  public static final int SELECTION_FLAG_DEFAULT = 1;
  public static final int USAGE_MEDIA = 1;
  public static final int CONTENT_TYPE_MOVIE = 3;
}
