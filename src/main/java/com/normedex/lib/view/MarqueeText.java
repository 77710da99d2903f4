/*
 * A TextView that scrolls its text sideways by changing its scroll position from a self-reposting
 * Runnable. Each run moves the text 2 px and reposts itself after 60 ms unless paused is set.
 * Scrolling starts only when something calls run or posts this view. setText remeasures the text
 * width that bounds the scroll.
 */
package com.normedex.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeText extends TextView implements Runnable {

    private int scrollOffset;
    private int textWidth;

    /*
     * Scroll Status
     */
    private boolean paused = false;

    public MarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void run() {
        if (paused) {
            return;
        }
        scrollOffset += 2;
        // With 300 px of text in a 200 px view, the offset restarts at -200 after reaching 300, so
        // the text re-enters from the right edge.
        if (scrollOffset >= textWidth) {
            scrollOffset = -getWidth();
        }
        scrollTo(scrollOffset, 0);
        postDelayed(this, 60);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        getTextWidth();
    }

    private void getTextWidth() {
        textWidth = (int) getPaint().measureText(getText().toString());
    }
    
    /*
     * Always reports the view as focused.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
    
	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
	}
}
