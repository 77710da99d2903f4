// Stand-in for AChartEngine (not served): draws a line chart from a dataset and its renderer.
package org.achartengine.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;

public final class ChartPainter {
    private ChartPainter() {
    }

    public static void draw(Canvas canvas, int width, int height, XYMultipleSeriesDataset dataset,
                            XYMultipleSeriesRenderer r) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawColor(r.marginsColor);
        float left = r.labelsTextSize * 3, top = r.chartTitleTextSize * 2;
        float right = width - r.labelsTextSize, bottom = height - r.legendTextSize * 3;
        paint.setColor(r.labelsColor);
        paint.setTextSize(r.chartTitleTextSize);
        canvas.drawText(r.chartTitle, left, r.chartTitleTextSize * 1.2f, paint);
        paint.setColor(r.axesColor);
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(left, top, left, bottom, paint);
        double xSpan = Math.max(r.xMax - r.xMin, 1e-9), ySpan = Math.max(r.yMax - r.yMin, 1e-9);
        if (r.showGrid) {
            paint.setColor(r.gridColor);
            for (int i = 1; i <= 4; i++) {
                float y = bottom - (bottom - top) * i / 4f;
                canvas.drawLine(left, y, right, y, paint);
            }
        }
        paint.setTextSize(r.labelsTextSize);
        paint.setColor(r.yLabelsColor);
        // Only the yMax value is labelled on the y axis, and the y title is never drawn;
        // AChartEngine labels the axis at several steps and draws the y title.
        canvas.drawText(String.valueOf((int) r.yMax), r.yLabelsPadding, top + r.labelsTextSize, paint);
        paint.setColor(r.xLabelsColor);
        canvas.drawText(r.xTitle, (left + right) / 2, bottom + r.labelsTextSize * 1.5f, paint);
        int count = Math.min(dataset.getSeriesCount(), r.getSeriesRendererCount());
        for (int s = 0; s < count; s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer sr = r.getSeriesRendererAt(s);
            paint.setColor(sr.color);
            paint.setStyle(sr.fillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
            float px = 0, py = 0;
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = (float) (left + (series.getX(i) - r.xMin) / xSpan * (right - left));
                float y = (float) (bottom - (series.getY(i) - r.yMin) / ySpan * (bottom - top));
                if (i > 0) {
                    canvas.drawLine(px, py, x, y, paint);
                }
                if (sr.pointStyle == PointStyle.CIRCLE) {
                    canvas.drawCircle(x, y, r.pointSize, paint);
                } else {
                    // Any style but CIRCLE is drawn as a square, DIAMOND included.
                    canvas.drawRect(x - r.pointSize, y - r.pointSize, x + r.pointSize, y + r.pointSize, paint);
                }
                px = x;
                py = y;
            }
            if (r.showLegend && sr.showLegendItem) {
                paint.setTextSize(r.legendTextSize);
                canvas.drawText(series.getTitle(), left + s * r.legendTextSize * 6, height - r.legendTextSize, paint);
            }
        }
    }
}
