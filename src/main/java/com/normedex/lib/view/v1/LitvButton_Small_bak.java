/*
 * Draws a fixed-size Button whose rounded, density-scaled background and text colour follow focus
 * and selection. The constructor runs initialize. It converts the size and corner fields to
 * pixels, builds filled and bordered SmallBorderDrawable instances, and wraps them in two
 * StateListDrawables and two ColorStateLists. setSelected switches between the unselected and
 * selected pairs. setButtonBackground picks the background setter from the API level read in
 * initialize. Each drawable fills its shape, then strokes it again, pulled inward so the border
 * stays inside the view.
 */
package com.normedex.lib.view.v1;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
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
import android.util.TypedValue;
import android.widget.Button;

public class LitvButton_Small_bak extends Button {

	/**
	 * Text size in scaled pixels, applied with COMPLEX_UNIT_SP in initialize.
	 */
	private final int textSize = 26;	
	
	/**
	 * Height and width start in density-independent units and are overwritten with pixels by
	 * initialize; at density 1.5 they become 63 and 352, since the int compound assignment
	 * truncates 352.5.
	 */
	private int buttonHeight = 42;
	private int buttonWidth = 235;
	
	/**
	 * Corner radii, scaled to pixels the same way; the X radius is the first value of each corner
	 * pair in outerR.
	 */
	private int cornerRadiusY = 30;
	private int cornerRadiusX = 19;
	private final int cornerOffset = 0;	
	
	private final int strokeWidth = 4;
	private final int shadowOffset = 0;
	
	
	private final int normalFillColor = 0xff4a1b57;
	private final int pressedFillColor = 0xff4a1b57;
	
	private final int normalStrokeColor = 0xff669900;
	private final int focusStrokeColor = 0xffffff00;
	private final int pressedStrokeColor = 0xff669900;
	private final int disabledStrokeColor = 0xff669900;
	
	
	
	private final int disabledTextColor = 0xfff1f1f1;
	private final int focusedTextColor = 0xff30083a;
	
	
	/**
	 * Text colour lists and background lists for the unselected and selected looks, built once in
	 * initialize and swapped by setSelected.
	 */
	ColorStateList normalTextColor;
	ColorStateList selectedTextColor;
	
	StateListDrawable normalBackground;
	StateListDrawable selectedBackground;
	
	/**
	 * Both stay 0 until initialize reads them.
	 */
	int sdkVersion;
	float density;

	public LitvButton_Small_bak(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}
	
	/**
	 * Entries are tried in order and the first whose required states all hold wins. Enabled and
	 * focused gives focused, enabled alone gives normal, and focused while disabled gives focused.
	 * Window focus gives windowFocus, and the empty set catches the rest with normal, so swapping
	 * rows changes what a focused button shows.
	 */
	public static ColorStateList createTextColorList(int normal, int disabled, int focused, int windowFocus) {
		int[] colors = new int[] { focused, normal, focused, windowFocus, normal };
		int[][] states = new int[5][2];
		states[0] = new int[] { android.R.attr.state_enabled, android.R.attr.state_focused };
		states[1] = new int[] { android.R.attr.state_enabled };
		states[2] = new int[] { android.R.attr.state_focused };
		states[3] = new int[] { android.R.attr.state_window_focused };
		states[4] = new int[] {};
		ColorStateList colorList = new ColorStateList(states, colors);
		return colorList;
	}

