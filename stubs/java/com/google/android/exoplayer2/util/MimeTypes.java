// Stand-in for ExoPlayer 2.15 (com.google.android.exoplayer:exoplayer, not served here). Nothing is decoded or rendered.
package com.google.android.exoplayer2.util;

public final class MimeTypes {
  public static final String TEXT_VTT = "text/vtt";
  public static final String VIDEO_MP4 = "video/mp4";
}
