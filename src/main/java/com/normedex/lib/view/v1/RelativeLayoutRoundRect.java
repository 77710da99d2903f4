/*
 * Lays out children in a RelativeLayout drawn over a rounded rectangle with a coloured border for
 * normal, focus and selected looks. Both constructors run initialize. It scales the corner radius
 * by density, sets a 50-unit minimum size, clears padding and calls setTransparent(false).
 * setTransparent rebuilds all three background lists with either a translucent or an opaque fill
 * and installs the normal one. setSelected and setFocusBackground only swap which prebuilt list is
 * the background, through setButtonBackground, which chooses the setter by API level.
 */
package com.normedex.lib.view.v1;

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
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

public class RelativeLayoutRoundRect extends RelativeLayout {
	
	
	/**
	 * Starts in density-independent units and is replaced by its pixel value in initialize.
	 */
	private int cornerRadius = 22;
	
	private final int defaultMargin = 4;
	private final int defaultPadding = 4;
	private final int defaultInset = 4;
	
	/**
	 * Fill for setTransparent(true): the same RGB as normalTextColor but with alpha byte 0xAA
	 * instead of 0xFF, so it is partly see-through.
	 */
	private final int normalFillColor = 0xAA24062C;
	private final int normalStrokeColor = 0x0024062C;
	/**
	 * Used by setTransparent(false) as the opaque fill, not for text.
	 */
	private final int normalTextColor = 0xFF24062C;
	/**
	 * Border colour of the normal drawable.
	 */
	private final int focusStrokeColor = 0xFF7E56C5;
	
	private final int selectedFillColor = 0xAA24062C;
	private final int selectedStrokeColor = 0x0024062C;
	private final int selectedTextColor = 0xFF24062C;
	
	/**
	 * Used as the border colour of the focus drawable, not as a fill.
	 */
	private final int focusFillColor = 0xffffff00;
	
	private final int pressedFillColor = 0xAA24062C;
	private final int pressedStrokeColor = 0x0024062C;
	private final int pressedTextColor = 0xFF24062C;
	
	/**
	 * Border colour of the selected drawable.
	 */
	private final int shadowColor = 0xff669900;
	
	
	/**
	 * Replaced on every setTransparent call.
	 */
	StateListDrawable normalBackground;
	StateListDrawable focusBackground;
	StateListDrawable selectedBackground;
	
	/**
	 * sdkVersion and density must be set before setTransparent runs, since the backgrounds and
	 * drawables read them.
	 */
	int sdkVersion;
	float density;
	private Context context;
	
	
	public RelativeLayoutRoundRect(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }
	
	public RelativeLayoutRoundRect(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }
	
	private void initialize(Context context) {
        // Set first because setTransparent, called at the end, needs both sdkVersion and density.
        sdkVersion = android.os.Build.VERSION.SDK_INT;
        
        this.context = context;
        
        DisplayMetrics dm = getResources().getDisplayMetrics();
        density = dm.density;
        
        // Truncated to int: 22 at density 1.5 gives 33, and at 1.33 gives 29.
        cornerRadius *= density;
        
        // At density 1.5 the minimum is 75 pixels each way.
        this.setMinimumHeight((int)(50*density));
        this.setMinimumWidth((int)(50*density));
        
        
        
        // Zero padding lets children reach the edges and overlap the 4-unit border.
        this.setPadding(0, 0, 0, 0);
        this.setTransparent(false);
        
        
    }
	
	/**
	 * Matched top to bottom, first hit wins, so the pressed and focused pairs must precede the
	 * lone enabled entry; null drawables are stored as given.
	 */
	public static StateListDrawable createStateDrawable(Context context, Drawable normalDrawable,
            Drawable pressedDrawable, Drawable focusedDrawable, Drawable windowFocusedDrawable) {

        StateListDrawable background = new StateListDrawable();
        background.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled },

