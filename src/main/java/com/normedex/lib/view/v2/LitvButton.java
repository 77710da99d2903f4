/*
 * A Button subclass that builds its look in code. On construction it reads the display metrics,
 * picks a text size and scales its fixed size by a density factor. It then builds state-driven
 * backgrounds, text colors and an optional left icon from library drawables. createStateBackground
 * and createTextColors turn sets of drawables or colors into state lists where the first matching
 * entry wins. setSelected swaps between the normal and selected sets, and setNextFolder shows or
 * hides the left icon. Both read fields that initialize fills, so initialize must run first.
 */
package com.normedex.lib.view.v2;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.normedex.lib.view.Drawables;

public class LitvButton extends Button {
    /**
     * Base size in density-independent units; initialize multiplies height and width in place by
     * density, so both hold pixels afterwards.
     */
    private int height = 74;
    private int width = 248;
    /**
     * Text size in sp: 30 by default, 22 on the Full HD match, 25 when the scaled density is
     * exactly 1.15.
     */
    private int textSize = 30;
    private int radiusY = 0;
    private int radiusX = 0;
    private final int pressedStrokeWidth = 0;
    private final int focusStrokeWidth = 4;
    private final int disabledStrokeWidth = 0;
    private final int normalFillColor = 4856663;
    private final int focusFillColor = 4856663;
    private final int normalStrokeColor = -13595742;
    private final int focusStrokeColor = -13595742;
    private final int pressedFillColor = -11974327;
    private final int pressedStrokeColor = -11974327;
    private final int disabledFillColor = 0xffb7b6b6;
    private final int selectedTextColor = 0xffffffff;
    private int screenWidth;
    private int screenHeight;
    private boolean isFullHd = false;
    ColorStateList textColors;
    ColorStateList selectedTextColors;
    StateListDrawable normalBackground;
    StateListDrawable selectedBackground;
    StateListDrawable normalIcon;
    StateListDrawable selectedIcon;
    /**
     * Stays null until setNextFolder runs; setSelected treats null like false.
     */
    private Boolean nextFolder;
    int sdkVersion;
    /**
     * Display density, except on the Full HD match where initialize replaces it with 1.5; used for
     * scaling size, radius and padding.
     */
    float density;

    public LitvButton(Context context, AttributeSet attrs) {
        // Passes the platform button style attribute as the default style, so attributes left
        // unset fall back to the theme's button look.
        this(context, attrs, android.R.attr.buttonStyle);
    }

    /**
     * The first entry whose states all match the view wins, so order matters. Enabled plus focused
     * gives focusedColor, enabled alone gives enabledColor, and focused alone gives focusedColor.
     * Window-focused gives invalid_stateColor, and the empty set matches anything and falls back
     * to enabledColor. With the default text colors, an enabled focused button gets 0xffffffff and
     * an enabled unfocused one gets 0xffb7b6b6.
     */
    public static ColorStateList createTextColors(int enabledColor, int disabledColor, int focusedColor, int invalid_stateColor) {
        int[] colors = new int[]{
                focusedColor,
                enabledColor,
                focusedColor,
                invalid_stateColor,
                enabledColor};
        int[][] states = new int[5][];
        states[0] = new int[]{android.R.attr.state_enabled, android.R.attr.state_focused};
        states[1] = new int[]{android.R.attr.state_enabled};
        states[2] = new int[]{android.R.attr.state_focused};
        states[3] = new int[]{android.R.attr.state_window_focused};
        states[4] = new int[]{};
        ColorStateList myList = new ColorStateList(states, colors);
        return myList;
    }

