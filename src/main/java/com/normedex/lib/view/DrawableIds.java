/*
 * LitvButtonLarge reuses the general button drawables: normal is the plain one, active the
 * selected one and focus the focused one.
 */
package com.normedex.lib.view;

import com.normedex.mobile.gp.litv.R;

/**
 * LitvButtonLarge's backgrounds: normal, active (pressed) and focused.
 */
public final class DrawableIds
{
    public static final int buttonLargeNormal = R.drawable.lib_button_bg;
    public static final int buttonLargeActive = R.drawable.lib_button_bg_selected;
    public static final int buttonLargeFocus = R.drawable.lib_button_bg_focused;
}
