/*
 * A RelativeLayout whose background is a rounded rectangle drawn in code, with a fill and an inset
 * border chosen by view state. setTransparent builds three state-list backgrounds (normal, focused
 * and selected) from BorderDrawable instances that share one shape, then shows the normal one.
 * setFocusBackground and setSelected switch among these backgrounds. BorderDrawable reads the
 * outer view's density, so initialize sets density before it calls setTransparent. Passing true
 * picks a partly see-through fill and false an opaque one; the borders are the same in both.
 */
package com.normedex.lib.view.v2;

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
import android.widget.RelativeLayout;

public class RelativeLayoutRoundRect extends RelativeLayout {
    /**
     * In dp until initialize scales it; at 0 the corners stay square.
     */
    private int cornerRadius = 0;
    // The stroke width is based on dp
    private final int normalStrokeWidth = 5;
    private final int focusedStrokeWidth = 5;
    private final int selectedStrokeWidth = 5;
    /**
     * Alpha byte 0xAA gives a partly see-through fill, used by setTransparent(true);
     * focusedFillColor is the full-alpha variant used otherwise.
     */
    private final int normalFillColor = 0xAA24062C;
    private final int normalStrokeColor = 0x24062C;
    private final int focusedFillColor = 0xFF24062C;
    /**
     * Its alpha byte is 00, so the normal border drawn with it does not show. pressedStrokeColor
     * has full alpha and draws the visible border of the focused and selected drawables.
     */
    private final int focusedStrokeColor = 0x58C5E1;
    private final int selectedFillColor = 0xAA24062C;
    private final int selectedStrokeColor = 0x24062C;
    private final int focusedFillColor2 = 0xFF24062C;
    private final int pressedFillColor = 0xFF58C5E1;
    private final int disabledFillColor = 0xAA24062C;
    private final int disabledStrokeColor = 0x24062C;
    private final int disabledStrokeColor2 = 0xFF24062C;
    private final int pressedStrokeColor = 0xFF58C5E1;
    private Context context;
    StateListDrawable normalBackground;
    StateListDrawable focusedBackground;
    StateListDrawable selectedBackground;
    int sdkVersion;
    float density;

    public RelativeLayoutRoundRect(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public RelativeLayoutRoundRect(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * Same first-match state list as LitvButton's: enabled with focus must come before enabled
     * alone, and the empty set at the end is the fallback.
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

    private void initialize(Context context) {
        sdkVersion = Build.VERSION.SDK_INT;
        this.context = context;
        // tunner from dp to pixel
        density = getResources().getDisplayMetrics().density;
        // Truncating cast; with the starting value 0 the radius stays 0 at any density.
        cornerRadius = (int) (cornerRadius * density);
        // Minimum of 50 by 50 units, e.g. 100 by 100 pixels at density 2.0.
        setMinimumHeight((int)(50*density));
        setMinimumWidth((int)(50*density));
        setPadding(0, 0, 0, 0);
        // RelativeLayout Background
        setTransparent(false);
    }

    /**
     * Non-static inner class, so each instance reads density from its enclosing layout and must be
     * built only after initialize has set it.
     */
    public class BorderDrawable extends ShapeDrawable {
        private final Paint fillPaint, strokePaint;
        private int strokeWidth = 0;

        public BorderDrawable(Shape s, int fillPaintColor, int strokePaintColor, int strokeWidth) {
            super(s);
            // changing stroke width from dp to pixel
            this.strokeWidth = (int)((float)strokeWidth*density);
            // Copies the ShapeDrawable's own paint so its flags carry over, then forces fill
            // style; onDraw ignores its paint argument and uses these two.
            fillPaint = new Paint(this.getPaint());
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(fillPaintColor);

            // Copied from the fill paint, so only style, width and color differ.
            strokePaint = new Paint(fillPaint);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(this.strokeWidth);
            strokePaint.setColor(strokePaintColor);
        }

        @Override
        protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
            // Sizes the shape to the clip bounds' right and bottom edges, so the drawing assumes
            // the clip starts at the origin.
            shape.resize(canvas.getClipBounds().right, canvas.getClipBounds().bottom);
            // The fill is drawn first at full size, so the stroke painted afterwards sits on top.
            shape.draw(canvas, fillPaint);

            // A stroke is centred on its path, so half of it would fall outside the canvas; the
            // matrix shrinks the path inward by half the stroke width on every side. A 200 by 100
            // clip with a 10-pixel stroke maps to 5..195 by 5..95. strokeWidth/2 is integer
            // division, so a 7-pixel stroke insets by 3.
            Matrix matrix = new Matrix();
            matrix.setRectToRect(
                    new RectF(0, 0, canvas.getClipBounds().right, canvas.getClipBounds().bottom),
                    new RectF(strokeWidth/2, strokeWidth/2, canvas.getClipBounds().right-strokeWidth/2, canvas.getClipBounds().bottom-strokeWidth/2),
                    Matrix.ScaleToFit.FILL);
            // concat changes the canvas matrix for the rest of this draw, which is why the fill is
            // painted before it.
            canvas.concat(matrix);
            shape.draw(canvas, strokePaint);
        }
    }
    public void setButtonBackground (Drawable drawable)
    {
        // setBackground exists from API 16 on; older versions go through the deprecated
        // setBackgroundDrawable.
        if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN){
            setBtnBackgroundDrawable(drawable);
        }else {
            setBtnBackground(drawable);
        }
    }

