/*
 * EditText that takes its background, and for non-default themes its text and hint colors, from
 * the theme stored in ThemeStore. It also turns Enter key events into D-pad center events. Both
 * constructors build the two ColorStateLists before calling updateBackground, because themes other
 * than 0 apply them. updateBackground can be called again to reapply the look after the stored
 * theme changes.
 */
package com.normedex.lib.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import theme.prefs.ThemeStore;

public class CustomEditText extends EditText {
    ColorStateList textColors;
    ColorStateList hintColors;

    /**
     * ARGB values whose alpha byte ff makes each color fully opaque.
     */
    private final int blackColor = 0xff000000;
    private final int whiteColor = 0xffffffff;
    private final int darkGrayColor = 0xff111111;
    private final int lightGrayColor = 0xffe1e1e1;

    public CustomEditText(Context c, AttributeSet a, int defaultStyle) {
        super(c, a, defaultStyle);
        initColors();
    }

    public CustomEditText(Context c, AttributeSet a) {
        super(c, a);
        initColors();
    }

    /**
     * ColorStateList uses the first state set that matches, so order matters: enabled and focused
     * gives focused, enabled gives normal, focused alone gives focused, window focused gives
     * unable, and the empty set matches everything else with normal. For example, an enabled,
     * unfocused field matches states[1] and gets normal.
     */
    public static ColorStateList createColorStateList(int normal, int pressed, int focused, int unable) {
        int[] colors = new int[] { focused, normal, focused, unable, normal };
        int[][] states = new int[5][];
        states[0] = new int[] {android.R.attr.state_enabled, android.R.attr.state_focused};
        states[1] = new int[] {android.R.attr.state_enabled};
        states[2] = new int[] {android.R.attr.state_focused};
        states[3] = new int[] {android.R.attr.state_window_focused};
        states[4] = new int[] {};

        return new ColorStateList(states, colors);
    }

    /**
     * Each list is built in its own try block, so a failure leaves only that field null.
     */
    private void initColors() {
        try {
            textColors = createColorStateList(blackColor, whiteColor, whiteColor, blackColor);
        } catch(Exception e) {
            e.printStackTrace();
        }
        try {
            hintColors = createColorStateList(darkGrayColor, whiteColor, lightGrayColor, darkGrayColor);
        } catch(Exception e) {
            e.printStackTrace();
        }
        updateBackground();
    }

    /**
     * Theme 0 changes only the background and keeps the default colors; every other stored value
     * applies the alternate background plus the custom text and hint colors.
     */
    public void updateBackground() {
        if (ThemeStore.loadTheme(getContext()) == 0) {
            setBackgroundResource(ViewDrawables.editTextBackground);
        } else if (ThemeStore.loadTheme(getContext()) == 1) {
            setBackgroundResource(ViewDrawables.editTextBackgroundAlt);
            setTextColor(textColors);
            setHintTextColor(hintColors);
        } else {
            setBackgroundResource(ViewDrawables.editTextBackgroundAlt);
            setTextColor(textColors);
            setHintTextColor(hintColors);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyAction = event.getAction();
        int keyCode = event.getKeyCode();
        if(keyCode == KeyEvent.KEYCODE_ENTER) {
            return super.dispatchKeyEvent(new KeyEvent(keyAction, KeyEvent.KEYCODE_DPAD_CENTER));
        } else {
            return super.dispatchKeyEvent(event);
        }
    }
}
