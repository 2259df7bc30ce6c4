// Stand-in for MPAndroidChart 3.1 (com.github.PhilJay:MPAndroidChart, JitPack only, not served here). The chart keeps its data and settings; it draws nothing.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
  public enum XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

  private XAxisPosition position = XAxisPosition.TOP;
  private float labelRotationAngle;
  private boolean avoidFirstLastClipping;

  public void setPosition(XAxisPosition position) {
    this.position = position;
  }

  public void setLabelRotationAngle(float angle) {
    labelRotationAngle = angle;
  }

  public void setAvoidFirstLastClipping(boolean enabled) {
    avoidFirstLastClipping = enabled;
  }
}
