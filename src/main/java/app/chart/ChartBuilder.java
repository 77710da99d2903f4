package app.chart;

import android.content.Context;
import android.graphics.Color;

import java.util.List;

public class ChartBuilder {
    private final Context context;

    public ChartBuilder(Context context) {
        this.context = context;
    }

    /**
     * Builds one series per title, pairing xs.get(i)[j] with ys.get(i)[j]; xs and ys need at least
     * titles.length entries, and each ys array must be at least as long as its xs array, or an
     * index exception is thrown.
     */
    public pe.c_2 toDataset(String[] titles,
                                           List<double[]> xs, List<double[]> ys) {
        pe.c_2 dataset = new pe.c_2();
        for (int i = 0; i < titles.length; i++) {
            pe.d_2 s = new pe.d_2(titles[i]);
            // The x array sets the point count, so extra y values beyond it are ignored.
            for (int j = 0; j < xs.get(i).length; j++)
                s.a(xs.get(i)[j], ys.get(i)[j]);
            dataset.a(s);
        }
        return dataset;
    }

    /**
     * One series renderer per color; styles must have at least colors.length entries or indexing
     * throws.
     */
    public qe.d_2 buildRenderer(int[] colors, oe.d_2[] styles, boolean fill) {
        qe.d_2 r = new qe.d_2();
        for (int i = 0; i < colors.length; i++) {
            qe.e_2 sr = new qe.e_2();
            sr.f(colors[i]);
            sr.y(styles[i]);
            sr.x(fill);
            sr.j(true);
            r.a(sr);
        }
        return r;
    }

    public org.achartengine.b_2 createChart(String[] titles,
                        List<double[]> xSeries, List<double[]> ySeries,
                        double minX, double maxX, double minY, double maxY,
                        String chartTitle) {
        pe.c_2 dataset = toDataset(titles, xSeries, ySeries);
        // Two colors and two styles give exactly two series renderers, so titles should hold two
        // series to match.
        int[] colors = new int[] { Color.GREEN, Color.RED };
        qe.d_2 renderer = buildRenderer(colors, new oe.d_2[] { oe.d_2.CIRCLE, oe.d_2.DIAMOND }, true);
        applyStyle(renderer, chartTitle, "時間", "", minX, maxX, minY, maxY, Color.YELLOW);
        return org.achartengine.a_2.b(context, dataset, renderer);
    }

    /**
     * Series renderers must already be added, since the loop at the end only touches renderer.n(i)
     * for i below renderer.o().
     */
    protected void applyStyle(qe.d_2 renderer, String chartTitle, String xTitle, String yTitle, double minX, double maxX, double minY, double maxY, int margins) {
        renderer.P(chartTitle);
        renderer.Q(18.0F);
        renderer.l1(xTitle);
        renderer.s1(yTitle);
        renderer.i1(minX);
        renderer.g1(maxX);
        renderer.k1(Color.RED);
        renderer.o1(minY);
        renderer.m1(maxY);
        renderer.O(margins);
        renderer.r1(0, Color.BLACK);
        renderer.T(Color.BLACK);
        renderer.d1(Color.WHITE);
        renderer.W(true);
        renderer.b1(Color.GRAY);
        renderer.a1(18.0F);
        // Same call and value as the earlier Q(18.0F), so the result is unchanged.
        renderer.Q(18.0F);
        renderer.U(20.0F);
        renderer.e1(4.0F);
        renderer.a0(true, true);
        renderer.q1(270.0F);
        com.normedex.mobile.gp.litv.R(true);
        renderer.S(2.0F);
        // Runs after the per-series setup in buildRenderer, so any per-series values set here
        // override the earlier ones.
        for (int i = 0; i < renderer.o(); i++) {
            ((qe.e_2) renderer.n(i)).x(true);
            renderer.n(i).g(true);
            renderer.n(i).j(true);
            renderer.n(i).i(true);
            renderer.n(i).h(true);
        }
    }
}
