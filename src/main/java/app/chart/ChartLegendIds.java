/*
 * Holds one fixed integer constant named as a chart legend text id.
 */
package app.chart;

public final class ChartLegendIds {
    public static final int legendTextRes = 2132148226;
}
