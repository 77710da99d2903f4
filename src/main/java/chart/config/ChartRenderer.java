/*
 * Extends the chart settings with per-series data kept in parallel arrays sized by initSeries,
 * plus grid, axis, color, label and margin options. Each series' value bounds start at sentinels,
 * the largest and the most negative double, written by resetSeries. The has... checks compare
 * against those sentinels to tell whether a bound was ever set. A map keyed by series index holds
 * a four-slot range array that records the first bound set after each reset. Label lookups by
 * numeric value go through synchronized methods over hash maps.
 */
package chart.config;

import android.graphics.Color;
import android.graphics.Paint;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ChartRenderer extends ChartConfig
{
  public static enum AxisOrientation
  {
    /**
     * Each constant carries a fixed offset, 0 or 90, returned by getOffset.
     */
    HORIZONTAL(0), VERTICAL(90);
    private int axisOffset;

    private AxisOrientation(int offset) {
      axisOffset = offset;
    }

    public int getOffset() {
      return axisOffset;
    }
  }

  private int chartId;
  private NumberFormat[] numberFormats;
  private Paint.Align[] axisAlignments;
  private NumberFormat defaultNumberFormat;
  private Paint.Align textAlign = Paint.Align.CENTER;
  private float labelSpacing;
  private float labelRotation;
  private float marginLeft = 0.0F;
  private float marginTop = 0.0F;
  private float marginRight = 2.0F;
  private String xAxisTitle = "";
  private float labelTextSize = 12.0F;

  private int xTickCount = 5;
  private int yTickCount = 5;

  private double[] xRanges;

  private double[] yRanges;
  private int gridColor = Color.LTGRAY;
  private float gridScale = -1.0F;
  private double padding = 0.0;
  private boolean gridDashed = true;
  private int[] axisColors = { Color.LTGRAY };
  private AxisOrientation orientation = AxisOrientation.HORIZONTAL;
  private Paint.Align[] labelAlignments;
  private int[] colors;
  private String[] labels;
  /**
   * Maps an exact numeric value to its label; a lookup needs a Double equal to the stored key, so
   * 2.0 does not find a label stored under 2.0000001.
   */
  private Map<Double, String> labelMap = new HashMap<>();
  /**
   * One value-to-label map per series index, created fresh by resetSeries.
   */
  private Map<Integer, Map<Double, String>> seriesLabelMap = new LinkedHashMap<>();
  private boolean showXAxis = true;
  private boolean showYAxis = true;
  private boolean showXGrid = true;
  private boolean showYGrid = true;
  private double[] minValues;
  private double[] maxValues;
  private double[] minXValues;
  private double[] maxXValues;
  private float strokeWidth = 3.0F;
  private int position = 0;
  private double minRange = 0.0;
  private double maxRange = 0.0;
  /**
   * Per series index, a four-slot array in the order setRanges takes its input: slot 0 for
   * setMaxValue, 1 for setMinValue, 2 for setMinXValue, 3 for setMaxXValue.
   */
  private Map<Integer, double[]> valueRanges = new LinkedHashMap<>();

  public ChartRenderer()
  {
    // Starts with a single series, index 0, which the ...Default methods, setColor and setLabel
    // address.
    this(1);
  }

  /**
   * Replaces every per-series array with a new one of length count, dropping earlier colors,
   * labels and bounds; a count of 0 leaves empty arrays and a negative count throws
   * NegativeArraySizeException.
   */
  public void initSeries(int count)
  {
    labels = new String[count];
    labelAlignments = new Paint.Align[count];
    axisAlignments = new Paint.Align[count];
    axisColors = new int[count];

    minValues = new double[count];
    maxValues = new double[count];
    minXValues = new double[count];
    maxXValues = new double[count];

    numberFormats = new NumberFormat[count];

    colors = new int[count];
    for (int i = 0; i < count; i++) {
      axisColors[i] = Color.LTGRAY;
      numberFormats[i] = NumberFormat.getNumberInstance();
      // Translucent light gray: alpha 75 of 255 over red, green and blue of 200 each.
      colors[i] = Color.argb(75, 200, 200, 200);
      // Must run after all the arrays above are allocated, since resetSeries writes into them.
      resetSeries(i);
    }
  }

  /**
   * Puts series seriesIndex back to its unset state; the index must be below the count given to
   * initSeries, or the array writes throw ArrayIndexOutOfBoundsException.
   */
  public void resetSeries(int seriesIndex)
  {
    maxValues[seriesIndex] = (-1.7976931348623157E+308D);
    minValues[seriesIndex] = 1.7976931348623157E+308D;
    maxXValues[seriesIndex] = (-1.7976931348623157E+308D);
    minXValues[seriesIndex] = 1.7976931348623157E+308D;
    // Built after the sentinels are stored, so the new range entry also starts unset: largest
    // double, most negative double, largest double, most negative double.
    double[] range = { minValues[seriesIndex], maxValues[seriesIndex], minXValues[seriesIndex], maxXValues[seriesIndex] };
    valueRanges.put(Integer.valueOf(seriesIndex), range);
    labels[seriesIndex] = "";

    // Replaces the series' label map, discarding any labels stored for it.
    seriesLabelMap.put(Integer.valueOf(seriesIndex), new HashMap());
    labelAlignments[seriesIndex] = Paint.Align.CENTER;
    axisAlignments[seriesIndex] = Paint.Align.LEFT;
  }

  /**
   * Expects at least four elements; the order of the calls matches the slot order of the range
   * array.
   */
  public void setRanges(double[] ranges, int seriesIndex) {
    setMaxValue(ranges[0], seriesIndex);
    setMinValue(ranges[1], seriesIndex);
    setMinXValue(ranges[2], seriesIndex);
    setMaxXValue(ranges[3], seriesIndex);
  }

  /**
   * The value is kept in the maxValues slot, which getMinValue reads and hasMinValue tests. Only
   * the first call after a reset also writes range slot 1: setMinValue(5, 0) then setMinValue(8,
   * 0) leaves the range at 5 while getMinValue returns 8.
   */
  public void setMinValue(double minX, int seriesIndex) {
    if (!hasMinValue(seriesIndex)) {
      ((double[])valueRanges.get(Integer.valueOf(seriesIndex)))[1] = minX;
    }
    maxValues[seriesIndex] = minX;
  }

  /**
   * Mirrors setMinValue using the minValues slot and range slot 0; getMaxValue and hasMaxValue
   * read that same slot.
   */
  public void setMaxValue(double maxX, int seriesIndex) {
    if (!hasMaxValue(seriesIndex)) {
      ((double[])valueRanges.get(Integer.valueOf(seriesIndex)))[0] = maxX;
    }
    minValues[seriesIndex] = maxX;
  }

  /**
   * Range slot 3 takes only the first value set since the reset, while the array always takes the
   * latest.
   */
  public void setMaxXValue(double maxXValue, int seriesIndex) {
    if (!hasMaxXValue(seriesIndex)) {
      ((double[])valueRanges.get(Integer.valueOf(seriesIndex)))[3] = maxXValue;
    }
    maxXValues[seriesIndex] = maxXValue;
  }

  /**
   * Range slot 2 likewise records only the first value set after a reset.
   */
  public void setMinXValue(double minXValue, int seriesIndex) {
    if (!hasMinXValue(seriesIndex)) {
      ((double[])valueRanges.get(Integer.valueOf(seriesIndex)))[2] = minXValue;
    }
    minXValues[seriesIndex] = minXValue;
  }

  /**
   * The count passed here is also kept as the id returned by getChartId.
   */
  public ChartRenderer(int seriesNr) {
    chartId = seriesNr;
    initSeries(seriesNr);
  }

  public NumberFormat getNumberFormatAt(int labelIndex)
  {
    return numberFormats[labelIndex];
  }

  public boolean isXGridVisible() {
    // Replaces the throwing base version: true when either the X or the Y grid flag is on.
    return (isShowXGrid()) || (isShowYGrid());
  }

  public int getGridColor() {
    return gridColor;
  }

  public Paint.Align getAlignmentAt(int labelIndex) {
    return labelAlignments[labelIndex];
  }

  public float getMarginTop() {
    return labelSpacing;
  }

  public int getAxisColor(int labelIndex) {
    return axisColors[labelIndex];
  }

  public float getMarginRight() {
    return marginTop;
  }

  public float getMarginBottom() {
    return marginRight;
  }

  public boolean isYGridVisible() {
    // True when either axis flag is on.
    return (isShowXAxis()) || (isShowYAxis());
  }

  public double[] getYRanges() {
    return yRanges;
  }

  public boolean hasRanges() {
    // True once series 0 has a range entry, which the constructor creates for any count of at
    // least 1.
    return hasSeries(0);
  }

  public boolean hasSeries(int seriesIndex) {
    // Any index ever passed to resetSeries has an entry; other indexes give false rather than
    // throwing.
    return valueRanges.get(Integer.valueOf(seriesIndex)) != null;
  }

  public boolean hasMinValue(int seriesIndex) {
    // Compares against the sentinel written by resetSeries, so storing exactly the most negative
    // double makes the bound read as unset again.
    return maxValues[seriesIndex] != (-1.7976931348623157E+308D);
  }

  public boolean hasMaxXValue(int seriesIndex) {
    return maxXValues[seriesIndex] != (-1.7976931348623157E+308D);
  }

  public boolean hasMaxValue(int seriesIndex) {
    return minValues[seriesIndex] != 1.7976931348623157E+308D;
  }

  public boolean hasMinXValue(int seriesIndex) {
    return minXValues[seriesIndex] != 1.7976931348623157E+308D;
  }

  public boolean isShowXGrid() {
    return showXGrid;
  }

  public boolean isShowYGrid() {
    return showYGrid;
  }

  public boolean isShowXAxis() {
    return showXAxis;
  }

  public boolean isShowYAxis() {
    return showYAxis;
  }

  public void setLabelTextSize(float textSize) {
    labelTextSize = textSize;
  }

  public void setColor(int color) {
    setColorAt(color, 0);
  }

  public void setColorAt(int color, int index) {
    colors[index] = color;
  }

  public float getLabelTextSize() {
    return labelTextSize;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public int getColor(int index) {
    return colors[index];
  }

  public void setStrokeWidth(float strokeWidth) {
    this.strokeWidth = strokeWidth;
  }

  

  public double[] getValueRange(int seriesIndex) {
    // Returns the stored array itself, so writes into it change the recorded range; null for an
    // index never reset.
    return (double[])valueRanges.get(Integer.valueOf(seriesIndex));
  }

  public NumberFormat getDefaultNumberFormat() {
    return getNumberFormatDefault();
  }

  /**
   * Shortcut for series 0, the only series of a renderer built with the no-argument constructor.
   */
  public void setMinValueDefault(double minX) {
    setMinValue(minX, 0);
  }

  public int getPosition() {
    return position;
  }

  public ChartRenderer.AxisOrientation getOrientation() {
    return orientation;
  }

  public void setMaxValueDefault(double maxXValue) {
    setMaxValue(maxXValue, 0);
  }

  public double[] getYRangeArray() {
    return xRanges;
  }

  public float getStrokeWidth() {
    return strokeWidth;
  }

  public void setGridColor(int color) {
    gridColor = color;
  }

  public int getChartId() {
    return chartId;
  }

  public void setXAxisTitle(String title) {
    xAxisTitle = title;
  }

  public double getMinValue(int seriesIndex) {
    return maxValues[seriesIndex];
  }

  public void setMaxXValueDefault(double maxXValue) {
    setMaxXValue(maxXValue, 0);
  }

  public double getMaxValue(int seriesIndex) {
    return minValues[seriesIndex];
  }

  public NumberFormat getNumberFormatDefault() {
    return defaultNumberFormat;
  }

  public void setMinXValueDefault(double minXValue) {
    setMinXValue(minXValue, 0);
  }

  public int getXTickCount() {
    return xTickCount;
  }

  public Paint.Align getLabelRotation() {
    return textAlign;
  }

  public void setMarginLeft(float marginLeft) {
    this.marginLeft = marginLeft;
  }

  public float getLabelSpacing() {
    return labelRotation;
  }

  public void setAxisColor(int labelIndex, int color) {
    axisColors[labelIndex] = color;
  }

  public int getPaddingValue() {
    return gridColor;
  }

  public void setLabel(String label) {
    setLabelAt(label, 0);
  }

  public float getMarginLeftValue() {
    return marginLeft;
  }

  public void setLabelAt(String label, int labelIndex) {
    labels[labelIndex] = label;
  }

  /**
   * Synchronized with the other label readers on this instance; returns null when no label is
   * stored for that exact value.
   */
  public synchronized String getLabelForValue(Double yPixel) {
    return labelMap.get(yPixel);
  }

  public synchronized Double[] getLabelValues() {
    // Copies the keys into a new array, so later map changes do not affect it; the order follows
    // the hash map and is not sorted.
    return labelMap.keySet().toArray(new Double[0]);
  }

  public synchronized String getSeriesLabel(Double value, int seriesIndex) {
    // The series must have been reset through initSeries or resetSeries; otherwise its map is
    // missing and the chained get throws NullPointerException.
    return seriesLabelMap.get(Integer.valueOf(seriesIndex)).get(value);
  }

  public synchronized Double[] getSeriesLabelValues(int seriesIndex) {
    return 
      seriesLabelMap.get(Integer.valueOf(seriesIndex)).keySet().toArray(new Double[0]);
  }

  public String getLabel() {
    return getLabelAt(0);
  }

  public String getXAxisTitle() {
    return xAxisTitle;
  }

  public String getLabelAt(int labelIndex) {
    return labels[labelIndex];
  }

  public Paint.Align getTextAlignAt(int labelIndex) {
    return axisAlignments[labelIndex];
  }

  public double getMaxXAt(int seriesIndex) {
    return maxXValues[seriesIndex];
  }

  public double getMinXAt(int seriesIndex) {
    return minXValues[seriesIndex];
  }

  public double getMinRange() {
    return minRange;
  }

  public double getMaxRange() {
    return maxRange;
  }
}
