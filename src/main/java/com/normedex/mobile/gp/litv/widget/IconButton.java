package com.normedex.mobile.gp.litv.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Button of the member centre (its label from android:text); the fragments only set its click
 * listener.
 */
public class IconButton extends AppCompatButton {

    /**
     * Only the XML constructor exists, so this button comes from layouts, not from code.
     */
    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
