// Stand-in for MPAndroidChart 3.1 (com.github.PhilJay:MPAndroidChart, JitPack only, not served here). The chart keeps its data and settings; it draws nothing.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
  public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

  private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;

  public void setPosition(YAxisLabelPosition position) {
    this.position = position;
  }
}
