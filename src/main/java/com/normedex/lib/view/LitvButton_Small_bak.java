/*
 * A fixed-size rounded button whose background and text colors follow the view's state (enabled,
 * focused, window focused) and switch to a second set while selected. init turns the dp sizes into
 * pixels and builds two background StateListDrawables from StrokedShapeDrawable layers and two
 * ColorStateLists for the text. setSelected swaps between the normal and selected pairs, and
 * setButtonBackground picks the background setter for the running API level.
 */
package com.normedex.lib.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Matrix.ScaleToFit;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

public class LitvButton_Small_bak extends Button {
    /**
     * baseTextSize is applied in sp units; width, height and both corner radii start as dp and
     * init overwrites them with pixel values, so init must run only once per instance.
     */
    private final int baseTextSize = 26;
    private int width = 235, height = 42;
    private int cornerRadiusY = 30;
    private int cornerRadiusX = 19;
    private final int innerInset = 0;
    private final int strokeWidth = 4;
    private final int shadowOffset = 0;

    // --- 顏色變數 ---
    private final int normalFill = 0xFF4A1B57;
    private final int normalStroke = 0xFF4A1B57;
    private final int pressedFill = 0xFF669900;
    private final int pressedStroke = 0xFFFFFF00;
    private final int focusFill = 0xFF669900;
    private final int focusStroke = 0xFF669900;
    private final int windowFocusFill = 0xFFF1F1F1;
    private final int accentColor = 0xFF30083A;

    /**
     * Normal and selected pairs built once in init; setSelected only switches which pair is
     * installed.
     */
    ColorStateList textColor, textColorSelected;
    StateListDrawable backgroundNormal, backgroundSelected;
    float density;
    int sdkVersion;

