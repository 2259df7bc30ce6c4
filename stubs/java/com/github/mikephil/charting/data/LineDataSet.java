// Stand-in for MPAndroidChart 3.1 (com.github.PhilJay:MPAndroidChart, JitPack only, not served here). The chart keeps its data and settings; it draws nothing.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;
import com.github.mikephil.charting.formatter.IFillFormatter;
import java.util.ArrayList;
import java.util.List;

public class LineDataSet {
  private final List<Entry> values;
  private final String label;
  private int color;
  private int circleColor;
  private int highLightColor;
  private boolean drawValues = true;
  private boolean drawFilled;
  private boolean drawCircles = true;
  private boolean drawCircleHole = true;
  private boolean drawHorizontalHighlightIndicator = true;
  private boolean drawVerticalHighlightIndicator = true;
  private float valueTextSize = 17f;
  private float lineWidth = 1f;
  private float circleRadius = 8f;
  private float highlightLineWidth = 0.5f;
  private float[] dashedHighlightLine;
  private Drawable fillDrawable;
  private IFillFormatter fillFormatter;

  /**
   * Copies values into a new list, so later changes to the caller's list don't show here, unlike
   * MPAndroidChart, which keeps the given list and uses an empty one for null.
   */
  public LineDataSet(List<Entry> values, String label) {
    this.values = new ArrayList<>(values);
    this.label = label;
  }

  public List<Entry> getValues() {
    return values;
  }

  public void setColor(int color) {
    this.color = color;
  }

  public void setCircleColor(int color) {
    circleColor = color;
  }

  public void setHighLightColor(int color) {
    highLightColor = color;
  }

  public void setDrawValues(boolean enabled) {
    drawValues = enabled;
  }

  public void setDrawFilled(boolean enabled) {
    drawFilled = enabled;
  }

  public void setDrawCircles(boolean enabled) {
    drawCircles = enabled;
  }

  public void setDrawCircleHole(boolean enabled) {
    drawCircleHole = enabled;
  }

  public void setDrawHorizontalHighlightIndicator(boolean enabled) {
    drawHorizontalHighlightIndicator = enabled;
  }

  public void setDrawVerticalHighlightIndicator(boolean enabled) {
    drawVerticalHighlightIndicator = enabled;
  }

  public void setDrawHighlightIndicators(boolean enabled) {
    setDrawHorizontalHighlightIndicator(enabled);
    setDrawVerticalHighlightIndicator(enabled);
  }

  public void setValueTextSize(float size) {
    valueTextSize = size;
  }

  /**
   * Stores width as given, whereas MPAndroidChart clamps it to 0.2–10 and converts it from dp to
   * pixels.
   */
  public void setLineWidth(float width) {
    lineWidth = width;
  }

  public void setCircleRadius(float radius) {
    circleRadius = radius;
  }

  public void setHighlightLineWidth(float width) {
    highlightLineWidth = width;
  }

  public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
    dashedHighlightLine = new float[] {lineLength, spaceLength, phase};
  }

  public void setFillDrawable(Drawable drawable) {
    fillDrawable = drawable;
  }

  public void setFillFormatter(IFillFormatter formatter) {
    fillFormatter = formatter;
  }
}
