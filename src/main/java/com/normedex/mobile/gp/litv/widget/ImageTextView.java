/*
 * Inflates an icon-over-title layout into itself in init, which has to run before setIcon,
 * setTitle or getTitle because the child views are looked up there. The action URI is only stored
 * and returned; nothing here opens it.
 */
package com.normedex.mobile.gp.litv.widget;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normedex.mobile.gp.litv.R;

/**
 * One bottom tab: an icon over a title, carrying the URI the tab opens.
 */
public class ImageTextView extends LinearLayout {
    private ImageView iconView;
    private TextView titleView;
    /**
     * Starts non-null, so getActionUri does not return null unless null is set.
     */
    private String actionUri = "";

    public ImageTextView(Context context) {
        super(context);
    }

    public void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_image_text_view, this, true);
        iconView = findViewById(R.id.iv_image_text_icon);
        titleView = findViewById(R.id.tv_image_text_title);
    }

    public void setIcon(StateListDrawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public void setActionUri(String actionUri) {
        this.actionUri = actionUri;
    }

    public String getActionUri() {
        return actionUri;
    }
}
