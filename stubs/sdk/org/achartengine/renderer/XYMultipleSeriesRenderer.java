// Stand-in for AChartEngine (not served): how a chart (axes, titles, grid, legend) is drawn.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {
    final List<XYSeriesRenderer> renderers = new ArrayList<>();
    String chartTitle = "";
    float chartTitleTextSize = 15f;
    String xTitle = "";
    String yTitle = "";
    double xMin;
    double xMax;
    double yMin;
    double yMax;
    int xLabelsColor = 0xffcccccc;
    int yLabelsColor = 0xffcccccc;
    int axesColor = 0xffcccccc;
    int labelsColor = 0xffcccccc;
    int marginsColor;
    boolean showGrid;
    int gridColor = 0xff444444;
    float labelsTextSize = 10f;
    float legendTextSize = 12f;
    float pointSize = 3f;
    boolean zoomX;
    boolean zoomY;
    float yLabelsAngle;
    boolean showLegend = true;
    float yLabelsPadding;

    public void addSeriesRenderer(XYSeriesRenderer r) {
        renderers.add(r);
    }

    public int getSeriesRendererCount() {
        return renderers.size();
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public void setChartTitle(String title) { chartTitle = title; }
    public void setChartTitleTextSize(float size) { chartTitleTextSize = size; }
    public void setXTitle(String title) { xTitle = title; }
    public void setYTitle(String title) { yTitle = title; }
    public void setXAxisMin(double min) { xMin = min; }
    public void setXAxisMax(double max) { xMax = max; }
    public void setYAxisMin(double min) { yMin = min; }
    public void setYAxisMax(double max) { yMax = max; }
    public void setXLabelsColor(int color) { xLabelsColor = color; }
    /**
     * The scale index is ignored, so one color serves all y labels, where AChartEngine keeps a
     * color per scale.
     */
    public void setYLabelsColor(int scale, int color) { yLabelsColor = color; }
    public void setAxesColor(int color) { axesColor = color; }
    public void setLabelsColor(int color) { labelsColor = color; }
    public void setMarginsColor(int color) { marginsColor = color; }
    public void setShowGrid(boolean show) { showGrid = show; }
    public void setGridColor(int color) { gridColor = color; }
    public void setLabelsTextSize(float size) { labelsTextSize = size; }
    public void setLegendTextSize(float size) { legendTextSize = size; }
    public void setPointSize(float size) { pointSize = size; }
    /**
     * The zoom flags and the y label angle below are stored but never read when drawing, unlike
     * AChartEngine.
     */
    public void setZoomEnabled(boolean x, boolean y) { zoomX = x; zoomY = y; }
    public void setYLabelsAngle(float angle) { yLabelsAngle = angle; }
    public void setShowLegend(boolean show) { showLegend = show; }
    public void setYLabelsPadding(float padding) { yLabelsPadding = padding; }
}
