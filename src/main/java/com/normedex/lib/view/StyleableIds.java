package com.normedex.lib.view;

import com.normedex.mobile.gp.litv.R;

/**
 * LitvButtonLarge's attributes and the index of its shape type among them.
 */
public final class StyleableIds
{
    public static final int[] litvButtonLarge = R.styleable.LitvButtonLarge;
    /**
     * This is an index into the array above, for the TypedArray it yields.
     */
    public static final int litvButtonLargeShapeType = R.styleable.LitvButtonLarge_litvButtonLargeShapeType;
}
