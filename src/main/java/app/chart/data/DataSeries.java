/*
 * Stores one chart series as (x, y) points sorted by x in a positional tree map, and tracks the
 * running min and max of both axes. add widens the bounds one point at a time, and the getters
 * return the stored extremes directly. Readers fetch points by position or query an x window
 * through range. add, range, size, getPointX and getPointY lock on the series; the other accessors
 * do not.
 */
package app.chart.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import app.chart.util.IndexedTreeMap;

public class DataSeries implements Serializable {
    /**
     * Keyed by x, so duplicate x values cannot coexist here; add moves a clashing key instead of
     * overwriting it.
     */
    private final IndexedTreeMap<Double, Double> points = new IndexedTreeMap<>();
    /**
     * The extremes start at opposite sentinels so the first point replaces all four; on an empty
     * series getMinX returns Double.MAX_VALUE and getMaxX returns its negative, so min exceeds
     * max.
     */
    private double minX = 1.7976931348623157E308d;
    private double maxX = -1.7976931348623157E308d;
    private double minY = 1.7976931348623157E308d;
    private double maxY = -1.7976931348623157E308d;
    private List<String> labels = new ArrayList();
    private final IndexedTreeMap<Double, Double> yValues = new IndexedTreeMap<>();
    private String name;
    private final int index;

    public DataSeries(String seriesName) {
        this(seriesName, 0);
    }

    public DataSeries(String seriesName, int index) {
        this.name = seriesName;
        this.index = index;
        updateBounds();
    }

    /**
     * Resets the bounds to the sentinels and folds every stored point back in; with no points it
     * leaves the sentinels in place.
     */
    private void updateBounds() {
        this.minX = Double.MAX_VALUE;
        this.maxX = -1.7976931348623157E308d;
        this.minY = Double.MAX_VALUE;
        this.maxY = -1.7976931348623157E308d;

        int size = this.size();
        for (int i = 0; i < size; i++) {
            double dx = this.getPointX(i);
            double dy = this.getPointY(i);
            this.expandBounds(dx, dy);
        }
    }

    /**
     * Bounds only ever widen here; nothing in the class narrows them.
     */
    private void expandBounds(double dx, double dy) {
        this.minX = Math.min(this.minX, dx);
        this.maxX = Math.max(this.maxX, dx);
        this.minY = Math.min(this.minY, dy);
        this.maxY = Math.max(this.maxY, dy);
    }

    /**
     * Inserts y under x, or under the nearest free key above it. For example, if 1.0 is taken, the
     * key becomes 1.0 + ulp(1.0) = 1.0000000000000002. The bounds then grow by the key actually
     * used.
     */
    public synchronized void add(double x, double y) {
        double d = x;
        // nudge the key upward until it no longer collides with an existing point
        while (this.points.get(d) != null) {
            // Math.ulp grows with magnitude, so each probe moves to the next representable double
            // above d; step is protected so a subclass can choose a different nudge.
            d = this.step(d) + d;
        }
        this.points.put(d, y);
        this.expandBounds(d, y);
    }

    /**
     * Returns the points with x0 <= key < x1. With includeAdjacent, the window widens to take in
     * one neighbour on each side.
     */
    public synchronized SortedMap<Double, Double> range(double x0, double x1, boolean includeAdjacent) {
        if (includeAdjacent) {
            // headMap excludes x0, so this moves the lower bound to the nearest key strictly below
            // it.
            SortedMap<Double, Double> headMap = this.points.headMap(Double.valueOf(x0));
            if (!headMap.isEmpty()) {
                x0 = headMap.lastKey().doubleValue();
            }
            // tailMap includes x1. Because subMap excludes its upper bound, the bound moves to the
            // second key at or above x1 so the first one is kept. Example: keys {1, 3, 6} and
            // range(2, 5, true) give x0 = 1; only 6 is at or above 5, so x1 = 6 + 5 = 11 and all
            // three keys are returned.
            SortedMap<Double, Double> tailMap = this.points.tailMap(Double.valueOf(x1));
            if (!tailMap.isEmpty()) {
                Iterator<Double> iterator = tailMap.keySet().iterator();
                Double d0 = iterator.next();
                Double d1 = iterator.hasNext() ? iterator.next() : d0 + x1;
                x1 = d1;
            }
        }
        // subMap rejects a lower bound above the upper one, so an inverted window yields an empty
        // map instead.
        if (x0 <= x1) {
            return this.points.subMap(Double.valueOf(x0), Double.valueOf(x1));
        }
        return new TreeMap<>();
    }

    public String getLabel(int labelNumber) {
        return this.labels.get(labelNumber);
    }

    public int getLabelCount() {
        return this.labels.size();
    }

    public double getXAt(int position) {
        return this.points.keyAt(position);
    }

    public double getYAt(int position) {
        return this.points.valueAt(position);
    }

    public int indexOf(double value) {
        return this.points.indexOfKey(value);
    }

    public synchronized int size() {
        return this.points.size();
    }

    public double getMaxX() {
        return this.maxX;
    }

    public double getMaxY() {
        return this.maxY;
    }

    public double getMinX() {
        return this.minX;
    }

    public double getMinY() {
        return this.minY;
    }

    protected double step(double x) {
        return Math.ulp(x);
    }

    public int getIndex() {
        return this.index;
    }

    public String getName() {
        return this.name;
    }

    public synchronized double getPointX(int index) {
        return this.points.keyAt(index);
    }

    public synchronized double getPointY(int index) {
        return this.points.valueAt(index);
    }
}
