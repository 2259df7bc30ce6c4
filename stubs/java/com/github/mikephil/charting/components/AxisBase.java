// Stand-in for MPAndroidChart 3.1 (com.github.PhilJay:MPAndroidChart, JitPack only, not served here). The chart keeps its data and settings; it draws nothing.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
  private ValueFormatter valueFormatter;
  private boolean drawGridLines = true;
  private boolean drawAxisLine = true;
  private boolean drawLabels = true;
  private boolean drawLimitLinesBehindData = true;
  private boolean granularityEnabled;
  private int gridColor;
  private int axisLineColor;
  private float spaceMin;
  private float spaceMax;
  private float axisMinimum;

  public void setValueFormatter(ValueFormatter formatter) {
    valueFormatter = formatter;
  }

  public void setDrawGridLines(boolean enabled) {
    drawGridLines = enabled;
  }

  public void setDrawAxisLine(boolean enabled) {
    drawAxisLine = enabled;
  }

  public void setDrawLabels(boolean enabled) {
    drawLabels = enabled;
  }

  public void setDrawLimitLinesBehindData(boolean enabled) {
    drawLimitLinesBehindData = enabled;
  }

  public void setGranularityEnabled(boolean enabled) {
    granularityEnabled = enabled;
  }

  public void setGridColor(int color) {
    gridColor = color;
  }

  public void setAxisLineColor(int color) {
    axisLineColor = color;
  }

  public void setSpaceMin(float space) {
    spaceMin = space;
  }

  public void setSpaceMax(float space) {
    spaceMax = space;
  }

  public float getAxisMinimum() {
    return axisMinimum;
  }

  /** Takes the lowest value of the data on this axis, lowered by the space set below it. */
  public void calculate(float dataMin, float dataMax) {
    axisMinimum = dataMin - spaceMin;
  }
}
