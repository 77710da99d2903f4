/*
 * Draws a ConstraintLayout on a rounded-rectangle background whose fill and outline change with
 * focus and selection. On construction, init works out a density, forcing it to 1.5 on a 1920x1080
 * screen that reports 2.0, scales the corner radius and minimum size by it, and calls
 * setTransparent(false). setTransparent builds three RoundRectShapeDrawable variants (normal,
 * focus, selected) from the theme style type and the transparent flag. It wraps each in a
 * StateListDrawable via createStateDrawable and stores them in fields that setFocusBackground and
 * setSelected later swap in through setButtonBackground. Each drawable fills the shape and then
 * strokes it inset by half the stroke width, so the outline stays inside the view.
 */
package com.normedex.lib.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ConstraintLayoutRoundRect extends ConstraintLayout {
    // Data
    float density;

    private Context context;
    private int screenHeight;
    private int screenWidth;

    // Normal
    private final int normalStrokeWidth = 4;

    // Focus
    private final int focusStrokeWidth = 4;

    // Selected
    private final int selectedStrokeWidth = 4;

    // Background
    private int cornerRadius = 22;

    // Colors
    // Normal
    private final int normalLightColor = -1440479700; // #AA24062C
    private final int normalMidColor = 2360876; // #0024062C
    private final int normalDarkColor = -14416340; // #FF24062C

    private final int normalStrokeColor = -8497467; // #FF7E56C5

    // Focus
    private final int focusLightColor = -1440479700; // #AA24062C
    private final int focusMidColor = 2360876; // #0024062C
    private final int focusDarkColor = -14416340; // #FF24062C

    private final int focusStrokeColor = -256; // Yellow

    // Selected
    private final int selectedLightColor = -1440479700; // #AA24062C
    private final int selectedMidColor = 2360876; // #0024062C
    private final int selectedDarkColor = -14416340; // #FF24062C

    private final int selectedStrokeColor = -10053376; // #FF669900

    // Disabled
    private final int disabledLightColor = -1440479700; // #AA24062C
    private final int disabledDarkColor = -14416340; // #FF24062C

    private final int disabledStrokeColor = -9151344; // #FF745C90

    // Pressed
    private final int pressedLightColor = -1440479700; // #AA24062C
    private final int pressedDarkColor = -14416340; // #FF24062C

    private final int pressedStrokeColor = -256; // Yellow

    // Hover
    private final int hoverLightColor = -1440479700; // #AA24062C
    private final int hoverDarkColor = -14416340; // #FF24062C

    private final int hoverStrokeColor = -10053376; // #FF669900
    /**
     * Set in init when the display reports density 2.0 at exactly 1920x1080; density is then
     * replaced by 1.5 for every size computed in this class.
     */
    private boolean isFullHdTv = false;
    /**
     * Cached platform API level; setButtonBackground compares it with 16 to choose the background
     * setter.
     */
    int sdkVersion;
    /**
     * The three state lists are rebuilt by each setTransparent call and stay null until init
     * reaches that call.
     */
    StateListDrawable normalBackground;
    StateListDrawable focusBackground;
    StateListDrawable selectedBackground;

    /**
     * Both constructors finish in init, which runs after ConstraintLayout's setup and the field
     * initializers, so getResources and the colour and width defaults are ready.
     */
    public ConstraintLayoutRoundRect(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ConstraintLayoutRoundRect(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    // ========================================================================
    // Initialize Method
    // ========================================================================
    private void init(Context context) {

        sdkVersion = Build.VERSION.SDK_INT;
        this.context = context;
        density = getResources().getDisplayMetrics().density;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Example: a panel reporting density 2.0 at 1920x1080 gets density 1.5, so cornerRadius
        // becomes (int)(22 * 1.5) = 33 px and the minimum size 75 px; a phone at density 3.0 keeps
        // 3.0 and gets 66 px and 150 px.
        if (density == 2.0f && screenWidth == 1920 && screenHeight == 1080) {
            isFullHdTv = true;
        } else {
            isFullHdTv = false;
        }
        if (isFullHdTv) {
            density = 1.5f;
        }
        // cornerRadius is scaled only here, and setTransparent reads the scaled value, so this
        // line must come before the setTransparent call below.
        cornerRadius = (int) (cornerRadius * density);
        this.setMinimumHeight((int) (50 * density));
        this.setMinimumWidth((int) (50 * density));
        // Padding is cleared because the outline is drawn inside the bounds by
        // RoundRectShapeDrawable, not in a padded border.
        this.setPadding(0,0,0,0);
        // Builds the first set of backgrounds with the Dark fill colours, which have full alpha
        // per their comments, and applies the normal one.
        setTransparent(false);


    }


    // ========================================================================
    // Focus Effect Method
    // ========================================================================

    public static StateListDrawable createStateDrawable(Context context, Drawable sLensDrawable,
                                                        Drawable normalDrawable, Drawable selectedColorDrawable, Drawable disabledDrawable) {

        // StateListDrawable uses the first entry whose states all match the view's current state,
        // so the order of addState calls decides the result. An enabled, pressed view gets
        // normalDrawable; enabled and focused gets selectedColorDrawable; any other enabled view
        // gets sLensDrawable.
        StateListDrawable drawable = new StateListDrawable();
        // Button pressed.
        drawable.addState(new int[]{
                android.R.attr.state_pressed,
                android.R.attr.state_enabled
        }, normalDrawable);
        // Button enabled and focused.
        drawable.addState(new int[]{
                android.R.attr.state_enabled,
                android.R.attr.state_focused
        }, selectedColorDrawable);
        // Button enabled.
        drawable.addState(new int[]{
                android.R.attr.state_enabled
        }, sLensDrawable);
        // Reached only by a disabled view, since any enabled view has already matched the
        // enabled-only entry above.
        drawable.addState(new int[]{
                android.R.attr.state_focused
        }, selectedColorDrawable);
        drawable.addState(new int[]{
                android.R.attr.state_window_focused
        }, disabledDrawable);
        // An empty state set matches any state, so it must stay last; an entry added after it
        // would never be chosen.
        drawable.addState(new int[]{
        }, sLensDrawable);

        return drawable;
    }
    /**
     * setBackground exists from API 16 (JELLY_BEAN); the annotation lets this compile for lower
     * minimum levels, and setButtonBackground calls it only on 16 or higher.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setBtnBackground(Drawable drawable) {
        this.setBackground(drawable);
    }
    /**
     * Used only below API 16, where setBackground is not available.
     */
    @SuppressWarnings("deprecation")
    private void setBtnBackgroundDrawable(Drawable drawable) {
        this.setBackgroundDrawable(drawable);
    }

    public void setButtonBackground(Drawable drawable) {

        // When the fallback flag is on, every request, including null, is replaced by the
        // DrawableIds.roundRectFallback resource, so the state lists built by setTransparent are
        // not shown.
        if(ButtonStyle.Flags.useFallbackBackground()){
            drawable = getResources().getDrawable(DrawableIds.roundRectFallback);
        }
        if (sdkVersion < 16) {
            setBtnBackgroundDrawable(drawable);
        }
        else {
            setBtnBackground(drawable);
        }
    }

    /**
     * Swaps between the focus and normal lists; because the enabled-and-focused entry of both is
     * the focus shape, a view that really has focus looks the same either way.
     */
    public void setFocusBackground(boolean isFocus) {
        if (isFocus) {
            setButtonBackground(focusBackground);
        } else {
            setButtonBackground(normalBackground);
        }
    }
    /**
     * The background is replaced first, then super.setSelected records the flag and refreshes
     * drawable state on the new list. Deselecting always restores normalBackground, even if
     * setFocusBackground(true) was the last call.
     */
    @Override
    public void setSelected(boolean isFocus) {
        if (isFocus) {
            setButtonBackground(selectedBackground);
        } else {
            setButtonBackground(normalBackground);
        }
        super.setSelected(isFocus);
    }

    public void setTransparent(Boolean transparent) {
        // One shape with the same radius on all eight values (an x and a y radius per corner) is
        // shared by the three drawables; each one resizes it to its canvas when drawing.
        RoundRectShape normal = new RoundRectShape(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, null, new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
        RoundRectShapeDrawable normalRoundButton = null;
        RoundRectShapeDrawable focusButton = null;
        RoundRectShapeDrawable selectedButton = null;

        // Style type 0 outlines the normal shape with normalStrokeColor, while type 1 and any
        // other value use disabledStrokeColor for it; in every branch focus and selected keep
        // their own stroke colours. transparent picks the Light fills, which have an AA alpha,
        // over the Dark ones.
        if(ThemeStyle.Resolver.getStyleType(context) == 0) {
            if (transparent) {
                normalRoundButton = new RoundRectShapeDrawable(
                        normal,
                        normalLightColor,
                        normalStrokeColor,
                        normalStrokeWidth
                );
                focusButton = new RoundRectShapeDrawable(
                        normal,
                        focusLightColor,
                        focusStrokeColor,
                        focusStrokeWidth
                );
                selectedButton = new RoundRectShapeDrawable(
                        normal,
                        selectedLightColor,
                        selectedStrokeColor,
                        selectedStrokeWidth
                );
            } else {
                normalRoundButton = new RoundRectShapeDrawable(
                        normal,
                        normalDarkColor,
                        normalStrokeColor,
                        normalStrokeWidth
                );
                focusButton = new RoundRectShapeDrawable(
                        normal,
                        focusDarkColor,
                        focusStrokeColor,
                        focusStrokeWidth
                );
                selectedButton = new RoundRectShapeDrawable(
                        normal,
                        selectedDarkColor,
                        selectedStrokeColor,
                        selectedStrokeWidth
                );
            }
        } else if(ThemeStyle.Resolver.getStyleType(context) == 1) {
            // Same drawables as style 0 except for the outline colour of the normal shape.
            if (transparent) {
                normalRoundButton = new RoundRectShapeDrawable(
                        normal,
                        normalLightColor,
                        disabledStrokeColor,
                        normalStrokeWidth
                );
                focusButton = new RoundRectShapeDrawable(
                        normal,
                        focusLightColor,
                        focusStrokeColor,
                        focusStrokeWidth
                );
                selectedButton = new RoundRectShapeDrawable(
                        normal,
                        selectedLightColor,
                        selectedStrokeColor,
                        selectedStrokeWidth
                );
            } else {
                normalRoundButton = new RoundRectShapeDrawable(
                        normal,
                        normalDarkColor,
                        disabledStrokeColor,
                        normalStrokeWidth
                );
                focusButton = new RoundRectShapeDrawable(
                        normal,
                        focusDarkColor,
                        focusStrokeColor,
                        focusStrokeWidth
                );
                selectedButton = new RoundRectShapeDrawable(
                        normal,
                        selectedDarkColor,
                        selectedStrokeColor,
                        selectedStrokeWidth
                );
            }
        } else {
            // Any other style value gets exactly the drawables of style 1.
            if (transparent) {
                normalRoundButton = new RoundRectShapeDrawable(
                        normal,
                        normalLightColor,
                        disabledStrokeColor,
                        normalStrokeWidth
                );
                focusButton = new RoundRectShapeDrawable(
                        normal,
                        focusLightColor,
                        focusStrokeColor,
                        focusStrokeWidth
                );
                selectedButton = new RoundRectShapeDrawable(
                        normal,
                        selectedLightColor,
                        selectedStrokeColor,
                        selectedStrokeWidth
                );
            } else {
                normalRoundButton = new RoundRectShapeDrawable(
                        normal,
                        normalDarkColor,
                        disabledStrokeColor,
                        normalStrokeWidth
                );
                focusButton = new RoundRectShapeDrawable(
                        normal,
                        focusDarkColor,
                        focusStrokeColor,
                        focusStrokeWidth
                );
                selectedButton = new RoundRectShapeDrawable(
                        normal,
                        selectedDarkColor,
                        selectedStrokeColor,
                        selectedStrokeWidth
                );
            }
        }

        // In all three lists the enabled-and-focused entry is focusButton, so a focused view shows
        // the focus shape whichever list is active; only the enabled entry differs between the
        // lists.
        normalBackground = createStateDrawable(context, normalRoundButton, null, focusButton, null);
        focusBackground = createStateDrawable(context, focusButton, null, focusButton, null);
        selectedBackground = createStateDrawable(context, selectedButton, null, focusButton, null);
        // The view always returns to the normal list after a rebuild, even if it was selected or
        // showing the focus list before this call.
        setButtonBackground(normalBackground);
    }

    // ========================================================================
    // Custom View Class Area
    // ========================================================================
    public class RoundRectShapeDrawable extends ShapeDrawable {

        /**
         * Two paints derived from ShapeDrawable's own paint: fillPaint fills the shape and
         * strokePaint outlines it.
         */
        private final Paint fillPaint, strokePaint;
        /**
         * Stroke width in pixels, already multiplied by the outer layout's density, which this
         * inner, non-static class reads directly.
         */
        private int strokeWidth = 0;

        public RoundRectShapeDrawable(
                Shape s,
                int shapeColor,
                int strokeColor,
                int strokeWidth) {
            // Example: a stroke width of 4 becomes 8 px at density 2.0 and 6 px under the 1.5 Full
            // HD override.
            super(s);
            // dp to px
            this.strokeWidth = (int) (strokeWidth * density);
            // --------------------------------------------------------------------
            // Background
            fillPaint = new Paint(getPaint());                       // new Paint
            // fillPaint starts as a copy of the ShapeDrawable paint, so it keeps that paint's
            // flags before its style and colour are set.
            fillPaint.setStyle(Paint.Style.FILL);                    // Shape filling
            fillPaint.setColor(shapeColor);

            // --------------------------------------------------------------------
            // Stroke
            strokePaint = new Paint(fillPaint);
            // strokePaint copies fillPaint, then overrides the style, width and colour.
            strokePaint.setStyle(Paint.Style.STROKE);                // On edge filling style
            strokePaint.setStrokeWidth(this.strokeWidth);           // 設定 edge 線條 width

            strokePaint.setColor(strokeColor);
        }

        @Override
        protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
            // Ignores the paint argument and draws twice: the shape is resized to the clip's right
            // and bottom edges and filled, then the canvas is mapped onto a rectangle inset by
            // half the stroke width before stroking. A stroke is centred on its path, so without
            // the inset its outer half would fall outside the bounds. Example: an 8 px stroke on a
            // 200 x 100 clip maps onto (4, 4, 196, 96); strokeWidth / 2 is integer division, so a
            // 5 px stroke insets by 2.
            shape.resize(canvas.getClipBounds().right, canvas.getClipBounds().bottom);
            shape.draw(canvas, fillPaint);
            // scale and translate the shape so the stroke stays inside the bounds
            Matrix matrix = new Matrix();
            matrix.setRectToRect(
                    new RectF(0, 0, canvas.getClipBounds().right, canvas.getClipBounds().bottom),
                    new RectF(strokeWidth / 2, strokeWidth / 2, canvas.getClipBounds().right - strokeWidth / 2, canvas.getClipBounds().bottom - strokeWidth / 2),
                    android.graphics.Matrix.ScaleToFit.FILL);
            // The fill was drawn before this concat, so only the stroke is scaled and shifted.
            canvas.concat(matrix);
            shape.draw(canvas, strokePaint);
        }

    }

}
