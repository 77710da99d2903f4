/*
 * A FrameLayout base for tiles that can act as their own focus, click, long-click and touch
 * listener, with empty defaults, and that keep externally supplied listeners in protected fields.
 * Subclasses override the callbacks and forward events to those fields; the setters only store the
 * listener, so registering the view with itself and forwarding are left to each subclass.
 */
package com.normedex.lib.vod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import listener.ItemSelectedListener;

public class ItemView extends FrameLayout implements
        View.OnFocusChangeListener,
        View.OnClickListener,
        View.OnLongClickListener,
        View.OnTouchListener {

    protected View.OnFocusChangeListener focusChangeListener = null;
    protected View.OnClickListener clickListener = null;
    protected ItemSelectedListener selectedListener = null;
    protected View.OnTouchListener touchListener = null;

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onClick(View view) {
		/* This method is meant to be overridden */
    }

    public void onFocusChange(View v, boolean hasFocus) {
		/* This method is meant to be overridden */
    }

    /**
     * Returns false so a long click is not consumed unless a subclass overrides this.
     */
    public boolean onLongClick(View view) {
		/* This method is meant to be overridden */
        return false;
    }

    public boolean onTouch(View view, MotionEvent event) {
		/* This method is meant to be overridden */
        return false;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemFocusChangeListener(View.OnFocusChangeListener listener) {
        focusChangeListener = listener;
    }

    public void setOnItemSelectedChangeListener(ItemSelectedListener listener) {
        selectedListener = listener;
    }

    public void setOnItemTouchListener(View.OnTouchListener listener) {
        touchListener = listener;
    }
}
