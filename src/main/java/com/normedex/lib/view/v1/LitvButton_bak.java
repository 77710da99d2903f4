/*
 * Draws a fixed-size Button whose rounded background and text colour follow focus and selection,
 * and accepts selection changes from any thread. The constructor runs initialize, which turns the
 * size and radius fields into pixels, builds three BorderDrawables, and wraps them in two
 * StateListDrawables and two ColorStateLists. setSelected applies the selected or unselected pair
 * at once on the main thread and otherwise posts the same work to the view. BorderDrawable fills
 * the shape, then strokes it inset by half the stroke width.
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
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Button;

public class LitvButton_bak extends Button {

	/**
	 * Text size in scaled pixels, applied with COMPLEX_UNIT_SP.
	 */
	private final int textSize = 35;	
	
	/**
	 * These start in density-independent units; initialize multiplies them in place, so at density
	 * 2 the button becomes 470 by 100 pixels.
	 */
	private int buttonHeight = 50;
	private int buttonWidth = 235;
	
	/**
	 * Corner radii, scaled in place; at density 2 each corner becomes 48 wide and 60 tall.
	 */
	private int cornerRadiusY = 30;
	private int cornerRadiusX = 24;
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
	 * Built once in initialize and swapped by setSelected; a list stays null if its creation
	 * throws.
	 */
	ColorStateList normalTextColor;
	ColorStateList selectedTextColor;
	
	StateListDrawable normalBackground;
	StateListDrawable selectedBackground;
	
	/**
	 * Zero until initialize runs; setButtonBackground and BorderDrawable depend on both.
	 */
	int sdkVersion;
	float density;

	public LitvButton_bak(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}
	
	/**
	 * The first entry whose states all hold wins. Enabled and focused gives focused, enabled gives
	 * normal, focused alone gives focused, and window focus gives windowFocus. The empty set is
	 * the fallback, so the order of the rows decides the colour.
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
	 * Sets sdkVersion and density first, because every later step and each BorderDrawable reads
	 * them.
	 */
	private void initialize(Context context) {
		sdkVersion = android.os.Build.VERSION.SDK_INT;		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		density = dm.density;
		
		// Float multiply, then truncation to int: 24 at density 1.33 becomes 31.
		cornerRadiusY *= density;
		cornerRadiusX *= density;
		
		buttonHeight *= density;
		buttonWidth *= density;		
		
		this.setHeight(buttonHeight);
		this.setWidth(buttonWidth);
		this.setPadding((int)(10*density), 0, (int)(10*density), 0);
		
		// Eight floats, an X and Y pair per corner, clockwise from top-left.
		float[] outerR = new float[] { cornerRadiusX, cornerRadiusY, cornerRadiusX, cornerRadiusY, cornerRadiusX, cornerRadiusY, cornerRadiusX, cornerRadiusY };
		float[] innerR = null;
		// With a null inset the shape is a solid rounded rectangle shared by all three drawables.
		RoundRectShape rr = new RoundRectShape(outerR, innerR, outerR);
		// A zero width gives a hairline in the fill colour, so only selectedDrawable shows a
		// border, 4 units in focusStrokeColor.
		BorderDrawable normalDrawable = new BorderDrawable(rr, normalFillColor, normalFillColor, 0);
		BorderDrawable selectedDrawable = new BorderDrawable(rr, normalStrokeColor, focusStrokeColor, strokeWidth);
		BorderDrawable disabledDrawable = new BorderDrawable(rr, pressedStrokeColor, pressedStrokeColor, 0);
		
		// Focused states show selectedDrawable in both lists; unfocused states show the solid
		// drawable, whose fill differs between them.
		normalBackground = createStateDrawable(context, normalDrawable, null, selectedDrawable, null);
		selectedBackground = createStateDrawable(context, disabledDrawable, null, selectedDrawable, null);
		setButtonBackground(normalBackground);
		
		// An exception is printed and the field is left null.
		try {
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
		
		// Focusability is what lets the focused entries of the lists and colour lists apply.
		this.setFocusable(true);
		this.setClickable(true);
		
	}

	/**
	 * Entries are matched top to bottom, so the specific pressed and focused combinations must
	 * precede the lone enabled entry; null drawables are stored as given.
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
	 * setBackground exists only from API 16, hence the branch; before initialize sdkVersion is 0
	 * and the deprecated path runs.
	 */
	public void setButtonBackground(Drawable drawable) {

		if (sdkVersion < 16) {
			setBtnBackgroundDrawable(drawable);
		}
		else {
			setBtnBackground(drawable);
		}
	}
	
	@Override
	public void setSelected(final boolean selected) {
		// On the main thread the change is applied at once; otherwise it is posted, together with
		// super.setSelected.
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			if (selected) {
				setButtonBackground(selectedBackground);
				setTextColor(selectedTextColor);
			}
			else {
				setButtonBackground(normalBackground);
				setTextColor(normalTextColor);
			}
			super.setSelected(selected);
		}else {
			// Background and text colour must be changed on the UI thread
			this.post(new Runnable() {
				@Override
				public void run() {
					// selected is captured at call time, so a direct main-thread call made before
					// this task runs is overwritten when it runs.
					if (selected) {
						setButtonBackground(selectedBackground);
						setTextColor(selectedTextColor);
					}
					else {
						setButtonBackground(normalBackground);
						setTextColor(normalTextColor);
					}
					// The qualified super reaches Button's setSelected; calling setSelected here
					// would re-enter this override.
					LitvButton_bak.super.setSelected(selected);
				}
			});
		}
		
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
	 * An inner class, so it reads the outer density and has to be created after initialize sets
	 * it.
	 */
	public class BorderDrawable extends ShapeDrawable {

		private final Paint fillPaint, strokePaint;
		private int strokeWidth = 0;

		public BorderDrawable(Shape s, int color, int stroke, int strokeWidth) {

			super(s);
			// 4 at density 2 gives an 8-pixel stroke.
			this.strokeWidth = (int) (strokeWidth * density);
			// The fill paint copies the drawable's paint, and the stroke paint copies the fill
			// paint, changing only style, width and colour.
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

			// The shape takes its size from the clip bounds' right and bottom edges.
			shape.resize(canvas.getClipBounds().right, canvas.getClipBounds().bottom);
			shape.draw(canvas, fillPaint);
			// Inset the stroke by half its width so it stays inside the bounds
			Matrix m = new Matrix();
			// With an 8-pixel stroke on a 470 by 100 area the target is (4, 4, 466, 96), so the
			// centred stroke ends exactly at the edges.
			m.setRectToRect(new RectF(0, 0, canvas.getClipBounds().right, canvas.getClipBounds().bottom), new RectF(
					strokeWidth / 2, strokeWidth / 2, canvas.getClipBounds().right - (strokeWidth / 2), canvas
							.getClipBounds().bottom - (strokeWidth / 2)), Matrix.ScaleToFit.FILL);
			canvas.concat(m);
			// The matrix also scales the stroke, shrinking its drawn width slightly.
			shape.draw(canvas, strokePaint);
		}
	}
	
}
