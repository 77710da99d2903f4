/*
 * Drawable resource ids for the lib buttons, taken from the app's R class: a background for each
 * state and theme, plus the next-folder icon in its two forms.
 */
package com.normedex.lib.view;

import com.normedex.mobile.gp.litv.R;

/**
 * Drawable ids of LitvButton and LitvButtonV3: backgrounds per state and theme, and the next-folder
 * icon (normal and focused).
 */
public final class ButtonDrawables
{
    public static final int buttonBackground = R.drawable.lib_button_bg;
    public static final int buttonBackgroundAlt = R.drawable.lib_button_bg_alt;
    public static final int buttonBackgroundFocused = R.drawable.lib_button_bg_focused;
    public static final int buttonBackgroundSelected = R.drawable.lib_button_bg_selected;
    /**
     * The V3 ids name the same four drawables as the ones above, so editing one of those resources
     * changes both kinds of button.
     */
    public static final int buttonBackgroundV3 = R.drawable.lib_button_bg;
    public static final int buttonBackgroundV3Alt = R.drawable.lib_button_bg_alt;
    public static final int buttonBackgroundFocusedV3 = R.drawable.lib_button_bg_focused;
    public static final int buttonBackgroundSelectedV3 = R.drawable.lib_button_bg_selected;
    /**
     * Normal and focused versions of the next-folder icon.
     */
    public static final int nextFolderIcon = R.drawable.lib_next_folder_icon;
    public static final int nextFolderIconFocused = R.drawable.lib_next_folder_icon_focused;
}
