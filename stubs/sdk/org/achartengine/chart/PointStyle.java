// Stand-in for AChartEngine (not served): point style of a series.
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE, DIAMOND
}
