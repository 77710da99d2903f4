/*
 * Draws a large focusable button whose background and text colours follow its state and whose text
 * is shifted up to leave room for a top icon. init settles the density (1.5 on a 1920x1080 screen
 * reporting 2.0), scales stroke and corner sizes, sets the text size, and reads height, width,
 * textSize and shapeType from the layout attributes. applyStyle then loads the normal, active and
 * focus drawables into two state lists and builds two text colour lists. setSelected switches
 * between those pairs, and each onDraw first resets padding and translates the canvas in
 * translateTextCanvas before Button draws.
 */
package com.normedex.lib.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import androidx.core.content.res.ResourcesCompat;

/**
 * The lint suppression allows extending the platform Button rather than its AppCompat version.
 */
@SuppressLint("AppCompatCustomView")
public class LitvButtonLarge extends Button {

    private final int gravityPadding = 0;
    private final int paddingVertical = 4;
    private final int paddingHorizontal = 0;
    private final int normalFillColor = -11920553;  // #FF4A1B57
    private final int normalStrokeColor = -11920553; // #FF4A1B57
    private final int pressedFillColor = -10053376;  // #FF669900
    private final int yellowStrokeColor = -256; // Yellow
    private final int focusFillColor = -10053376;  // #FF669900
    private final int selectedFillColor = -10053376;  // #FF669900
    private final int lightGrayColor = -921103; // 淺灰度
    private final int focusTextColorDark = -13629382; // #FF30083A
    private final int disabledFillColor = -921103; // 淺灰度
    private final int disabledStrokeColor = -921103; // 淺灰度
    private final int disabledTextColor = -921103; // 淺灰度
    int sdkVersion;

    /**
     * Both lists are built by applyStyle; setSelected swaps between them.
     */
    StateListDrawable normalBackground, focusBackground;
    private int screenHeight;
    private int screenWidth;
    /**
     * height and width start as dp values (200) and become pixels in init, after any layout
     * attribute has replaced them.
     */
    private int height = 200;
    private int width = 200;
    private int textSize = 22;
    private int strokeWidth = 4;
    private int cornerRadius = 4;
    private boolean isFullHdTv;
    float density;
    /**
     * Read from the litvButtonLarge styleable; 1 makes applyStyle load a separate copy of the
     * normal drawable, and any other value reuses the copy already loaded.
     */
    public int shapeType = 2;
     ColorStateList normalTextColor, focusTextColor;

    /**
     * Delegates with the platform buttonStyle attribute, so the theme's button style still
     * supplies defaults.
     */
    public LitvButtonLarge(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public LitvButtonLarge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        isFullHdTv = false;
        init(context, attrs, defStyleAttr);
    }

    // ========================================================================
    // Focus Effect Method
    // ========================================================================

    /**
     * @param focusMapDrawable
     *            enabled 與預設狀態 drawable 物件
     * @param activeColorDrawable
     *            pressed 狀態 drawable 物件
     * @param normalMapDrawable
     *            focused 狀態 drawable 物件
     * @param disabledMapDrawable
     *            window focused 狀態 drawable 物件
     * @return StateListDrawable 物件
     */
    public static StateListDrawable createStateDrawable(Context context, Drawable focusMapDrawable, Drawable activeColorDrawable, Drawable normalMapDrawable, Drawable disabledMapDrawable) {

        // Entries are matched first to last: enabled and pressed gives activeColorDrawable,
        // enabled and focused gives normalMapDrawable, and other enabled states give
        // focusMapDrawable. Example from applyStyle: a focused, enabled button shows the active
        // drawable from either list.
        StateListDrawable mapDrawable = new StateListDrawable();

        // pressed.
        mapDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, activeColorDrawable);

