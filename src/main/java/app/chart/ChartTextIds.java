/*
 * Holds two fixed integer constants named as chart text resource ids.
 */
package app.chart;

public final class ChartTextIds {
    public static final int labelTextRes = 2131623936;
    public static final int hintTextRes = 2131623937;
}
