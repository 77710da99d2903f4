/*
 * Holds general chart display settings as plain mutable fields with defaults, read and written
 * through getters and setters that do no validation. A list of ChartValueStyle objects, one per
 * added value series, is kept alongside the scalar settings. Some setters write several fields at
 * once, so a later single-field setter can override part of what they set. The grid visibility
 * checks throw here and get working logic in subclasses such as ChartRenderer.
 */
package chart.config;

import android.graphics.Color;
import android.graphics.Typeface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChartConfig
  implements Serializable
{
  /**
   * Shared by every instance; its string form is used as the initial title font name.
   */
  private static final Typeface DEFAULT_TYPEFACE = Typeface.create(Typeface.SERIF, Typeface.NORMAL);
  private Typeface typeface;
  private String title = "";
  private float titleSize = 15.0F;
  private String titleFontName = DEFAULT_TYPEFACE.toString();

  private int titleStyle = Typeface.NORMAL;
  private boolean hasLegend = true; 
  private int borderColor = Color.LTGRAY;
  private int backgroundColor = Color.LTGRAY;
  private boolean xLabelsEnabled = true;
  private boolean yLabelsEnabled = true;
  private boolean gridEnabled = true;
  private int labelColor = Color.LTGRAY;
  private boolean showLabels;
  private float labelSize = 10.0F;
  private boolean legendEnabled = true;
  private float legendSize = 12.0F;
  private float pointSize;
  private boolean isZoomed = false;
  private boolean xAxisVisible = false;
  private boolean yAxisVisible = false;
  private boolean animated = false;
  private boolean panEnabled = false;
  /**
   * Filled only through addSeries; its size is read with getSeriesSize, separately from the
   * seriesCount field.
   */
  private List<ChartValueStyle> series = new ArrayList();
  private boolean touchEnabled = true;
  private int seriesCount = 0;
  /**
   * Four margin values in the listed order; getMargins hands back this same array, so edits made
   * through it change this configuration.
   */
  private int[] margins = { 20, 30, 10, 20 };
  private float lineWidth = 1.0F;
  private boolean clipEnabled = true;
  private boolean autoScale = true;
  private boolean drawLabels;
  private boolean gradientEnabled = false;
  private float scaleFactor = 1.5F;
  private boolean dashed = false;
  private float zoomScale = 1.0F;
  private boolean invertedAxis = false;
  private int tickCount;
  private boolean hasTicks;
  private int maxTicks = 15;
  private float xGridVisible = 0.0F;

  public ChartConfig()
  {
  }

  /**
   * Applies one color to both the background and the border; call setBackgroundColor afterwards to
   * give the background a different color.
   */
  public void setBorderColor(int color) {
    setBackgroundColor(color);
    setBorderColorValue(color);
  }

  /**
   * Sets both axis flags together; the per-axis setters can still change one of them later.
   */
  public void setAxesVisible(boolean visible) {
    setXAxisVisible(visible);
    setYAxisVisible(visible);
  }

  /**
   * Sets both label flags to the same value, so hasLabels then returns that value.
   */
  public void setLabelsEnabled(boolean enabled) {
    xLabelsEnabled = enabled;
    yLabelsEnabled = enabled;
  }

  public void setXYLabelsEnabled(boolean xEnabled, boolean yEnabled) {
    xLabelsEnabled = xEnabled;
    yLabelsEnabled = yEnabled;
  }

  public boolean isDrawLabels() {
    return drawLabels;
  }

  // Only meaningful in subclasses that override it
  public boolean isXGridVisible() {
    // Throwing null raises a NullPointerException, so a plain ChartConfig cannot answer this call.
    throw null;
  }

  public boolean isAnimated() {
    return animated;
  }

  public boolean isPanEnabled() {
    return animated;
  }

  public boolean isTouchEnabled() {
    return touchEnabled;
  }

  public boolean isXAxisVisible() {
    return xAxisVisible;
  }

  public boolean isYAxisVisible() {
    return yAxisVisible;
  }

  /**
   * True when at least one axis has labels, for example after setXYLabelsEnabled(false, true).
   */
  public boolean hasLabels() {
    return (xLabelsEnabled || yLabelsEnabled);
  }

  public boolean isClipEnabled() {
    return legendEnabled;
  }

  public boolean isGradientEnabled() {
    return gradientEnabled;
  }

  public boolean isXLabelsEnabled() {
    return xLabelsEnabled;
  }

  public boolean isYLabelsEnabled() {
    return yLabelsEnabled;
  }

  public boolean isDashed() {
    return gradientEnabled;
  }

  // Only meaningful in subclasses that override it
  public boolean isYGridVisible() {
    throw null;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setTitleSize(float size) {
    titleSize = size;
  }

  public void setShowLabels(boolean showLabels) {
    this.showLabels = showLabels;
  }

  public void setPointSize(float pointSize) {
    this.pointSize = pointSize;
  }

  public void setLabelColor(int color) {
    labelColor = color;
  }

  public void setLabelSize(float size) {
    labelSize = size;
  }

  public void setLineWidth(float width) {
    lineWidth = width;
  }

  public void setXAxisVisible(boolean xAxisVisible) {
    this.xAxisVisible = xAxisVisible;
  }

  public void setYAxisVisible(boolean yAxisVisible) {
    this.yAxisVisible = yAxisVisible;
  }

  /**
   * Appends without checking for null or duplicates, so the same style object can be added more
   * than once.
   */
  public void addSeries(ChartValueStyle series) {
    this.series.add(series);
  }

  public int getTickCount() {
    return tickCount;
  }

  public void setBackgroundColor(int backgroundColor) {
    this.backgroundColor = backgroundColor;
  }

  public String getTitle() {
    return title;
  }

  public void setBorderColorValue(int borderColor) {
    this.borderColor = borderColor;
  }

  public float getTitleSize() {
    return titleSize;
  }

  public float getPointSize() {
    return pointSize;
  }

  public int getLabelColor() {
    return labelColor;
  }

  public float getLabelSize() {
    return labelSize;
  }

  public int getSeriesCount() {
    return seriesCount;
  }

  public float getLegendSize() {
    return legendSize;
  }

  public int[] getMargins() {
    return margins;
  }

  public float getScaleFactor() {
    return zoomScale;
  }

  public float getZoomScale() {
    return zoomScale;
  }

  public int getMaxTicks() {
    return maxTicks;
  }

  /**
   * The index must run from 0 to getSeriesSize() - 1; anything else makes the list throw
   * IndexOutOfBoundsException.
   */
  public ChartValueStyle getSeries(int index) {
    return series.get(index);
  }

  public int getSeriesSize() {
    return series.size();
  }

  public Typeface getTypeface() {
    return typeface;
  }

  public String getTitleFontName() {
    return titleFontName;
  }

  public int getTitleStyle() {
    return titleStyle;
  }

  public int getBackgroundColorValue() {
    return backgroundColor;
  }

  public int getBorderColorValue() {
    return borderColor;
  }

  public float getAnimationDuration() {
    return scaleFactor;
  }

  public boolean isAutoScale() {
    return touchEnabled;
  }

  public boolean isHasTicks() {
    return hasTicks;
  }

  public boolean isInvertedAxis() {
    return invertedAxis;
  }

  public boolean isHasLegend() {
    return hasLegend;
  }

  public boolean isZoomed() {
    return isZoomed;
  }
}