        pressedDrawable);
        background.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused },

        focusedDrawable);
        background.addState(new int[] { android.R.attr.state_enabled }, normalDrawable);

        background.addState(new int[] { android.R.attr.state_focused }, focusedDrawable);

        background.addState(new int[] { android.R.attr.state_window_focused }, windowFocusedDrawable);

        background.addState(new int[] {}, normalDrawable);

        return background;
    }
	
	/**
	 * setBackground exists only from API 16, so older levels use the deprecated setter.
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
	 * Swaps the background without changing the view's focus or selected flags, so a later
	 * setSelected or setTransparent replaces it.
	 */
	public void setFocusBackground(boolean focused){
		if(focused){
			setButtonBackground(focusBackground);
		}else{
			setButtonBackground(normalBackground);
		}
	}
	
	/**
	 * Only the background changes here; super.setSelected runs last, so its state refresh reaches
	 * the new list.
	 */
	@Override
    public void setSelected(boolean bSelected) {

        if (bSelected) {

            setButtonBackground(selectedBackground);

            
        }

        else {

            setButtonBackground(normalBackground);

            
        }
        super.setSelected(bSelected);
    }

    @SuppressWarnings("deprecation")

    private void setBtnBackgroundDrawable(Drawable drawable) {

        setBackgroundDrawable(drawable);

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)

    private void setBtnBackground(Drawable drawable) {

        setBackground(drawable);

    }
    
    /**
     * b is unboxed, so null throws NullPointerException. Both branches build the same shape and
     * borders and differ only in the fill: translucent for true, opaque for false.
     */
    public void setTransparent(Boolean b){
    	if(b){
	    	float[] outerR = new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius };
	        float[] innerR = new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius };
	        // The null inset makes a solid rounded rectangle, and outerR and innerR hold the same
	        // radius for every corner.
	        RoundRectShape rr = new RoundRectShape(outerR, null, innerR);
	        // Border width 4 is scaled by density inside the drawable; the three drawables share
	        // shape and fill and differ only in border colour.
	        RoundRectBorderDrawable normalDrawable = new RoundRectBorderDrawable(rr, normalFillColor, focusStrokeColor, 4);
	        RoundRectBorderDrawable focusDrawable = new RoundRectBorderDrawable(rr, normalFillColor, focusFillColor, 4);
	        RoundRectBorderDrawable selectedDrawable = new RoundRectBorderDrawable(rr, normalFillColor, shadowColor, 4);
	        
	        
	        // Normal and selected lists switch to focusDrawable in focused states, while
	        // focusBackground shows it in every state that has a drawable.
	        normalBackground = createStateDrawable(context, normalDrawable, null, focusDrawable, null);
	        focusBackground = createStateDrawable(context, focusDrawable, null, focusDrawable, null);
	        selectedBackground = createStateDrawable(context, selectedDrawable, null, focusDrawable, null);
    	}else{
    		
    		float[] outerR = new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius };
	        float[] innerR = new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius };
	        RoundRectShape rr = new RoundRectShape(outerR, null, innerR);
	        RoundRectBorderDrawable normalDrawable = new RoundRectBorderDrawable(rr, normalTextColor, focusStrokeColor, 4);
	        RoundRectBorderDrawable focusDrawable = new RoundRectBorderDrawable(rr, normalTextColor, focusFillColor, 4);
	        RoundRectBorderDrawable selectedDrawable = new RoundRectBorderDrawable(rr, normalTextColor, shadowColor, 4);
	        
	        
	        normalBackground = createStateDrawable(context, normalDrawable, null, focusDrawable, null);
	        focusBackground = createStateDrawable(context, focusDrawable, null, focusDrawable, null);
	        selectedBackground = createStateDrawable(context, selectedDrawable, null, focusDrawable, null);
    		
    	}
    	
    	// Always installs the normal list, replacing any selected or focus background that was
    	// showing, even while the view stays marked selected.
    	setButtonBackground(normalBackground);
    }
    
    
    /**
     * An inner class, so its stroke width depends on the outer density being set first.
     */
    public class RoundRectBorderDrawable extends ShapeDrawable {

        private final Paint           fillPaint, strokePaint;
        private int strokeWidth = 0;

        public RoundRectBorderDrawable(Shape s, int color, int stroke, int strokeWidth) {

            super(s);
            // 4 at density 1.5 gives a 6-pixel stroke.
            this.strokeWidth = (int)(strokeWidth*density);
            // Fill and stroke paints share the base paint's settings and differ only in style,
            // width and colour.
            fillPaint = new Paint(getPaint());
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(color);

            strokePaint = new Paint(fillPaint);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(this.strokeWidth);

            strokePaint.setColor(stroke);

        }

        

        @Override

        protected void onDraw(Shape shape, Canvas canvas, Paint paint) {

            // The shape is sized to the clip bounds' right and bottom edges, then filled at full
            // size.
            shape.resize(canvas.getClipBounds().right, canvas.getClipBounds().bottom);
            shape.draw(canvas, fillPaint);
            // Inset the stroke by half its width so it stays inside the bounds
            Matrix m = new Matrix();
            // On a 300 by 75 area with a 6-pixel stroke, the target is (3, 3, 297, 72), so the
            // centred stroke's outer edge meets the bounds.
            m.setRectToRect(new RectF(0, 0, canvas.getClipBounds().right, canvas.getClipBounds().bottom), new RectF(strokeWidth / 2, strokeWidth / 2, canvas.getClipBounds().right - (strokeWidth / 2), canvas.getClipBounds().bottom - (strokeWidth / 2)), Matrix.ScaleToFit.FILL);
            canvas.concat(m);
            // The stroke is drawn through the scaling matrix, so its width shrinks by the same
            // small factor.
            shape.draw(canvas, strokePaint);

        }

    }
}