    /**
     * Uses the same first-match rule. Pressed plus enabled comes first, and enabled plus focused
     * must precede enabled alone or focus would never show. The empty state set at the end catches
     * any remaining state with enabledDr.
     */
    public static StateListDrawable createStateBackground(Context con, Drawable enabledDr, Drawable pressedDr, Drawable focusedDr, Drawable invalid_stateDr) {
        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressedDr);
        sld.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, focusedDr);
        sld.addState(new int[]{android.R.attr.state_enabled}, enabledDr);
        sld.addState(new int[]{android.R.attr.state_focused}, focusedDr);
        sld.addState(new int[]{android.R.attr.state_window_focused}, invalid_stateDr);
        sld.addState(new int[]{}, enabledDr);
        return sld;
    }


    private void initialize(Context context, AttributeSet attrs, int defStyle) {
        sdkVersion = Build.VERSION.SDK_INT;
        density = getResources().getDisplayMetrics().density;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Full HD
        if (density == 2.0f && screenWidth==1920 && screenHeight==1080){
            isFullHd = true;
        } else {
            isFullHd = false;
        }

        if (isFullHd) {
            // Scaling then uses 1.5 instead of 2.0: width 248 becomes 372 pixels rather than 496,
            // and height 74 becomes 111.
            density = 1.5f;
            textSize = 22;
        } else {
            float scaledDensity  = getResources().getDisplayMetrics().scaledDensity;
            // Exact float comparison, so only a scaledDensity equal to the float 1.15 changes the
            // size.
            if (scaledDensity == 1.15f) {
                textSize = 25;
            }
        }

        // The cast truncates; with the starting radii of 0 these stay 0.
        radiusY = (int)((float)radiusY*density);
        radiusX = (int)((float)radiusX*density);
        height = (int)((float)height*density);
        width = (int)((float)width*density);

        // Both selectedIconDr and focusedIconDr load the same resource, so the selected icon list
        // shows that image in its enabled, focused and fallback states.
        Drawable normalIconDr = getResources().getDrawable(Drawables.nextFolderIcon);
        Drawable focusedIconDr = getResources().getDrawable(Drawables.nextFolderIconFocused);
        Drawable selectedIconDr = getResources().getDrawable(Drawables.nextFolderIconFocused);
        normalIcon = createStateBackground(context, normalIconDr, null, focusedIconDr, null);
        selectedIcon = createStateBackground(context, selectedIconDr, null, focusedIconDr, null);

        float[] outer = new float[8];
        outer[0] = radiusX;
        outer[1] = radiusY;
        outer[2] = radiusX;
        outer[3] = radiusY;
        outer[4] = radiusX;
        outer[5] = radiusY;
        outer[6] = radiusX;
        outer[7] = radiusY;
        RoundRectShape rr = new RoundRectShape(outer, null, outer);

        // Create Background
        Drawable normalDr = getResources().getDrawable(Drawables.buttonBackground);
        Drawable focusedDr = getResources().getDrawable(Drawables.buttonBackgroundFocused);
        Drawable selectedDr = getResources().getDrawable(Drawables.buttonBackgroundSelected);
        normalBackground = createStateBackground(context, normalDr, null, focusedDr, null);
        selectedBackground = createStateBackground(context, selectedDr, null, focusedDr, null);

        // Starts unselected; setSelected later swaps to selectedBackground.
        setButtonBackground(normalBackground);

        // Default color
        try {
            // The arguments map to enabled 0xffb7b6b6 and focused 0xffffffff. If building fails,
            // the stack trace is printed and textColors stays null.
            textColors = createTextColors(0xffb7b6b6, 0xffffffff, 0xffffffff, 0xffb7b6b6);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Default color
        try {
            // Every state maps to 0xffffffff, so selected text keeps one color whatever the focus.
            selectedTextColors = createTextColors(selectedTextColor, selectedTextColor, selectedTextColor, selectedTextColor);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        setTextColor(textColors);
        // Applied as sp, so the system font scale still affects the final pixel size.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        // setting component variables
        setFocusable(true);
        setClickable(true);
        setHeight(height);
        setWidth(width);
        // Horizontal padding is 10 units scaled by density, e.g. 15 pixels on the Full HD match;
        // vertical padding is zero.
        setPadding((int)(10*density), 0, (int)(10*density), 0);
        // Clears any compound drawable and sets nextFolder to false, so setSelected skips icon
        // work until the icon is turned on.
        setNextFolder(false);
    }

    // Switch Background
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setBtnBackground(Drawable drawable) {
        LitvButton.this.setBackground(drawable);
    }

    // Switch Background
    @SuppressWarnings("deprecation")
    private void setBtnBackgroundDrawable(Drawable drawable) {
        LitvButton.this.setBackgroundDrawable(drawable);
    }

    public void setButtonBackground (Drawable drawable)
    {
        // setBackground exists only from API 16; older systems use the deprecated
        // setBackgroundDrawable, and each helper's annotation covers its call.
        if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN){
            setBtnBackgroundDrawable(drawable);
        }else {
            setBtnBackground(drawable);
        }
    }


    /**
     * Unboxes the argument, so null throws. When turned on, the icon follows the current
     * selection. The padding of -17 is raw pixels, not scaled by density, and pulls the text
     * closer to the icon than the icon's bounds would.
     */
    public void setNextFolder (Boolean isNextFolder)
    {
        nextFolder = isNextFolder;
        if (isNextFolder){
            if (isSelected()){
                setCompoundDrawablesWithIntrinsicBounds(selectedIcon, null, null, null);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(normalIcon, null, null, null);
            }
            setCompoundDrawablePadding(-17);
        } else {
            // Resource id 0 means no drawable on any side.
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            setCompoundDrawablePadding(0);
        }
    }

    /**
     * Swaps background and text colors before calling super. It then re-applies the padding,
     * because replacing the background can also replace the view's padding with the drawable's.
     */
    @Override public void setSelected(boolean isSelected) {
        if (isSelected) {
            setButtonBackground(selectedBackground);
            setTextColor(selectedTextColors);
        }else{
            setButtonBackground(normalBackground);
            setTextColor(textColors);
        }

        setPadding((int)(10*density), 0, (int)(10*density), 0);

        // Uses equals instead of unboxing, so a still-null nextFolder counts as false instead of
        // throwing.
        if (Boolean.TRUE.equals(nextFolder)) {
            setCompoundDrawablesWithIntrinsicBounds(isSelected ? selectedIcon : normalIcon, null, null, null);
        }

        super.setSelected(isSelected);
    }

    public LitvButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs after the superclass has applied the style, so the text size, colors and size set
        // here override XML attributes.
        initialize(context, attrs, defStyle);
    }
}