    /**
     * Switches the background by hand, whatever the view's real focus; the focused background
     * shows its focused border in both the enabled and focused states.
     */
    public void setFocusBackground(boolean isFocus)
    {
        if(isFocus) {
            setButtonBackground(focusedBackground);
        } else {
            setButtonBackground(normalBackground);
        }
    }

    /**
     * The selected list uses its own border in the enabled and fallback states and the focused
     * border when focused; super then records the selection.
     */
    @Override public void setSelected(boolean isSelected) {
        if(isSelected) {
            setButtonBackground(selectedBackground);
        } else {
            setButtonBackground(normalBackground);
        }
        super.setSelected(isSelected);
    }

    // Set transparent
    public void setTransparent(Boolean isTransparent)
    {
        // Unboxing means a null argument throws. The two branches differ only in fill color: alpha
        // 0xAA when transparent, full alpha otherwise.
        if (isTransparent) {
            // Eight values give the x and y radii for the four corners in turn; with a null inset
            // the shape is a solid rounded rectangle.
            float[] radiiNormal = { cornerRadius,   cornerRadius,  cornerRadius,  cornerRadius,  cornerRadius,  cornerRadius,  cornerRadius,  cornerRadius };
            RectF insetNormal = null;
            float[] radiiRectNormal = { cornerRadius,   cornerRadius,  cornerRadius,  cornerRadius,  cornerRadius,  cornerRadius,  cornerRadius,  cornerRadius };

            // Creating background shape
            RoundRectShape shapeNormal = new RoundRectShape(radiiNormal, insetNormal, radiiRectNormal);
            // One shape instance is shared by all three drawables, and each onDraw resizes it to
            // its own clip bounds before drawing.
            BorderDrawable normalBorderDr = new BorderDrawable(shapeNormal, normalFillColor, focusedStrokeColor, normalStrokeWidth);

            BorderDrawable focusedBorderDr = new BorderDrawable(shapeNormal, normalFillColor, pressedStrokeColor, focusedStrokeWidth);

            BorderDrawable selectedBorderDr = new BorderDrawable(shapeNormal, normalFillColor, pressedStrokeColor, selectedStrokeWidth);

            // Rebuilt on every call, after which the layout shows normalBackground, so calling
            // this on a selected view shows the normal look until setSelected runs again.
            normalBackground = createStateBackground(context, normalBorderDr, null, focusedBorderDr, null);
            focusedBackground = createStateBackground(context, focusedBorderDr, null, focusedBorderDr, null);
            selectedBackground = createStateBackground(context, selectedBorderDr, null, focusedBorderDr, null);
        } else {

            float[] radiiNormal = { cornerRadius,   cornerRadius,  cornerRadius,  cornerRadius,  cornerRadius,  cornerRadius,  cornerRadius,  cornerRadius };
            RectF insetNormal = null;
            float[] radiiRectNormal = { cornerRadius,   cornerRadius,  cornerRadius,  cornerRadius,  cornerRadius,  cornerRadius,  cornerRadius,  cornerRadius };

            // Creating background shape
            RoundRectShape shapeNormal = new RoundRectShape(radiiNormal, insetNormal, radiiRectNormal);
            BorderDrawable normalBorderDr = new BorderDrawable(shapeNormal, focusedFillColor, focusedStrokeColor, normalStrokeWidth);

            BorderDrawable focusedBorderDr = new BorderDrawable(shapeNormal, focusedFillColor, pressedStrokeColor, focusedStrokeWidth);

            BorderDrawable selectedBorderDr = new BorderDrawable(shapeNormal, focusedFillColor, pressedStrokeColor, selectedStrokeWidth);

            normalBackground = createStateBackground(context, normalBorderDr, null, focusedBorderDr, null);
            focusedBackground = createStateBackground(context, focusedBorderDr, null, focusedBorderDr, null);
            selectedBackground = createStateBackground(context, selectedBorderDr, null, focusedBorderDr, null);
        }
        // Default background
        setButtonBackground(normalBackground);
    }

    // Switch Background
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setBtnBackground(Drawable drawable) {
        RelativeLayoutRoundRect.this.setBackground(drawable);
    }

    // Switch Background
    @SuppressWarnings("deprecation")
    private void setBtnBackgroundDrawable(Drawable drawable) {
        RelativeLayoutRoundRect.this.setBackgroundDrawable(drawable);
    }
}
