package com.normedex.lib.view;

import com.normedex.mobile.gp.litv.R;

/**
 * Layout ids the lib views inflate: the main menu's group title, the vertical scroller's flipper and
 * its line text, the page indicators (standard, alternate theme and V4), the menu page with its buttons, and the
 * scrolling text of RunHorseLamp.
 */
public final class ResLayout
{
    public static final int mainMenuGroupTitle = R.layout.lib_main_menu_group_title;
    public static final int flipperLayout = R.layout.lib_vertical_scroll_flipper;
    public static final int lineTextLayout = R.layout.lib_vertical_scroll_line_text;
    public static final int pageIndicator = R.layout.lib_page_indicator;
    public static final int pageIndicatorAlt = R.layout.lib_page_indicator_alt;
    public static final int pageIndicatorV4 = R.layout.lib_page_indicator_v4;
    public static final int menuButtonActorLayout = R.layout.lib_menu_button_actor;
    public static final int menuPageView = R.layout.lib_menu_page_view;
    public static final int run_horse_lamp = R.layout.lib_run_horse_lamp;
    // MenuButton's default layout and styles 2 to 5, which share it.
    public static final int menuButton = R.layout.lib_menu_button;
    /**
     * Styles 2 to 5 resolve to one file. Pointing a style at its own layout changes only that
     * style.
     */
    public static final int menuButtonStyle2 = R.layout.lib_menu_button;
    public static final int menuButtonStyle3 = R.layout.lib_menu_button;
    public static final int menuButtonStyle4 = R.layout.lib_menu_button;
    public static final int menuButtonStyle5 = R.layout.lib_menu_button;
}
