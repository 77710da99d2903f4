/*
 * Builds line charts with the AChartEngine library from parallel arrays of x and y values.
 * toDataset turns titled value arrays into series, buildRenderer creates one styled series
 * renderer per color, and applyStyle sets axes, labels, grid and per-series display options.
 * createChart chains these three in that order and returns a GraphicalView. applyStyle must run
 * after the series renderers are added, because its final loop only reaches existing ones.
 */
package app.chart;

import android.content.Context;
import android.graphics.Color;

import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Holds only the Context, which createChart passes to ChartFactory when it creates the view.
 */
public class ChartBuilder {
    private final Context context;

    public ChartBuilder(Context context) {
        this.context = context;
    }

    /**
     * Series i takes titles[i], xs.get(i) and ys.get(i). xs and ys need at least titles.length
     * entries, and each ys array needs at least as many values as its xs array, or indexing
     * throws. For example, titles {"a"}, xs {{0,1,2}} and ys {{5,6,7}} give one series with the
     * points (0,5), (1,6) and (2,7).
     */
    public XYMultipleSeriesDataset toDataset(String[] titles,
                                           List<double[]> xs, List<double[]> ys) {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        for (int i = 0; i < titles.length; i++) {
            XYSeries s = new XYSeries(titles[i]);
            for (int j = 0; j < xs.get(i).length; j++)
                s.add(xs.get(i)[j], ys.get(i)[j]);
            dataset.addSeries(s);
        }
        return dataset;
    }

    /**
     * One renderer is added per color. styles must be at least as long as colors, or the loop
     * throws ArrayIndexOutOfBoundsException. The renderer at index i styles the dataset series at
     * index i.
     */
    public XYMultipleSeriesRenderer buildRenderer(int[] colors, PointStyle[] styles, boolean fill) {
        XYMultipleSeriesRenderer r = new XYMultipleSeriesRenderer();
        for (int i = 0; i < colors.length; i++) {
            XYSeriesRenderer sr = new XYSeriesRenderer();
            sr.setColor(colors[i]);
            sr.setPointStyle(styles[i]);
            sr.setFillPoints(fill);
            sr.setDisplayBoundingPoints(true);
            r.addSeriesRenderer(sr);
        }
        return r;
    }

    public GraphicalView createChart(String[] titles,
                        List<double[]> xSeries, List<double[]> ySeries,
                        double minX, double maxX, double minY, double maxY,
                        String chartTitle) {
        XYMultipleSeriesDataset dataset = toDataset(titles, xSeries, ySeries);
        // Two colors and two point styles produce two series renderers. The first series is drawn
        // green with circles, and the second red with diamonds.
        int[] colors = new int[] { Color.GREEN, Color.RED };
        XYMultipleSeriesRenderer renderer = buildRenderer(colors, new PointStyle[] { PointStyle.CIRCLE, PointStyle.DIAMOND }, true);
        // The yellow argument lands in applyStyle's margins parameter, which colors the axes. The
        // Y-axis title is left empty.
        applyStyle(renderer, chartTitle, "時間", "", minX, maxX, minY, maxY, Color.YELLOW);
        return ChartFactory.getLineChartView(context, dataset, renderer);
    }

    /**
     * Series renderers must already be added, since the loop at the end only touches renderer.getSeriesRendererAt(i)
     * for i below renderer.getSeriesRendererCount().
     */
    protected void applyStyle(XYMultipleSeriesRenderer renderer, String chartTitle, String xTitle, String yTitle, double minX, double maxX, double minY, double maxY, int margins) {
        renderer.setChartTitle(chartTitle);
        renderer.setChartTitleTextSize(18.0F);
        renderer.setXTitle(xTitle);
        renderer.setYTitle(yTitle);
        renderer.setXAxisMin(minX);
        renderer.setXAxisMax(maxX);
        renderer.setXLabelsColor(Color.RED);
        renderer.setYAxisMin(minY);
        renderer.setYAxisMax(maxY);
        // The margins parameter is applied as the axes color, not as a margin color. Margins are
        // set to white just below.
        renderer.setAxesColor(margins);
        // The first argument selects the Y scale. Index 0 is the first scale.
        renderer.setYLabelsColor(0, Color.BLACK);
        renderer.setLabelsColor(Color.BLACK);
        renderer.setMarginsColor(Color.WHITE);
        renderer.setShowGrid(true);
        renderer.setGridColor(Color.GRAY);
        renderer.setLabelsTextSize(18.0F);
        renderer.setChartTitleTextSize(18.0F);
        renderer.setLegendTextSize(20.0F);
        renderer.setPointSize(4.0F);
        renderer.setZoomEnabled(true, true);
        renderer.setYLabelsAngle(270.0F);
        renderer.setShowLegend(true);
        renderer.setYLabelsPadding(2.0F);
        // Forces filled points and value labels on every series, whatever fill flag was passed to
        // buildRenderer.
        for (int i = 0; i < renderer.getSeriesRendererCount(); i++) {
            ((XYSeriesRenderer) renderer.getSeriesRendererAt(i)).setFillPoints(true);
            renderer.getSeriesRendererAt(i).setDisplayChartValues(true);
            renderer.getSeriesRendererAt(i).setDisplayBoundingPoints(true);
            renderer.getSeriesRendererAt(i).setShowLegendItem(true);
            renderer.getSeriesRendererAt(i).setHighlighted(true);
        }
    }
}