        // enabled and focused.
        mapDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, normalMapDrawable);

        // enabled.
        mapDrawable.addState(new int[]{android.R.attr.state_enabled}, focusMapDrawable);

        // focused.
        mapDrawable.addState(new int[]{android.R.attr.state_focused}, normalMapDrawable);

        // Reached only when the view is not enabled; the empty set after it catches everything
        // else and must stay last.
        mapDrawable.addState(new int[]{android.R.attr.state_window_focused}, disabledMapDrawable);

        // default.
        mapDrawable.addState(new int[]{}, focusMapDrawable);

        return mapDrawable;
    }

    /**
     * 製作 ColorStateList 物件
     * ( ColorStateList : 內部是 2 維陣列 (List), ( State, Color ) 結合一套, 可放多套 )
     *
     * @return ColorStateList 物件
     */
    public static ColorStateList createTextColorList(int normalColor, int focusColor4Text, int activeColor, int disabledColor) {

        // colors 陣列 是 Color( int )
        int[] colors = new int[]{
                activeColor,
                normalColor,
                activeColor,
                disabledColor,
                normalColor
        };

        // State
        int[][] states = new int[5][];
        // ColorStateList also takes the first matching row, and colors[i] pairs with states[i].
        // Enabled and focused gives activeColor, enabled gives normalColor, focused while disabled
        // gives activeColor, and window focused while disabled gives disabledColor. The two arrays
        // must keep the same length and order.
        states[0] = new int[]{
                android.R.attr.state_enabled,
                android.R.attr.state_focused
        };
        states[1] = new int[]{
                android.R.attr.state_enabled // state_enable
        };
        states[2] = new int[]{
                android.R.attr.state_focused
        };
        states[3] = new int[]{
                android.R.attr.state_window_focused
        };
        // The empty row matches any state, so it closes the table.
        states[4] = new int[]{};

        return new ColorStateList(states, colors);
    }

    private Canvas translateTextCanvas(Canvas canvas) {

        Drawable[] tmpDrawable = this.getCompoundDrawables();    // drawables[0] = left
        if (tmpDrawable == null) {
            return canvas;
        }

        // if have top icon
        if (tmpDrawable[1] != null) {
            // top is not null
        }
        // if no top icon but have down icon
        else if (tmpDrawable[3] != null) {
            // top is null but down is not null
        }

        // get the Text length
        float textHeight = this.getPaint().getTextSize();

        // set padding
        // icon margin
        this.setCompoundDrawablePadding((int) (16 * density));
        int iconHeight = (int) (density * 64);

        // The text block is taken as the text size in pixels plus a 64dp icon plus the 16dp gap;
        // the top padding pushes that block to the bottom, and the translate moves drawing up by
        // half the leftover. Example at density 2.0 with 44 px text: 44 + 128 + 32 = 204, so a 400
        // px tall button gets a top padding of 196 and the canvas moves up 98 px.
        textHeight = textHeight + iconHeight + this.getCompoundDrawablePadding();
        this.setPadding(0, (int) (this.getHeight() - textHeight), 0, -4);

        // Y-Direction canvas translate
        canvas.translate(0, (textHeight - this.getHeight()) / 2);

        return canvas;
    }

    /**
     * The canvas is shifted before Button draws, so text and compound drawables move together; the
     * background is drawn by View.draw before onDraw and is not moved.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        canvas = translateTextCanvas(canvas);
        super.onDraw(canvas);
    }
    /**
     * No fallback check here; the API level alone decides which setter is used.
     */
    public void setButtonBackground(Drawable drawable) {
        if (sdkVersion < 16) {
            setBtnBackgroundDrawable(drawable);
        }
        else {
            setBtnBackground(drawable);
        }
    }

    /**
     * Swaps background and text colour list together, then reapplies the 10dp side padding before
     * super.setSelected records the state.
     */
    @Override
    public void setSelected(boolean isFocus) {
        if (isFocus) {
            setButtonBackground(focusBackground);
            setTextColor(focusTextColor);
        } else {
            setButtonBackground(normalBackground);
            setTextColor(normalTextColor);
        }
        float dentasity = this.density;
        this.setPadding((int) (10 * dentasity), 0, (int) (10 * dentasity), 0);
        super.setSelected(isFocus);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setBtnBackground(Drawable drawable) {
        this.setBackground(drawable);
    }
    @SuppressWarnings("deprecation")
    private void setBtnBackgroundDrawable(Drawable drawable) {
        this.setBackgroundDrawable(drawable);
    }
    private int parseDimension(String p) {
        int p_value=-1;
        try{
            p_value = Integer.parseInt(p.replace("sp", "").replace("SP",""). replace("dp","").replace("DP",""));
        }catch (Exception e){
            e.printStackTrace();
        }
        return p_value;
    }
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.sdkVersion = Build.VERSION.SDK_INT;
        this.density = this.getResources().getDisplayMetrics().density;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Example: a 1920x1080 screen at density 2.0 switches to 1.5, while any other size or
        // density keeps the reported value.
        if (density == 2.0f && screenWidth == 1920 && screenHeight == 1080) {
            isFullHdTv = true;
        } else {
            isFullHdTv = false;
        }
        if (isFullHdTv) {
            density = 1.5f;

        } else {
            float scaledDensity = this.getResources().getDisplayMetrics().scaledDensity;
        }
        // Both start at 4, so each becomes 8 px at density 2.0 and 6 px under the 1.5 override.
        this.strokeWidth = (int) (this.strokeWidth * this.density);
        cornerRadius = (int) (cornerRadius * this.density);
        // getDimension returns pixels computed with the real density; dividing by density, which
        // may be the 1.5 override, gives the number that setTextSize reads as sp. Example: a 44 px
        // dimension on such a panel becomes (int)(44 / 1.5) = 29.
        textSize = (int) (this.getResources().getDimension(DimenIds.buttonLargeTextSize) / density);
        this.setTextSize(textSize);

        // Attributes are read after the default text size, so a textSize attribute wins, and
        // before the multiply below, so height and width attribute values are treated as dp.
        readAttributes(context, attrs);

        // Example: the default 200 becomes 400 px at density 2.0, and an attribute height of 60dp
        // becomes 120 px.
        height = (int) (height * this.density);
        width = (int) (width * this.density);


        // applyStyle sets the height and width on the button, so it must run after they are
        // scaled.
        applyStyle();
        this.setFocusable(true);
        this.setClickable(true);
        // Being focusable in touch mode lets a tap give focus, so the focused entries in the state
        // lists apply on touch screens too.
        this.setFocusableInTouchMode(true);
        // focus padding
        this.setPadding((int) (10 * density), 0, (int) (10 * density), 0);
    }

    /**
     * Compares each attribute name from the AttributeSet with height, width and textSize; values
     * that parseDimension cannot read (-1) leave the defaults in place.
     */
    private void readAttributes(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            int len = attributeSet.getAttributeCount();
            for (int i = 0; i < len; i++) {
                String atrName = attributeSet.getAttributeName(i);
                String attValue = attributeSet.getAttributeValue(i);
                switch (atrName) {
                    case "height":
                        int _value = parseDimension(attValue);
                        if (_value != -1)
                            height = _value;
                        break;
                    case "width":
                        _value = parseDimension(attValue);
                        if (_value != -1)
                            width = _value;
                        break;
                    case "textSize":
                        _value = parseDimension(attValue);
                        if (_value != -1) {
                            textSize = _value;
                            // An attribute textSize is applied in sp directly, unlike the init
                            // path, which divides a pixel dimension by density.
                            this.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                        }
                        break;
                }
            }
            // The styleable pass looks only at shapeType, defaulting to 2; recycle returns the
            // TypedArray and must come after the last read.
            TypedArray typed = context.obtainStyledAttributes(attributeSet, StyleableIds.litvButtonLarge);
            int length = typed.getIndexCount();
            for (int i = 0; i < length; i++) {
                int atr = typed.getIndex(i);
                if (atr == StyleableIds.litvButtonLargeShapeType) {
                    shapeType = typed.getInt(atr, 2);
                }
            }
            typed.recycle();
        }
    }

    // ========================================================================
    // Global Method
    // ========================================================================

    public void applyStyle() {
        // Each corner gets x radius cornerRadius and y radius strokeWidth; both start at 4 and
        // scale by the same density, so the two values stay equal.
        float[] outerR = new float[]{cornerRadius, strokeWidth, cornerRadius, strokeWidth, cornerRadius, strokeWidth, cornerRadius, strokeWidth};
        RoundRectShape r = new RoundRectShape(outerR, null, outerR);

        // Fresh drawables are loaded on every call, so calling applyStyle again rebuilds both
        // lists and resets the button to the normal one.
        Drawable normal = ResourcesCompat.getDrawable(getResources(), DrawableIds.buttonLargeNormal, null);
        Drawable activing = ResourcesCompat.getDrawable(getResources(), DrawableIds.buttonLargeActive, null);
        Drawable focusing = ResourcesCompat.getDrawable(getResources(), DrawableIds.buttonLargeFocus, null);
        Drawable selecting;
        if (this.shapeType == 1) {
            selecting = ResourcesCompat.getDrawable(getResources(), DrawableIds.buttonLargeNormal, null);
        } else {
            selecting = normal;
        }

        // Both lists use the active drawable for enabled and focused; they differ only in the
        // plain enabled entry, which is selecting for the normal list and focusing for the focus
        // list.
        normalBackground = createStateDrawable(this.getContext(), selecting, null, activing, null);
        focusBackground = createStateDrawable(this.getContext(), focusing, null, activing, null);
        setButtonBackground(normalBackground);
        
        {
            // Text Color
            try {
                // Both text lists are built from the same arguments; setSelected swaps between
                // them together with the backgrounds.
                normalTextColor = createTextColorList(
                        disabledTextColor,       // normalColor : light gray
                        Color.WHITE,        // focusColor4Text
                        disabledTextColor,       // activeColor : light gray
                        disabledTextColor        // disabledColor : light gray
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                focusTextColor = createTextColorList(
                        disabledTextColor,       // normalColor : light gray
                        Color.WHITE,        // focusColor4Text
                        disabledTextColor,       // activeColor : light gray
                        disabledTextColor        // disabledColor : light gray
                );
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.setTextColor(normalTextColor);
        }
        
        // setHeight and setWidth take pixels, which is why init scales height and width before
        // calling applyStyle.
        this.setHeight(height);
        this.setWidth(width);
    }


}
