/*
 * Gathers the view id constants that the library's views pass to findViewById. The fifteen ids the
 * code-entry dialog looks up are blank finals, which the static block assigns as fixed integers.
 * All the others are copied from the generated R.id class of the app package. Several names share
 * one R.id value, so views in different layouts are looked up under the same id.
 */
package com.normedex.lib.view;

import com.normedex.mobile.gp.litv.R;

public final class ResId
{
    /**
     * These fifteen blank finals are assigned only in the static block below. CodeInputDialog
     * looks up each of them in its layout, and findViewById returns null for any id the inflated
     * layout lacks.
     */
    public static final int cancelButton;
    public static final int codeInput;
    public static final int deleteButton;
    public static final int keypadButton0;
    public static final int keypadButton1;
    public static final int keypadButton2;
    public static final int keypadButton3;
    public static final int keypadButton4;
    public static final int keypadButton5;
    public static final int keypadButton6;
    public static final int keypadButton7;
    public static final int keypadButton8;
    public static final int keypadButton9;
    public static final int submitButton;
    public static final int titleText;

    // Ids in the layouts of ResLayout, looked up by LitvMainMenuGroupTitle, VerticalScrollTextView,
    // the page indicators, the menu page and RunHorseLamp.
    public static final int groupTitleText = R.id.lib_group_title_text;
    public static final int viewFlipper = R.id.lib_view_flipper;
    public static final int pageIndicatorArrowUp = R.id.lib_page_indicator_arrow_up;
    public static final int pageIndicatorArrowDown = R.id.lib_page_indicator_arrow_down;
    public static final int pageIndicatorPageText = R.id.lib_page_indicator_page_text;
    public static final int pageIndicatorBaseText = R.id.lib_page_indicator_base_text;
    /**
     * The V4 page indicator names reuse the same four R.id values as the plain page indicator
     * names above, so either set finds the same views.
     */
    public static final int pageIndicatorV4ArrowUp = R.id.lib_page_indicator_arrow_up;
    public static final int pageIndicatorV4ArrowDown = R.id.lib_page_indicator_arrow_down;
    public static final int pageIndicatorV4PageText = R.id.lib_page_indicator_page_text;
    public static final int pageIndicatorV4BaseText = R.id.lib_page_indicator_base_text;
    public static final int menuButtonName = R.id.lib_menu_button_name;
    public static final int menuButtonValue = R.id.lib_menu_button_value;
    /**
     * The menu page arrows also reuse the page indicator arrow ids.
     */
    public static final int menuPageArrowUp = R.id.lib_page_indicator_arrow_up;
    public static final int menuPageArrowDown = R.id.lib_page_indicator_arrow_down;
    public static final int run_horse_lamp_text = R.id.lib_run_horse_lamp_text;
    public static final int run_horse_lamp_scroll = R.id.lib_run_horse_lamp_scroll;
    public static final int menuButtonText = R.id.lib_menu_button_text;
    public static final int menuButtonContainer = R.id.lib_menu_button_container;
    public static final int menuButtonLeftIcon = R.id.lib_menu_button_left_icon;
    public static final int menuButtonStateIcon = R.id.lib_menu_button_state_icon;
    // The main menu's button and group title slots, which LitvMainMenu finds among its children.
    public static final int menuButton0 = R.id.lib_main_menu_button_0;
    public static final int menuButton1 = R.id.lib_main_menu_button_1;
    public static final int menuButton2 = R.id.lib_main_menu_button_2;
    public static final int menuButton3 = R.id.lib_main_menu_button_3;
    public static final int menuButton4 = R.id.lib_main_menu_button_4;
    public static final int menuButton5 = R.id.lib_main_menu_button_5;
    public static final int menuButton6 = R.id.lib_main_menu_button_6;
    public static final int menuButton7 = R.id.lib_main_menu_button_7;
    public static final int menuButton8 = R.id.lib_main_menu_button_8;
    public static final int menuButton9 = R.id.lib_main_menu_button_9;
    public static final int menuGroupTitle0 = R.id.lib_main_menu_group_title_0;
    public static final int menuGroupTitle1 = R.id.lib_main_menu_group_title_1;
    public static final int menuGroupTitle2 = R.id.lib_main_menu_group_title_2;
    public static final int menuGroupTitle3 = R.id.lib_main_menu_group_title_3;
    public static final int menuGroupTitle4 = R.id.lib_main_menu_group_title_4;

    /**
     * Each blank final must be assigned exactly once here, or the class does not compile.
     */
    static
    {
        titleText = 2131363084;
        codeInput = 2131362362;
        cancelButton = 2131362376;
        submitButton = 2131362377;
        keypadButton0 = 2131361994;
        keypadButton1 = 2131361995;
        keypadButton2 = 2131361996;
        keypadButton3 = 2131361997;
        keypadButton4 = 2131361998;
        keypadButton5 = 2131361999;
        keypadButton6 = 2131362000;
        keypadButton7 = 2131362001;
        keypadButton8 = 2131362002;
        keypadButton9 = 2131362003;
        deleteButton = 2131362013;
    }
}
