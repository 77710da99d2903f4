/*
 * A RelativeLayout that paints itself with a filled and outlined rounded rectangle, whose look
 * switches among a normal, a focus and a selected state list. The constructors run initView, which
 * derives the density (forced to 1.5 on a density-2.0 1920x1080 screen) and scales the corner
 * radius and minimum size. initView then calls setTransparent(false), so all three lists exist
 * before setSelected or setFocusBackground swaps them in. setTransparent picks fill and stroke
 * colors from the ThemeStore theme value and the transparency flag. Every background passes
 * through setButtonBackground, which substitutes one fixed resource when
 * DeviceInfo.useFixedBackground() returns true.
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
import android.widget.RelativeLayout;

import device.DeviceInfo;
import theme.prefs.ThemeStore;

public class RelativeLayoutRoundRect extends RelativeLayout {

	/**
	 * This raw value is scaled once in initView, e.g. 22 becomes 33 at density 1.5.
	 */
	private int cornerRadius = 22; 
	/** for border stroke. */
	public class StrokedShapeDrawable extends ShapeDrawable {
		
		private final Paint fillPaint;
		private final Paint strokePaint;

		private int strokeWidth = 0;
		
		/**
		 * As an inner class it reads the layout's adjusted density, so a stroke of 4 gives a 6 px
		 * line at 1.5. The stroke paint is copied from the fill paint, so it shares the same flags
		 * and differs only in style, width and color.
		 */
		public StrokedShapeDrawable(Shape shape, int color, int strokeColor, int stroke) {
			super(shape);
			
			strokeWidth = (int) (stroke * density);
			
			fillPaint = new Paint(this.getPaint());
			fillPaint.setStyle(Paint.Style.FILL);
			fillPaint.setColor(color);

			strokePaint = new Paint(fillPaint);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setStrokeWidth(strokeWidth);
			strokePaint.setColor(strokeColor);
		}

		/**
		 * Ignores the paint argument and draws twice. First it fills the whole clip area, then it
		 * maps the shape into a rect inset by half the stroke width on each side, so the stroke,
		 * which is centred on the outline, stays inside the bounds. With a 6 px stroke on a
		 * 200x100 clip the outline runs from 3,3 to 197,97; integer halving insets a 5 px stroke
		 * by 2.
		 */
		@Override
		protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
			shape.resize(
					canvas.getClipBounds().right, 
					canvas.getClipBounds().bottom);			
			shape.draw(canvas, fillPaint);
			Matrix matrix = new Matrix();
			matrix.setRectToRect(
					new RectF(
							0, 
							0, 
							canvas.getClipBounds().right, 
							canvas.getClipBounds().bottom),
					new RectF(
							(strokeWidth) / 2, 
							(strokeWidth) / 2,
							canvas.getClipBounds().right - strokeWidth / 2,
							canvas.getClipBounds().bottom - strokeWidth / 2), Matrix.ScaleToFit.FILL);
			canvas.concat(matrix);
			shape.draw(canvas, strokePaint);
		}
	}


	/** stroke width for normal state. */
	private final int normalStrokeWidth = 4;
	/** stroke width for focused state. */
	private final int focusStrokeWidth = 4;
	/** stroke width for selected state. */
	private final int selectedStrokeWidth = 4;

	/** fill color for normal state. */
	private final int normalFillColor =     0xaa24062c; 
	/** border color for normal state. */
	private final int normalBorderColor =   0x0024062c; 
	/** shadow color for normal state. */
	private final int normalShadowColor =   0xff24062c; 

    /** pressed background color. */
	private final int pressedFillColor =    0xff7e56c5; 
	/** pressed stroke color. */
	private final int pressedBorderColor =  0xaa24062c; 	
    /** pressed shadow color. */
	private final int pressedShadowColor =  0x0024062c;

	/** fill color for focused state. */
	private final int focusFillColor =     0xff24062c; 
	/** stroke color for focused state. */
	private final int focusBorderColor =     0xffffff00; 
    /** shadow color for focused state. */
	private final int focusShadowColor =    0xaa24062c; 

	/** fill color for selected state. */
	private final int selectedFillColor =     0x0024062c; 
	/** stroke color for selected state. */
	private final int selectedBorderColor =     0xff24062c;
    /** shadow color for selected state. */
	private final int selectedShadowColor =    0xff669900;

	/** fill color for disabled state. */
	private final int disabledFillColor =     0xaa24062c;
	/** stroke color for disabled state. */
	private final int disabledBorderColor =     0xff24062c;
    /** shadow color for disabled state. */
	private final int disabledShadowColor =    0xff745c90;

    /** highlight background color. */
	private final int highlightFillColor =  0xaa24062c; 
	/** highlight stroke color. */
	private final int highlightBorderColor =  0xff24062c; 
    /** highlight shadow color. */
	private final int highlightShadowColor =  0xffffff00;

	/** checked background color. */
	private final int checkedFillColor =   0xaa24062c; 
	/** checked stroke color. */
	private final int checkedBorderColor =   0xff24062c; 
    /** checked shadow color. */
	private final int checkedShadowColor =   0xff669900; 
	
	
	/** normal background for RelativeLayoutroundRect. */
	StateListDrawable normalBackground;    
	
	/** focus background for RelativeLayoutroundRect. */
   	StateListDrawable focusBackground;

   	/** selected background for RelativeLayoutroundRect. */
    StateListDrawable selectedBackground;
    
	int sdkVersion;
	float density;
	/**
	 * Kept for the ThemeStore lookup and the createStateDrawable calls in setTransparent, which
	 * can run again after construction.
	 */
	private Context context;
	
	private int screenWidth;
	private int screenHeight;


	private boolean isTvLayout = false;

	public RelativeLayoutRoundRect(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public RelativeLayoutRoundRect(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(Context context) {

		sdkVersion = Build.VERSION.SDK_INT;
		this.context = context;
        density = getResources().getDisplayMetrics().density;
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		
		if(density == 2.0f && screenWidth == 1920 && screenHeight == 1080 ){
			isTvLayout = true;
		}else{
			isTvLayout = false;
		}        

		if(isTvLayout){
			// The forced density also scales the stroke widths, because StrokedShapeDrawable reads
			// this field.
			density = 1.5f;
		} 

		cornerRadius = (int)(cornerRadius* density);
		// Sets a minimum size of 50 in the adjusted density, e.g. 75 px at 1.5.
		this.setMinimumHeight((int)(50f*density));
		this.setMinimumWidth((int)(50f*density));
		setPadding(0, 0, 0, 0);
		setTransparent(false);
	}
	
	/**
	 * Uses the same first-match order as the radio button's copy. In focusBackground the normal
	 * and focused slots hold the same drawable, so that list shows the focus look in every state.
	 */
	public static StateListDrawable createStateDrawable(
    		Context context,
            Drawable normalDrawable,
            Drawable pressedDrawable,
            Drawable focusedDrawable,
            Drawable focusedUnfocusableDrawable) { 

        StateListDrawable drawable = new StateListDrawable();

        drawable.addState(
        		new int[] {
        				android.R.attr.state_pressed, 
        				android.R.attr.state_enabled }, 
        				pressedDrawable); 
        drawable.addState(
        		new int[] { 
        				android.R.attr.state_enabled, 
        				android.R.attr.state_focused }, 
        				focusedDrawable); 
        drawable.addState(
        		new int[] { 
        				android.R.attr.state_enabled }, 
        				normalDrawable); 
        drawable.addState(
        		new int[] { 
        				android.R.attr.state_focused }, 
        				focusedDrawable);

        drawable.addState(
        		new int[] { 
        				android.R.attr.state_window_focused }, 
        				focusedUnfocusableDrawable);
        drawable.addState(
        		new int[] { }, 
        		normalDrawable); 

        return drawable;
    }
   
	public void setButtonBackground(Drawable bg){
		// When this returns true, every state list passed in is ignored, so selection and focus no
		// longer change the look.
		if(DeviceInfo.useFixedBackground()){
			bg=getResources().getDrawable(R.drawable.litv_8800_list_item_bg_d);
		}
    	// setBackground exists from API 16 on; older versions go through setBackgroundDrawable.
    	if(sdkVersion < 16){
			setBtnBackgroundDrawable(bg);
    	}else{
			setBtnBackground(bg);
    	}
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setBtnBackground(Drawable bg){
		setBackground(bg);
	}
	
	private void setBtnBackgroundDrawable(Drawable bg){
		setBackgroundDrawable(bg);
	}
	
	/**
	 * A later setSelected call replaces whichever list this sets.
	 */
	public void setFocusBackground(boolean mode){
		if(mode){
			setButtonBackground(focusBackground);
		}else{
			setButtonBackground(normalBackground);
		}
	} 

	@Override
	public void setSelected(boolean selected) {
   	    if (selected) { 	 
			setButtonBackground(selectedBackground);    	    	
		}else { 
			setButtonBackground(normalBackground);    	    	
        }    	 
   		super.setSelected(selected);
	}
	
	public void setTransparent(Boolean isTransparent){

		// Eight radii, an x and a y for each corner, all equal. The inner radii are passed with a
		// null inset, so the shape has no inner cutout.
		float[] normalFrameRect = new float[] { 
				cornerRadius, cornerRadius, 
				cornerRadius, cornerRadius, 
				cornerRadius, cornerRadius, 
				cornerRadius, cornerRadius };
		float[] normalInsetrect = new float[] { 
				cornerRadius, cornerRadius, 
				cornerRadius, cornerRadius, 
				cornerRadius, cornerRadius, 
				cornerRadius, cornerRadius };
		RoundRectShape normalRoundRectShape = new RoundRectShape( 
				normalFrameRect, 
				null, 
				normalInsetrect );		
		
		StrokedShapeDrawable normalFillDrawable = null;
		StrokedShapeDrawable focusDrawable = null;
		StrokedShapeDrawable selectedFillDrawable = null;
		
		// Theme 0 differs from the others only in the normal stroke color; theme 1 and any other
		// value build identical drawables. In every branch the transparent flag only lowers the
		// fill alpha from 0xff to 0xaa, and each stroke is 4 before density scaling.
		if(ThemeStore.loadTheme(context) == 0){
			if(isTransparent){
				normalFillDrawable = new StrokedShapeDrawable(
						normalRoundRectShape, 
						0xaa24062c, 0xff7e56c5, 4);
				focusDrawable = new StrokedShapeDrawable(
						normalRoundRectShape, 
						0xaa24062c, 0xffffff00, 4);
				selectedFillDrawable = new StrokedShapeDrawable(
						normalRoundRectShape, 
						0xaa24062c, 0xff669900, 4);	
			}else{
				normalFillDrawable = new StrokedShapeDrawable(
						normalRoundRectShape, 
						0xff24062c, 0xff7e56c5, 4);
				focusDrawable = new StrokedShapeDrawable(
						normalRoundRectShape, 
						0xff24062c, 0xffffff00, 4);
				selectedFillDrawable = new StrokedShapeDrawable(
						normalRoundRectShape, 
						0xff24062c, 0xff669900, 4);	
			}	
		}else if(ThemeStore.loadTheme(context) == 1){
			if(isTransparent){
				normalFillDrawable = new StrokedShapeDrawable(
						normalRoundRectShape, 
						0xaa24062c, 0xff745c90, 4);
				focusDrawable = new StrokedShapeDrawable(
						normalRoundRectShape, 
						0xaa24062c, 0xffffff00, 4);
				selectedFillDrawable = new StrokedShapeDrawable(
						normalRoundRectShape, 
						0xaa24062c, 0xff669900, 4);	
			}else{
				normalFillDrawable = new StrokedShapeDrawable(
						normalRoundRectShape, 
						0xff24062c, 0xff745c90, 4);
				focusDrawable = new StrokedShapeDrawable(
						normalRoundRectShape, 
						0xff24062c, 0xffffff00, 4);
				selectedFillDrawable = new StrokedShapeDrawable(
						normalRoundRectShape, 
						0xff24062c, 0xff669900, 4);	
			}			
		}else{
			if(isTransparent){
				normalFillDrawable = new StrokedShapeDrawable(
						normalRoundRectShape, 
						0xaa24062c, 0xff745c90, 4);
				focusDrawable = new StrokedShapeDrawable(
						normalRoundRectShape, 
						0xaa24062c, 0xffffff00, 4);
				selectedFillDrawable = new StrokedShapeDrawable(
						normalRoundRectShape, 
						0xaa24062c, 0xff669900, 4);	
			}else{
				normalFillDrawable = new StrokedShapeDrawable(
						normalRoundRectShape, 
						0xff24062c, 0xff745c90, 4);
				focusDrawable = new StrokedShapeDrawable(
						normalRoundRectShape, 
						0xff24062c, 0xffffff00, 4);
				selectedFillDrawable = new StrokedShapeDrawable(
						normalRoundRectShape, 
						0xff24062c, 0xff669900, 4);	
			}
		}	

		// All three lists reuse the same focusDrawable in the focused slot, so a focused view
		// looks the same whether or not it is selected.
		normalBackground = createStateDrawable(
				context,
				normalFillDrawable, 
				null, 
				focusDrawable, 
				null);
		focusBackground = createStateDrawable(
				context,
				focusDrawable, 
				null, 
				focusDrawable, 
				null);
		selectedBackground = createStateDrawable(
				context,
				selectedFillDrawable, 
				null, 
				focusDrawable, 
				null);
   	    // Resets to the normal list, so calling setTransparent on a selected view, or one in focus
   	    // mode, drops that look until the next state call.
   	    setButtonBackground(normalBackground);

	}

}
