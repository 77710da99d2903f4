/*
 * Holds display options for one value series: a color that starts blue, drawing and enabled flags
 * that start on, and visible and bold flags that start off.
 */
package chart.config;

import android.graphics.Color;

import java.io.Serializable;
import java.text.NumberFormat;

public class ChartValueStyle implements Serializable
{
  private NumberFormat numberFormat;
  private int valueColor;
  private boolean visible = false;
  private boolean enabled;
  private boolean drawValues;
  private boolean bold;

  public ChartValueStyle()
  {
    this.valueColor = Color.BLUE;
    this.enabled = true;
    this.drawValues = true;
  }

  public NumberFormat getNumberFormat() {
    return numberFormat;
  }

  public int getValueColor() {
    return valueColor;
  }

  /**
   * Always returns null, so no marker is attached to a style.
   */
  public ChartStub getMarker() {
    return null;
  }

  public boolean isDrawValues() {
    return drawValues;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setValueColor(int color) {
    this.valueColor = color;
  }

  public void setDrawValues(boolean drawValues) {
    this.drawValues = drawValues;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public void setBold(boolean bold) {
    this.bold = bold;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
}
