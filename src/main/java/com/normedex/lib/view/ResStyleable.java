/*
 * Gives fixed names to the app's R.styleable arrays and attribute indexes for three lib views.
 * Each int[] is the attribute set passed to obtainStyledAttributes. Each int beside it is the
 * position of one attribute in that array, and the view reads that attribute from the returned
 * TypedArray at that position.
 */
package com.normedex.lib.view;

import com.normedex.mobile.gp.litv.R;

/**
 * Attribute sets of LitvButtonV3 (its style type), MenuButton (style, text, icon and its size,
 * ignore-state) and RunHorseLamp (text, colour, size, hint and
 * paddings), with the index of each attribute.
 */
public final class ResStyleable
{
    public static final int[] styleableAttrs = R.styleable.LitvButtonV3;
    public static final int styleTypeIndex = R.styleable.LitvButtonV3_litvButtonStyleType;

    public static final int[] menuButton = R.styleable.MenuButton;
    public static final int menuButtonStyle = R.styleable.MenuButton_menuButtonStyle;
    public static final int menuButtonText = R.styleable.MenuButton_menuButtonText;
    /**
     * Width and height here are the icon's size attributes, not the button's.
     */
    public static final int menuButtonWidth = R.styleable.MenuButton_menuButtonIconWidth;
    public static final int menuButtonHeight = R.styleable.MenuButton_menuButtonIconHeight;
    public static final int menuButtonIcon = R.styleable.MenuButton_menuButtonIcon;
    public static final int menuButtonIgnoreState = R.styleable.MenuButton_menuButtonIgnoreState;

    public static final int[] RunHorseLamp = R.styleable.RunHorseLamp;
    /**
     * These indexes point at framework android: attributes declared in RunHorseLamp's set, so
     * layouts write them as android:text, android:textColor and so on.
     */
    public static final int RunHorseLamp_text = R.styleable.RunHorseLamp_android_text;
    public static final int RunHorseLamp_textColor = R.styleable.RunHorseLamp_android_textColor;
    public static final int RunHorseLamp_textSize = R.styleable.RunHorseLamp_android_textSize;
    public static final int RunHorseLamp_hint = R.styleable.RunHorseLamp_android_hint;
    public static final int RunHorseLamp_padding = R.styleable.RunHorseLamp_android_padding;
    public static final int RunHorseLamp_paddingBottom = R.styleable.RunHorseLamp_android_paddingBottom;
    public static final int RunHorseLamp_paddingLeft = R.styleable.RunHorseLamp_android_paddingLeft;
    public static final int RunHorseLamp_paddingRight = R.styleable.RunHorseLamp_android_paddingRight;
    public static final int RunHorseLamp_paddingTop = R.styleable.RunHorseLamp_android_paddingTop;
}