	/**
	 * Must run before any background change, because setButtonBackground branches on sdkVersion
	 * and the drawables read density.
	 */
	private void initialize(Context context) {
		sdkVersion = android.os.Build.VERSION.SDK_INT;		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		density = dm.density;
		
		// Compound assignment multiplies as float, then truncates back to int, so 19 at density
		// 1.5 gives 28.
		cornerRadiusY *= density;
		cornerRadiusX *= density;
		
		buttonHeight *= density;
		buttonWidth *= density;		
		
		this.setHeight(buttonHeight);
		this.setWidth(buttonWidth);
		this.setPadding((int)(10*density), 0, (int)(10*density), 0);
		
		// Eight values, an X and Y radius for each corner, starting top-left and going clockwise.
		float[] outerR = new float[] { cornerRadiusX, cornerRadiusY, cornerRadiusX, cornerRadiusY, cornerRadiusX, cornerRadiusY, cornerRadiusX, cornerRadiusY };
		float[] innerR = null;
		// A null inset gives a solid rounded rectangle with no inner cut-out; all three drawables
		// share this one shape.
		RoundRectShape rr = new RoundRectShape(outerR, innerR, outerR);
		// A width of 0 gives a hairline stroke in the fill colour, so no border shows; only
		// selectedDrawable gets a visible border, 4 units wide, in focusStrokeColor.
		SmallBorderDrawable normalDrawable = new SmallBorderDrawable(rr, normalFillColor, normalFillColor, 0);
		SmallBorderDrawable selectedDrawable = new SmallBorderDrawable(rr, normalStrokeColor, focusStrokeColor, strokeWidth);
		SmallBorderDrawable disabledDrawable = new SmallBorderDrawable(rr, pressedStrokeColor, pressedStrokeColor, 0);
		
		// Both lists use selectedDrawable for focused states and differ only in the unfocused
		// fill; the null arguments leave the pressed and window-focused entries without a
		// drawable.
		normalBackground = createStateDrawable(context, normalDrawable, null, selectedDrawable, null);
		selectedBackground = createStateDrawable(context, disabledDrawable, null, selectedDrawable, null);
		setButtonBackground(normalBackground);
		
		// A failure here is only printed and leaves the list null.
		try {
			// Unfocused enabled text takes the value held in disabledTextColor, and focused text
			// takes focusedTextColor.
			normalTextColor = createTextColorList(disabledTextColor, 0xffffffff, focusedTextColor, disabledTextColor);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		try {
			selectedTextColor = createTextColorList(focusedTextColor, 0xffffffff, focusedTextColor,
					focusedTextColor);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		this.setTextColor(normalTextColor);
		this.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		
		// Being focusable lets the view reach the focused entries of both lists.
		this.setFocusable(true);
		this.setClickable(true);
		
	}

	/**
	 * The first matching entry is used, so pressed-and-enabled must come before enabled alone, or
	 * a pressed button would stop at the plain enabled entry.
	 */
	public static StateListDrawable createStateDrawable(Context context, Drawable normalDrawable,
			Drawable pressedDrawable, Drawable focusedDrawable, Drawable windowFocusedDrawable) {
		StateListDrawable background = new StateListDrawable();
		background.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressedDrawable);
		background.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, focusedDrawable);
		background.addState(new int[] { android.R.attr.state_enabled }, normalDrawable);
		background.addState(new int[] { android.R.attr.state_focused }, focusedDrawable);
		background.addState(new int[] { android.R.attr.state_window_focused }, windowFocusedDrawable);
		background.addState(new int[] {}, normalDrawable);
		return background;
	}

	/**
	 * Below API 16 the deprecated setBackgroundDrawable is used, because setBackground exists only
	 * from API 16.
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
	 * super.setSelected runs last, so that when the flag changes, the drawable-state refresh it
	 * triggers reaches the newly set background.
	 */
	@Override
	public void setSelected(boolean selected) {

		if (selected) {
			setButtonBackground(selectedBackground);
			this.setTextColor(selectedTextColor);
		}
		else {
			setButtonBackground(normalBackground);
			this.setTextColor(normalTextColor);
			
		}
		super.setSelected(selected);
		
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
	 * An inner class reading the outer density, so it must be built after initialize sets density,
	 * or its stroke width becomes 0.
	 */
	public class SmallBorderDrawable extends ShapeDrawable {

		private final Paint fillPaint, strokePaint;
		private int strokeWidth = 0;

		public SmallBorderDrawable(Shape s, int color, int stroke, int strokeWidth) {

			super(s);
			// Pixel stroke width, truncated: 4 at density 1.5 gives 6.
			this.strokeWidth = (int) (strokeWidth * density);
			// Both paints start as copies of the ShapeDrawable's own paint and differ only in
			// style, colour and width.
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

			// The shape is sized to the right and bottom edges of the clip bounds and filled once
			// at full size.
			shape.resize(canvas.getClipBounds().right, canvas.getClipBounds().bottom);
			shape.draw(canvas, fillPaint);
			// Inset the stroke by half its width so it stays inside the bounds
			Matrix m = new Matrix();
			// Maps the full rectangle onto one shrunk by half the stroke on each side. With a
			// 6-pixel stroke in a 352 by 63 area the target is (3, 3, 349, 60), so the centred
			// stroke's outer edge meets the bounds.
			m.setRectToRect(new RectF(0, 0, canvas.getClipBounds().right, canvas.getClipBounds().bottom), new RectF(
					strokeWidth / 2, strokeWidth / 2, canvas.getClipBounds().right - (strokeWidth / 2), canvas
							.getClipBounds().bottom - (strokeWidth / 2)), Matrix.ScaleToFit.FILL);
			canvas.concat(m);
			// The stroke is drawn through the scaling matrix, so its line width shrinks by the
			// same small factor.
			shape.draw(canvas, strokePaint);
		}
	}
	
}
