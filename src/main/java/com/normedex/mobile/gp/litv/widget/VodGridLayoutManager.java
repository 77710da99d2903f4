/*
 * Grid layout manager for VOD cells whose column count is set by orientation and a tablet resource
 * flag rather than by measured width. Portrait uses 8 columns on tablets and 3 otherwise;
 * landscape uses 6 and 2. It also reads the screen size and a padded cell width for the log line.
 * It keeps its own span count, which getSpanCount reports.
 */
package com.normedex.mobile.gp.litv.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normedex.mobile.gp.litv.R;

import com.normedex.lib.utils.Log;

public class VodGridLayoutManager extends GridLayoutManager {

    public enum Orientation {
        PORT,
        LAND
    }

    private VodGridLayoutManager.Orientation orientation = VodGridLayoutManager.Orientation.PORT;;

    private final String tag = VodGridLayoutManager.class.getSimpleName();
    private final int screenWidth;
    private final int screenHeight;
    private int spanWidth;
    private int spanCount;
    private final int gridPaddingHorizontal;

    public VodGridLayoutManager(Context context) {
        this(context, 1, VodGridLayoutManager.Orientation.PORT);
    }

    /**
     * An IndexOutOfBoundsException from the layout pass is printed and swallowed, so that pass
     * stops instead of propagating the exception.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    public VodGridLayoutManager(Context context, VodGridLayoutManager.Orientation orientation) {
        this(context, 1, orientation);
    }

    /**
     * The span count passed in only seeds the superclass before the orientation-based value
     * replaces it; the public constructors pass 1.
     */
    private VodGridLayoutManager(Context context,int spanCount, VodGridLayoutManager.Orientation orientation) {
        super(context, spanCount);
        this.orientation = VodGridLayoutManager.Orientation.PORT;
        this.orientation = orientation;
        boolean isTablet = context.getResources().getBoolean(R.bool.isTablet);
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        this.gridPaddingHorizontal = context.getResources().getDimensionPixelSize(R.dimen.contents_gridPaddingHorizontal);

        switch (this.orientation) {
            case PORT:
                // Span width is the cell image width plus padding on both sides; a 100 px cell
                // with 8 px padding gives 116 px.
                this.spanWidth = context.getResources().getDimensionPixelSize(R.dimen.vod_cell_image_width_v) + this.gridPaddingHorizontal * 2;
                if(isTablet) {
                    spanCount = 8;
                } else {
                    spanCount = 3;
                }
                break;
            case LAND:
                this.spanWidth = context.getResources().getDimensionPixelSize(R.dimen.vod_cell_land_image_width) + this.gridPaddingHorizontal * 2;
                if(isTablet) {
                    spanCount = 6;
                } else {
                    spanCount = 2;
                }
                break;
        }

        Log.log(this.tag, "screenWidth = " + this.screenWidth + " span = " + this.spanWidth + "  gridPaddingHorizontal = " + this.gridPaddingHorizontal + ", spanCount = " + spanCount);
        // Keeps the count at least 1, which GridLayoutManager.setSpanCount requires.
        if (spanCount < 1) {
            spanCount = 1;
        }

        this.spanCount = spanCount;
        setSpanCount(this.spanCount);
    }

    /**
     * Reads this class's own field, clamped again to at least 1.
     */
    @Override
    public int getSpanCount() {
        return Math.max(1, this.spanCount);
    }
}
