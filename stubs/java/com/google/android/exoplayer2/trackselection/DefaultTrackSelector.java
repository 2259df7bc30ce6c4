// Stand-in for ExoPlayer 2.15 (com.google.android.exoplayer:exoplayer, not served here). Nothing is decoded or rendered.
package com.google.android.exoplayer2.trackselection;

import android.content.Context;

public class DefaultTrackSelector {
  public DefaultTrackSelector(Context context, AdaptiveTrackSelection.Factory trackSelectionFactory) {}
}
