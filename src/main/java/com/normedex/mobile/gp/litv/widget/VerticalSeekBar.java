/*
 * Draws a SeekBar turned to run vertically. Measurement and size callbacks swap width and height,
 * onDraw rotates the canvas by -90 degrees and draws the progress drawable, and touch Y positions
 * are mapped onto progress, with the top giving the maximum. showTemporarily and a posted Runnable
 * together show the bar and hide it again two seconds after the last call.
 */
package com.normedex.mobile.gp.litv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {
    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Removing any pending hide before posting a new one means repeated calls restart the 2000 ms
     * countdown, so an earlier call cannot hide the bar early.
     */
    public void showTemporarily() {
        setVisibility(VISIBLE);
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, 2000);
    }
    
    /**
     * Returns false without calling the superclass implementation.
     */
    @Override
    public boolean performClick(){
        return false;
    }

    /**
     * Hides the bar again
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    /**
     * Width and height of the unrotated bar, recorded in onMeasure before the dimensions are
     * swapped back; onDraw uses them to size the progress drawable.
     */
    private int viewWidth;
    private int viewHeight;

    // Width and height are swapped because the bar is drawn rotated.
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onDraw(Canvas c) {
        // Rotating by -90 degrees turns the horizontal drawing sideways, and translating by
        // -getHeight() moves it back into the visible area.
        c.rotate(-90);
        c.translate(-getHeight(), 0);

        RectF bounds = new RectF();
        bounds.left = getPaddingLeft();
        bounds.top = getPaddingTop();
        bounds.right = bounds.left + viewWidth - getPaddingRight() - getPaddingLeft();
        bounds.bottom = bounds.top + viewHeight - getPaddingBottom() - getPaddingTop();

        getProgress();
        getMax();
        bounds.width();
        getProgressDrawable();

        Drawable progressDrawable = getProgressDrawable();
        progressDrawable.setBounds(
                (int) (bounds.left),
                (int) (bounds.top),
                (int) (bounds.right),
                (int) (bounds.bottom));
        progressDrawable.draw(c);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Specs are passed swapped, so the superclass measures a horizontal bar whose length is
        // this view's height; the result is then swapped back as this view's own size.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_MOVE) {
            // Maps Y to progress in reverse. With max 100, height 500 and zero padding, a touch at
            // y=100 gives 100 - 100*100/500 = 80. Left and right padding are used because those
            // sides lie along the rotated length.
            setProgress(getMax() - (int) (getMax() * (event.getY() - getPaddingRight()) / (getHeight() - (getPaddingRight() + getPaddingLeft()))));
            // Passes the current size through onSizeChanged again, which hands swapped dimensions
            // to the superclass.
            onSizeChanged(getWidth(), getHeight(), 0, 0);
        }
        return true;
    }
}
