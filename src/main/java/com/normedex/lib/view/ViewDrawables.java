package com.normedex.lib.view;

import com.normedex.mobile.gp.litv.R;

/**
 * Drawable ids CustomEditText sets as its background: the default one and the alternate theme's.
 */
public final class ViewDrawables
{
    /**
     * Ids of drawables. The alternate one is for the alternate theme.
     */
    public static final int editTextBackground = R.drawable.custom_edit_text_background;
    public static final int editTextBackgroundAlt = R.drawable.custom_edit_text_background_alt;
}
