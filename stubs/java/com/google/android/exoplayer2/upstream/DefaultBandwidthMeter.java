// Stand-in for ExoPlayer 2.15 (com.google.android.exoplayer:exoplayer, not served here). Nothing is decoded or rendered.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultBandwidthMeter implements TransferListener {
  public static final class Builder {
    public Builder(Context context) {}

    public DefaultBandwidthMeter build() {
      return new DefaultBandwidthMeter();
    }
  }
}
