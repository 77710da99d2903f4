package app.attrs;

import com.normedex.mobile.gp.litv.R;

/**
 * Styleable attribute arrays that the custom views read by index (from the app's declare-styleable resources).
 */
public final class StyleableIds {

    /** CustomViewPagerIndicator: 0 padding, 1 unselected colour, 2 count, 3 resource, 4 colour, 5 width. */
    public static final int[] indicatorAttrs = R.styleable.indicatorAttrs;

    /**
     * Holds constants only and is never instantiated.
     */
    private StyleableIds() {
    }
}
