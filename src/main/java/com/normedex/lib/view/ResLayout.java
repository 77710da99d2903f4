package com.normedex.lib.view;

import com.normedex.mobile.gp.litv.R;

/**
 * Layout ids the lib views inflate: the main menu's group title, the vertical scroller's flipper and
 * its line text, and the page indicators (standard, alternate theme and V4).
 */
public final class ResLayout
{
    public static final int mainMenuGroupTitle = R.layout.lib_main_menu_group_title;
    public static final int flipperLayout = R.layout.lib_vertical_scroll_flipper;
    public static final int lineTextLayout = R.layout.lib_vertical_scroll_line_text;
    public static final int pageIndicator = R.layout.lib_page_indicator;
    public static final int pageIndicatorAlt = R.layout.lib_page_indicator_alt;
    public static final int pageIndicatorV4 = R.layout.lib_page_indicator_v4;
}
