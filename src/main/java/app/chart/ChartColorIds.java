/*
 * Holds three fixed integer constants named as chart color resource ids.
 */
package app.chart;

public final class ChartColorIds {
    public static final int primaryColorRes = 2131231105;
    public static final int secondaryColorRes = 2131231106;
    public static final int accentColorRes = 2131231107;
}
