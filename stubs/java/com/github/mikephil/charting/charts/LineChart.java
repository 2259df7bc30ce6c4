// Stand-in for MPAndroidChart 3.1 (com.github.PhilJay:MPAndroidChart, JitPack only, not served here). The chart keeps its data and settings; it draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * A line chart view that keeps its data, axes and settings, and reports highlights and touches to
 * its listeners. Nothing is drawn.
 */
public class LineChart extends View {
  private final XAxis xAxis = new XAxis();
  private final YAxis axisLeft = new YAxis();
  private final YAxis axisRight = new YAxis();
  private final Legend legend = new Legend();
  private Description description = new Description();
  private LineData data;
  private MarkerView marker;
  private Highlight highlighted;
  private OnChartValueSelectedListener selectionListener;
  private OnChartGestureListener gestureListener;
  private boolean touchEnabled = true;
  private boolean dragEnabled = true;
  private boolean scaleEnabled = true;
  private boolean pinchZoom;
  private boolean doubleTapToZoomEnabled = true;
  private boolean drawGridBackground;
  private float extraBottomOffset;

  public LineChart(Context context) {
    super(context);
  }

  public LineChart(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public XAxis getXAxis() {
    return xAxis;
  }

  public YAxis getAxisLeft() {
    return axisLeft;
  }

  public YAxis getAxisRight() {
    return axisRight;
  }

  public Legend getLegend() {
    return legend;
  }

  public Description getDescription() {
    return description;
  }

  public void setDescription(Description description) {
    this.description = description;
  }

  public LineData getData() {
    return data;
  }

  /**
   * Null data throws at getDataSets here, whereas MPAndroidChart's setData stores null and returns
   * early.
   */
  public void setData(LineData data) {
    this.data = data;
    highlighted = null;
    float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
    for (LineDataSet set : data.getDataSets()) {
      for (Entry e : set.getValues()) {
        minX = Math.min(minX, e.getX());
        maxX = Math.max(maxX, e.getX());
        minY = Math.min(minY, e.getY());
        maxY = Math.max(maxY, e.getY());
      }
    }
    if (minX > maxX) minX = maxX = minY = maxY = 0f;
    xAxis.calculate(minX, maxX);
    axisLeft.calculate(minY, maxY);
    axisRight.calculate(minY, maxY);
  }

  public MarkerView getMarker() {
    return marker;
  }

  public void setMarker(MarkerView marker) {
    this.marker = marker;
  }

  /** Highlights the entry at x (and y) in the given data set; callListener reports the change. */
  public void highlightValue(float x, float y, int dataSetIndex, boolean callListener) {
    // Only an entry whose x equals x exactly is found, whereas MPAndroidChart takes the entry
    // closest to x; among entries at that x, a NaN y keeps the last, another y the last with that
    // y, else the first.
    LineDataSet set = data == null ? null : data.getDataSetByIndex(dataSetIndex);
    Entry found = null;
    if (set != null) {
      for (Entry e : set.getValues()) {
        if (e.getX() == x && (found == null || Float.isNaN(y) || e.getY() == y)) found = e;
      }
    }
    highlighted = found == null ? null : new Highlight(found.getX(), found.getY(), dataSetIndex);
    if (!callListener || selectionListener == null) return;
    if (found == null) selectionListener.onNothingSelected();
    else selectionListener.onValueSelected(found, highlighted);
  }

  public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
    selectionListener = listener;
  }

  public OnChartGestureListener getOnChartGestureListener() {
    return gestureListener;
  }

  public void setOnChartGestureListener(OnChartGestureListener listener) {
    gestureListener = listener;
  }

  public void setTouchEnabled(boolean enabled) {
    touchEnabled = enabled;
  }

  public boolean isDragEnabled() {
    return dragEnabled;
  }

  public void setDragEnabled(boolean enabled) {
    dragEnabled = enabled;
  }

  public void setScaleEnabled(boolean enabled) {
    scaleEnabled = enabled;
  }

  public void setPinchZoom(boolean enabled) {
    pinchZoom = enabled;
  }

  public void setDoubleTapToZoomEnabled(boolean enabled) {
    doubleTapToZoomEnabled = enabled;
  }

  public void setDrawGridBackground(boolean enabled) {
    drawGridBackground = enabled;
  }

  public float getExtraBottomOffset() {
    return extraBottomOffset;
  }

  public void setExtraBottomOffset(float offset) {
    extraBottomOffset = offset;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Only down, up and cancel reach the gesture listener, always as NONE; the drag, scale, pinch
    // and double-tap settings change nothing, unlike MPAndroidChart, whose touch listener drags,
    // zooms and reports taps.
    if (!touchEnabled) return false;
    if (gestureListener != null) {
      int action = event.getActionMasked();
      if (action == MotionEvent.ACTION_DOWN) gestureListener.onChartGestureStart(event, ChartGesture.NONE);
      else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) gestureListener.onChartGestureEnd(event, ChartGesture.NONE);
    }
    return true;
  }
}
