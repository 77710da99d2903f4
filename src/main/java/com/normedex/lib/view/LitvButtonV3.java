/*
 * Builds a focusable button, also focusable in touch mode, that takes its text size from a
 * dimension resource. Plain numeric layout attributes can override its height, width and text
 * size, and a styleType attribute picks the normal background image. init reads the attributes
 * before it scales height and width and before applyDefaultTheme, which uses both of them and
 * styleType. Paired normal and selected state lists are swapped by setSelected, and setNextFolder
 * toggles a folder icon.
 */
package com.normedex.lib.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

@SuppressLint("AppCompatCustomView")
public class LitvButtonV3 extends Button {
    /**
     * height and width stay in dp until init multiplies them by density after the attributes are
     * read, so attribute values are also treated as dp; width 230 at density 1.5 becomes 345 px.
     */
    private int height = 54;
    private int width = 230;
    /**
     * init replaces this with the dimension resource divided by density.
     */
    private int textSize = 28;
    /**
     * init scales these two to pixels: 30 and 24 become 45 and 36 at density 1.5.
     */
    private int defaultTextSize = 30;
    private int defaultPadding = 24;
    StateListDrawable normalIcon;
    StateListDrawable selectedIcon;
    StateListDrawable normalBackground;
    StateListDrawable selectedBackground;
    ColorStateList normalTextColor;
    ColorStateList selectedTextColor;
    float density;
    private int screenWidth;
    private int screenHeight;
    private final int normalStrokeWidth = 0;
    private final int focusedStrokeWidth = 4;
    private final int selectedStrokeWidth = 0;
    private final int normalFillColor = -11920553;
    private final int normalStrokeColor = -11920553;
    private final int focusedFillColor = -10053376;
    private final int focusedStrokeColor = -256;
    private final int selectedFillColor = -10053376;
    private final int selectedStrokeColor = -10053376;
    private final int themeV1TextColor = -921103;
    private final int themeV1DarkTextColor = -13629382;
    private final int grayTextColor = -6710887;
    private final int whiteTextColor = -1;
    private final int highlightTextColor = -1261263;
    /**
     * Defaults to 2 and can be set by a styled attribute; only the value 1 changes the look, by
     * swapping the normal background image.
     */
    public int styleType = 2;
    private boolean hasDefaultScale = false;
    private Boolean nextFolder;
    int sdkVersion;

    public LitvButtonV3(Context context) {
        this(context, null);
    }

