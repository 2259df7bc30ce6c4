// Stand-in for Google Cast (com.google.android.gms:play-services-cast-framework), which needs Google Play services and a cast device at run time. No device is ever found here.
package com.google.android.gms.cast.framework.media;

import java.util.ArrayList;
import java.util.List;

public class NotificationOptions {
  private List<String> actions = new ArrayList<>();
  private int[] compatActionIndices = new int[0];
  private long skipStepMs = 10000L;
  private String targetActivityClassName;
  private int smallIconDrawableResId;

  public static final class Builder {
    private final NotificationOptions options = new NotificationOptions();

    /**
     * Any list lengths and indices pass here, while Cast's builder throws IllegalArgumentException
     * for over three compat indices or one out of range.
     */
    public Builder setActions(List<String> actions, int[] compatActionIndices) {
      options.actions = new ArrayList<>(actions);
      options.compatActionIndices = compatActionIndices.clone();
      return this;
    }

    public Builder setSkipStepMs(long skipStepMs) {
      options.skipStepMs = skipStepMs;
      return this;
    }

    public Builder setTargetActivityClassName(String className) {
      options.targetActivityClassName = className;
      return this;
    }

    public Builder setSmallIconDrawableResId(int resId) {
      options.smallIconDrawableResId = resId;
      return this;
    }

    public NotificationOptions build() {
      return options;
    }
  }
}