    public LitvButton_Small_bak(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public LitvButton_Small_bak(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    /**
     * ColorStateList uses the first state set the view matches: enabled and focused gives focused,
     * enabled alone gives normal, focused alone gives focused, window focused gives unable, and
     * anything else falls to normal.
     */
    public static ColorStateList createColorStateList(int normal, int pressed, int focused, int unable) {
        int[] colors = new int[] { focused, normal, focused, unable, normal };
        int[][] states = new int[5][];
        states[0] = new int[] { android.R.attr.state_enabled, android.R.attr.state_focused };
        states[1] = new int[] { android.R.attr.state_enabled };
        states[2] = new int[] { android.R.attr.state_focused };
        states[3] = new int[] { android.R.attr.state_window_focused };
        states[4] = new int[] {};
        ColorStateList myList = new ColorStateList(states, colors);
        return myList;
    }

    private void init(Context context) {
        sdkVersion = Build.VERSION.SDK_INT;

        density = this.getResources().getDisplayMetrics().density;

        // The casts truncate; at density 1.5, radius 19 dp gives 28 px and the 235x42 dp size
        // gives 352x63 px.
        cornerRadiusY = (int) (cornerRadiusY * density);
        cornerRadiusX = (int) (cornerRadiusX * density);

        height = (int) (height * density);
        width = (int) (width * density);
        this.setHeight(height);
        this.setWidth(width);
        this.setPadding((int) (10 * density), 0, (int) (10 * density), 0);

        // Eight values as x,y pairs, one pair per corner, all corners alike.
        float[] outerR = new float[] { cornerRadiusX, cornerRadiusY, cornerRadiusX, cornerRadiusY, cornerRadiusX,
                cornerRadiusY, cornerRadiusX, cornerRadiusY };

        RectF inset = null;
        // With a null inset the shape has no inner cutout, so the third argument has no effect.
        RoundRectShape rr = new RoundRectShape(outerR, inset, outerR);

        StrokedShapeDrawable normal, pressed, focused;
        // Only the pressed look gets a 4 dp stroke; normal and focused pass 0 with the stroke
        // color equal to the fill.
        normal = new StrokedShapeDrawable(rr, normalFill, normalStroke, 0);
        pressed = new StrokedShapeDrawable(rr, pressedFill, pressedStroke, strokeWidth);
        focused = new StrokedShapeDrawable(rr, focusFill, focusStroke, 0);

        // By parameter position, the stroked pressed-look drawable fills the focusedDrawable slot
        // and the pressed and unable slots get null; the two lists differ only in the drawable
        // used for the enabled and default entries.
        backgroundNormal = createStateDrawable(context, normal, null, pressed, null);
        backgroundSelected = createStateDrawable(context, focused, null, pressed, null);

        setButtonBackground(backgroundNormal);

        // If building a list throws, the trace is printed and the field stays null.
        try {
            textColor = createColorStateList(windowFocusFill, Color.WHITE, accentColor, windowFocusFill);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            textColorSelected = createColorStateList(accentColor, Color.WHITE, accentColor, accentColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setTextColor(textColor);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, baseTextSize);

        setFocusable(true);
        setClickable(true);
    }

    public static StateListDrawable createStateDrawable(Context context, Drawable normalDrawable,
            Drawable pressedDrawable, Drawable focusedDrawable, Drawable unableDrawable) {
        StateListDrawable bg = new StateListDrawable();
        // Change background by state
        bg.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressedDrawable);
        bg.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, focusedDrawable);
        bg.addState(new int[] { android.R.attr.state_enabled }, normalDrawable);
        bg.addState(new int[] { android.R.attr.state_focused }, focusedDrawable);
        bg.addState(new int[] { android.R.attr.state_window_focused }, unableDrawable);
        bg.addState(new int[] {}, normalDrawable); // Default
        return bg;
    }

    public void setButtonBackground(Drawable bg) {

        // API level 16 is where setBackground was added; older levels need the deprecated
        // setBackgroundDrawable.
        if (sdkVersion < 16)
            setBtnBackgroundDrawable(bg);
        else
            setBtnBackground(bg);
    }

    @Override
    public void setSelected(boolean selected) {
        // The drawable and text colors are swapped before super.setSelected, which updates the
        // selected state they then resolve against.
        if (selected) {
            setButtonBackground(backgroundSelected);
            setTextColor(textColorSelected);
        } else {
            setButtonBackground(backgroundNormal);
            setTextColor(textColor);
        }
        super.setSelected(selected);
    }

    @TargetApi(16)
	@SuppressWarnings("deprecation")
    private void setBtnBackground(Drawable bg) {

        setBackground(bg);
    }

    @SuppressWarnings("deprecation")
    private void setBtnBackgroundDrawable(Drawable bg) {

        setBackgroundDrawable(bg);

    }

    /**
     * Inner (non-static) so the constructor can read the outer instance's density.
     */
    public class StrokedShapeDrawable extends ShapeDrawable {
        private final Paint fillpaint, strokepaint;

        private int strokeWidthPx = 0;

        public StrokedShapeDrawable(Shape s, int fillColor, int strokeColor, int stroke_dp) {
            super(s);
            // Stroke dp to pixels, truncated: 4 dp at density 2 gives 8 px; 0 gives width 0, which
            // Paint draws as a hairline.
            this.strokeWidthPx = (int) (stroke_dp * density);

            // Copying the drawable's own paint keeps its flags; strokepaint copies fillpaint, then
            // changes only style, width and color.
            fillpaint = new Paint(this.getPaint());
            fillpaint.setStyle(Style.FILL);
            fillpaint.setColor(fillColor);
            strokepaint = new Paint(fillpaint);
            strokepaint.setStyle(Style.STROKE);
            strokepaint.setStrokeWidth(strokeWidthPx);
            strokepaint.setColor(strokeColor);
        }

        @Override
        protected void onDraw(Shape shape, Canvas canvas, Paint p) {
            // The shape is sized from the canvas clip extents, not from the drawable bounds.
            shape.resize(canvas.getClipBounds().right, canvas.getClipBounds().bottom);
            shape.draw(canvas, fillpaint);

            // draw stroke
            Matrix strokeMatrix = new Matrix();
            // Maps the full rect onto one inset by half the stroke on each side, so the stroke,
            // centred on the outline, stays inside: 470x84 with an 8 px stroke maps to 4,4 to
            // 466,80.
            strokeMatrix.setRectToRect(
                    new RectF(0, 0, canvas.getClipBounds().right, canvas.getClipBounds().bottom), new RectF(
                            strokeWidthPx / 2, strokeWidthPx / 2, canvas.getClipBounds().right - strokeWidthPx / 2,
                            canvas.getClipBounds().bottom - strokeWidthPx / 2), ScaleToFit.FILL);

            canvas.concat(strokeMatrix);
            shape.draw(canvas, strokepaint);
        }

    }

}
