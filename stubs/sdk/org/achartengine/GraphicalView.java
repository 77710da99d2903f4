// Stand-in for AChartEngine (not served): the view that shows a chart.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.ChartPainter;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class GraphicalView extends View {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;

    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    /**
     * No touch handling here, so pan and zoom do nothing, unlike AChartEngine.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ChartPainter.draw(canvas, getWidth(), getHeight(), dataset, renderer);
    }
}
