// Stand-in for ExoPlayer 2.15 (com.google.android.exoplayer:exoplayer, not served here). Nothing is decoded or rendered.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A plain FrameLayout; ExoPlayer's resizes content to an aspect ratio.
 */
public final class AspectRatioFrameLayout extends FrameLayout {
  public static final int RESIZE_MODE_FIT = 0;
  public static final int RESIZE_MODE_FIXED_WIDTH = 1;
  public static final int RESIZE_MODE_FIXED_HEIGHT = 2;
  public static final int RESIZE_MODE_FILL = 3;
  public static final int RESIZE_MODE_ZOOM = 4;

  public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
