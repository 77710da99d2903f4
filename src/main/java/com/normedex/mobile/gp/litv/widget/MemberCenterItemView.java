package com.normedex.mobile.gp.litv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One row of the member centre (its title from android:text); the fragments only set its click
 * listener.
 */
public class MemberCenterItemView extends AppCompatTextView {

    public MemberCenterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // Horizontal padding of 16dp in pixels, truncated by the int cast; at density 2.625 this
        // gives 42px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setClickable(true);
    }
}
