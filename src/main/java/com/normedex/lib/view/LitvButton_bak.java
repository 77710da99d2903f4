/*
 * A rounded button whose background and text colors follow the view's state and change to a second
 * set while selected. init scales the dp dimensions to pixels once, then builds two background
 * StateListDrawables from StrokedShapeDrawable layers and two ColorStateLists for the text.
 * setSelected installs the matching pair and, when called off the main thread, posts the whole
 * change there. setButtonBackground chooses the background setter by API level.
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
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

public class LitvButton_bak extends Button {
	/**
	 * Text size is in sp; the sizes and radii below are dp until init replaces them with pixels,
	 * which is why init must run exactly once.
	 */
	private final int baseTextSize = 35;
	private int width = 235, height = 50;
	private int cornerRadiusY = 30;
	private int cornerRadiusX = 24;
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
	 * Built in init and swapped in by setSelected.
	 */
	ColorStateList textColor, textColorSelected;
	StateListDrawable backgroundNormal, backgroundSelected;
	float density;
	int sdkVersion;

	public LitvButton_bak(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	public LitvButton_bak(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.init(context);
	}

	/**
	 * The first matching state set wins: enabled+focused gives focused, enabled gives normal,
	 * focused gives focused, window focused gives unable, else normal.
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

		// Truncating casts: at density 2, 24 dp becomes 48 px and 235x50 dp becomes 470x100 px.
		cornerRadiusY = (int) (cornerRadiusY * density);
		cornerRadiusX = (int) (cornerRadiusX * density);

		height = (int) (height * density);
		width = (int) (width * density);
		this.setHeight(height);
		this.setWidth(width);
		this.setPadding((int) (10 * density), 0, (int) (10 * density), 0);

		// Four x,y radius pairs, one per corner.
		float[] outerR = new float[] { cornerRadiusX, cornerRadiusY, cornerRadiusX, cornerRadiusY, cornerRadiusX,
				cornerRadiusY, cornerRadiusX, cornerRadiusY };

		RectF inset = null;
		// A null inset means no inner rectangle, so the inner radii are not used.
		RoundRectShape rr = new RoundRectShape(outerR, inset, outerR);

		StrokedShapeDrawable normal, pressed, focused;
		// Stroke width 0 draws a hairline; for normal and focused it matches the fill color.
		normal = new StrokedShapeDrawable(rr, normalFill, normalStroke, 0);
		pressed = new StrokedShapeDrawable(rr, pressedFill, pressedStroke, strokeWidth);
		focused = new StrokedShapeDrawable(rr, focusFill, focusStroke, 0);

		// Positionally, the pressed-look drawable goes into the focusedDrawable parameter while
		// the pressed and unable parameters receive null.
		backgroundNormal = createStateDrawable(context, normal, null, pressed, null);
		backgroundSelected = createStateDrawable(context, focused, null, pressed, null);

		setButtonBackground(backgroundNormal);

		// On an exception the trace is printed and the field is left null.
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

		// setBackground exists only from API level 16.
		if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN)
			setBtnBackgroundDrawable(bg);
		else
			setBtnBackground(bg);
	}

	@Override
	public void setSelected(final boolean selected) {
		// View updates are made directly only on the main looper's thread.
		boolean isOnUiThread = false;
		if (Looper.getMainLooper().getThread() == Thread.currentThread())
			isOnUiThread = true;

		if (isOnUiThread) {
			if (selected) {
				setButtonBackground(backgroundSelected);
				setTextColor(textColorSelected);
			} else {
				setButtonBackground(backgroundNormal);
				setTextColor(textColor);
			}
		} else {
			// The posted change also updates the selected flag, so the flag and the look change
			// together on the main thread.
			this.post(new Runnable() {
				public void run() {
					{
						if (selected) {
							setButtonBackground(backgroundSelected);
							setTextColor(textColorSelected);
						} else {
							setButtonBackground(backgroundNormal);
							setTextColor(textColor);
						}
						LitvButton_bak.super.setSelected(selected);
					}
				}
			});
			return;
		}

		// Reached only on the main thread, after the look has been switched.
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
	 * Non-static so it can use the outer button's density.
	 */
	public class StrokedShapeDrawable extends ShapeDrawable {
		private final Paint fillpaint, strokepaint;

		private int strokeWidthPx = 0;

		public StrokedShapeDrawable(Shape s, int fillColor, int strokeColor, int stroke_dp) {
			super(s);
			// 4 dp at density 1.5 truncates to 6 px.
			this.strokeWidthPx = (int) (stroke_dp * density);

			// strokepaint copies fillpaint, so both share the base paint's flags.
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
			// Sizes the shape to the clip bounds' right and bottom extents.
			shape.resize(canvas.getClipBounds().right, canvas.getClipBounds().bottom);
			shape.draw(canvas, fillpaint);

			// draw stroke
			Matrix strokeMatrix = new Matrix();
			// Shrinks the stroke pass by half the stroke width per side, integer-divided: a 6 px
			// stroke on 470x100 maps to 3,3 to 467,97, keeping the centred stroke within the clip.
			strokeMatrix.setRectToRect(
					new RectF(0, 0, canvas.getClipBounds().right, canvas.getClipBounds().bottom), new RectF(
							strokeWidthPx / 2, strokeWidthPx / 2, canvas.getClipBounds().right - strokeWidthPx / 2,
							canvas.getClipBounds().bottom - strokeWidthPx / 2), ScaleToFit.FILL);

			canvas.concat(strokeMatrix);
			shape.draw(canvas, strokepaint);
		}

	}

}
