package com.normedex.lib.view;

import com.normedex.mobile.gp.litv.R;

/**
 * Backgrounds LitvMainMenu adds: the line under a group title and the shadow below the menu.
 */
public final class ResDrawable
{
    /**
     * Ids of drawable resources, not the drawables themselves.
     */
    public static final int dividerLine = R.drawable.lib_main_menu_divider_line;
    public static final int shadowBottom = R.drawable.lib_main_menu_shadow_bottom;
}
