/*
 * Keeps an ordered list of data series; each method locks the collection, and toArray returns the
 * series in insertion order in a new array.
 */
package app.chart.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SeriesCollection implements Serializable {
    private List<DataSeries> series = new ArrayList();

    public synchronized void add(DataSeries dataSeries) {
        this.series.add(dataSeries);
    }

    public synchronized DataSeries[] toArray() {
        return this.series.toArray(new DataSeries[0]);
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to size() - 1.
     */
    public synchronized DataSeries get(int index) {
        return this.series.get(index);
    }

    public synchronized int size() {
        return this.series.size();
    }
}
