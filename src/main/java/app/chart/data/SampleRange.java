/*
 * Groups a sample window's index, count, starting value and step, all set once by the constructor.
 */
package app.chart.data;

public class SampleRange {
    private int index;
    private int count;
    private double start;
    private double step;

    public SampleRange(int index, int count, double start, double step) {
        this.index = index;
        this.count = count;
        this.start = start;
        this.step = step;
    }
}
