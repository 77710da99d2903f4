/*
 * Builds a vertical row in code of two TextViews, a dark title over a lighter value, with side
 * padding of 16 dp and half that above and below.
 */
package com.normedex.mobile.gp.litv.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of the debug m3u8 list (ConfigActivity): a title above its value.
 */
public class ConfigFieldView extends LinearLayout {

    private final TextView titleView;
    private final TextView textView;

    public ConfigFieldView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Converts 16 dp to pixels: at density 2.0 this gives 32 px at the sides and 16 px at the
        // top and bottom.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        titleView = new TextView(context);
        titleView.setTextColor(0xFF212121);
        textView = new TextView(context);
        textView.setTextColor(0xFF757575);
        addView(titleView);
        addView(textView);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