    public LitvButtonV3(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, android.R.attr.buttonStyle);
    }

    public LitvButtonV3(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context, attributeSet, defStyle);
    }

    /**
     * The first matching entry wins: enabled and focused gives focusedColor, other enabled views
     * get normalColor, the later entries apply only to disabled views, and normalColor is the
     * final fallback.
     */
    public static ColorStateList createColorStateList(int normalColor, int reservedColor, int focusedColor, int windowFocusedColor) {
        return new ColorStateList(new int[][]{new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, new int[]{android.R.attr.state_enabled}, new int[]{android.R.attr.state_focused}, new int[]{android.R.attr.state_window_focused}, new int[0]}, new int[]{focusedColor, normalColor, focusedColor, windowFocusedColor, normalColor});
    }

    /**
     * Removes sp and dp suffixes in either case and parses the rest as an int, so "24dp" gives 24.
     * Decimals, other suffixes such as "24dip" or "24px", resource references and null all fail
     * and return -1, and a literal -1 cannot be told apart from a failure.
     */
    private int parseDimension(String value) {
        int dim;
        try {
            dim = Integer.parseInt(value.replace("sp", "").replace("SP", "").replace("dp", "").replace("DP", ""));
        } catch (Exception e) {
            e.printStackTrace();
            dim = -1;
        }
        return dim;
    }

    private void init(Context context, AttributeSet attributeSet, int defStyle) {
        sdkVersion = Build.VERSION.SDK_INT;
        density = getResources().getDisplayMetrics().density;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        // 1920x1080 screens reporting density 2 are laid out at density 1.5
        boolean isScaledFullHd = false;
        // Only a 1920x1080 display reporting exactly density 2 uses 1.5 instead.
        if (density == 2.0f && screenWidth == 1920 && screenHeight == 1080) {
            isScaledFullHd = true;
        }
        hasDefaultScale = isScaledFullHd;
        if (isScaledFullHd) {
            density = 1.5f;
        } else {
            float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        }
        defaultTextSize = (int) (defaultTextSize * density);
        defaultPadding = (int) (defaultPadding * density);

        // getDimension converts using the real display density, but this divides by the possibly
        // overridden density: a 21 dp dimen in the 1920x1080 case gives 42 px, then 28.
        // setTextSize(float) treats that number as sp.
        this.textSize = (int) (this.getResources().getDimension(ButtonDimens.buttonTextSize) / density);
        setTextSize(this.textSize);

        // Must run before the scaling below and before applyDefaultTheme, which applies height,
        // width and styleType.
        readAttributes(context, attributeSet);
        height = (int) (height * density);
        width = (int) (width * density);

        applyDefaultTheme();
        setFocusable(true);
        setClickable(true);
        // Focusable in touch mode, so a touch also gives focus and the focused entries of the
        // state lists show.
        setFocusableInTouchMode(true);
        float scale = density;
        setPadding((int) (scale * 10.0f), 0, (int) (scale * 10.0f), 0);
        setNextFolder(false);
    }

    /**
     * With a null set, as passed by the one-argument constructor, every default stays. The names
     * are local attribute names, so width in any namespace matches.
     */
    private void readAttributes(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            int attributeCount = attributeSet.getAttributeCount();
            for (int attributeIndex = 0; attributeIndex < attributeCount; attributeIndex++) {
                String attributeName = attributeSet.getAttributeName(attributeIndex);
                String attributeValue = attributeSet.getAttributeValue(attributeIndex);
                switch (attributeName) {
                    case "height": {
                        int dimension = parseDimension(attributeValue);
                        if (dimension != -1) {
                            height = dimension;
                        }
                        break;
                    }
                    case "textSize": {
                        int dimension = parseDimension(attributeValue);
                        if (dimension != -1) {
                            // Applied immediately in sp and not multiplied by density, unlike
                            // height and width.
                            textSize = dimension;
                            setTextSize(TypedValue.COMPLEX_UNIT_SP, dimension);
                        }
                        break;
                    }
                    case "width": {
                        int dimension = parseDimension(attributeValue);
                        if (dimension != -1) {
                            width = dimension;
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
            // Only attributes that are actually set are visited, and the TypedArray must be
            // recycled once read.
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, ResStyleable.styleableAttrs);
            int indexCount = typedArray.getIndexCount();
            for (int position = 0; position < indexCount; position++) {
                int index = typedArray.getIndex(position);
                if (index == ResStyleable.styleTypeIndex) {
                    // Falls back to 2 when no value can be read.
                    styleType = typedArray.getInt(index, 2);
                }
            }
            typedArray.recycle();
        }
    }

    public static StateListDrawable createStateDrawable(Context context, Drawable normal, Drawable pressed, Drawable focused, Drawable windowFocused) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressed);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, focused);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, normal);
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, focused);
        stateListDrawable.addState(new int[]{android.R.attr.state_window_focused}, windowFocused);
        stateListDrawable.addState(new int[0], normal);
        return stateListDrawable;
    }

    /**
     * Loads icons and backgrounds through ResourcesCompat with no theme. Normal text is gray and
     * turns white when the enabled button has focus; selected text uses the highlight color and is
     * also white when focused. This sets height and width but not text size, which init has
     * already set.
     */
    public void applyDefaultTheme() {
        Drawable nextFolderIcon = androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), ButtonDrawables.nextFolderIcon, null);
        Drawable nextFolderIconFocused = androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), ButtonDrawables.nextFolderIconFocused, null);
        // This is the same id as the focused icon, so a selected icon shows the focused image in
        // its normal state.
        Drawable nextFolderIconSelected = androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), ButtonDrawables.nextFolderIconFocused, null);
        normalIcon = createStateDrawable(getContext(), nextFolderIcon, null, nextFolderIconFocused, null);
        selectedIcon = createStateDrawable(getContext(), nextFolderIconSelected, null, nextFolderIconFocused, null);
        new RoundRectShape(new float[]{defaultPadding, defaultTextSize, defaultPadding, defaultTextSize, defaultPadding, defaultTextSize, defaultPadding, defaultTextSize}, null, new float[]{defaultPadding, defaultTextSize, defaultPadding, defaultTextSize, defaultPadding, defaultTextSize, defaultPadding, defaultTextSize});
        Drawable buttonBackground = androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), ButtonDrawables.buttonBackgroundV3, null);
        Drawable buttonBackgroundFocused = androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), ButtonDrawables.buttonBackgroundFocusedV3, null);
        Drawable buttonBackgroundSelected = androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), ButtonDrawables.buttonBackgroundSelectedV3, null);
        // For style 1 only the normal background changes; the focused and selected images stay the
        // same.
        if (styleType == 1) {
            buttonBackground = androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), ButtonDrawables.buttonBackgroundV3Alt, null);
        }
        normalBackground = createStateDrawable(getContext(), buttonBackground, null, buttonBackgroundFocused, null);
        selectedBackground = createStateDrawable(getContext(), buttonBackgroundSelected, null, buttonBackgroundFocused, null);
        setButtonBackground(normalBackground);

        try {
            normalTextColor = createColorStateList(grayTextColor, -1, whiteTextColor, grayTextColor);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            selectedTextColor = createColorStateList(highlightTextColor, -1, whiteTextColor, highlightTextColor);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setTextColor(normalTextColor);
        setHeight(height);
        setWidth(width);
    }

    @TargetApi(16)
    private void setBtnBackground(Drawable drawable) {
        setBackground(drawable);
    }

    private void setBtnBackgroundDrawable(Drawable drawable) {
        setBackgroundDrawable(drawable);
    }

    /**
     * setBackground is available from API 16, and older versions fall back to
     * setBackgroundDrawable.
     */
    public void setButtonBackground(Drawable drawable) {
        if (sdkVersion < 16) {
            setBtnBackgroundDrawable(drawable);
        } else {
            setBtnBackground(drawable);
        }
    }

    /**
     * The icon comes from the selection state at call time, and setSelected does not update it;
     * the -17 padding is in raw pixels.
     */
    public void setNextFolder(Boolean enabled) {
        nextFolder = enabled;
        if (enabled) {
            if (isSelected()) {
                setCompoundDrawablesWithIntrinsicBounds(selectedIcon, null, null, null);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(normalIcon, null, null, null);
            }
            setCompoundDrawablePadding(-17);
            return;
        }
        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        setCompoundDrawablePadding(0);
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            setButtonBackground(selectedBackground);
            setTextColor(selectedTextColor);
        } else {
            setButtonBackground(normalBackground);
            setTextColor(normalTextColor);
        }
        float scale = density;
        setPadding((int) (scale * 10.0f), 0, (int) (scale * 10.0f), 0);
        super.setSelected(selected);
    }
}
