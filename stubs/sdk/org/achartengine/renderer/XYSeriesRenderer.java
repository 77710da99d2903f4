// Stand-in for AChartEngine (not served): how one series is drawn.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
    int color = 0xff0000ff;
    PointStyle pointStyle = PointStyle.CIRCLE;
    boolean fillPoints;
    boolean displayChartValues;
    boolean displayBoundingPoints;
    boolean showLegendItem = true;
    boolean highlighted;

    public void setColor(int color) {
        this.color = color;
    }

    public void setPointStyle(PointStyle style) {
        this.pointStyle = style;
    }

    public void setFillPoints(boolean fill) {
        this.fillPoints = fill;
    }

    /**
     * Stored only: the painter draws no values, and bounding points and highlighting below change
     * nothing either.
     */
    public void setDisplayChartValues(boolean display) {
        this.displayChartValues = display;
    }

    public void setDisplayBoundingPoints(boolean display) {
        this.displayBoundingPoints = display;
    }

    public void setShowLegendItem(boolean show) {
        this.showLegendItem = show;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }
}
