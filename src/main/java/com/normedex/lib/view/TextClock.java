/*
 * Extends the platform TextClock only to swallow any Exception thrown during the platform's
 * attach-to-window handling, so attaching the clock never propagates that exception to the caller.
 */
package com.normedex.lib.view;

import android.content.Context;
import android.util.AttributeSet;

public class TextClock extends android.widget.TextClock
{
    public TextClock(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TextClock(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow()
    {
        try
        {
            super.onAttachedToWindow();
        }
        catch (Exception e)
        {
            // 忽略附加到視窗時發生的例外
        }
    }
}
