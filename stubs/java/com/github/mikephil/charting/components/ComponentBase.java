// Stand-in for MPAndroidChart 3.1 (com.github.PhilJay:MPAndroidChart, JitPack only, not served here). The chart keeps its data and settings; it draws nothing.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
  private boolean enabled = true;
  private int textColor;
  private float textSize = 10f;
  private float xOffset = 5f;
  private float yOffset = 5f;

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setTextColor(int color) {
    textColor = color;
  }

  public void setTextSize(float size) {
    textSize = size;
  }

  public void setXOffset(float offset) {
    xOffset = offset;
  }

  public void setYOffset(float offset) {
    yOffset = offset;
  }
}
