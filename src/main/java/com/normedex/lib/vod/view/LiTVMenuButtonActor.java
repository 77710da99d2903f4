/*
 * A focusable menu button showing a name and a value text, inflated once in the constructor from a
 * fixed layout. It registers itself for focus, click and touch events and forwards each to the
 * matching listener held by the base class. The value text can be read back as a plain string.
 */
package com.normedex.lib.vod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.normedex.lib.view.ResId;
import com.normedex.lib.view.ResLayout;

import app.model.StatusRecord;

public class LiTVMenuButtonActor extends ItemView {
    public int index = 0;
    private TextView nameView = null;
    private TextView valueView = null;

    public LiTVMenuButtonActor(Context context, AttributeSet attrs) {
        super(context, attrs);

        View root = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(ResLayout.menuButtonActorLayout, this);

        nameView = (TextView)root.findViewById(ResId.menuButtonName);
        valueView = (TextView)root.findViewById(ResId.menuButtonValue);

        setFocusable(true);
        setClickable(true);
        setFocusableInTouchMode(true);
        setOnFocusChangeListener(this);
        setOnClickListener(this);
        setOnTouchListener(this);
    }

    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    public void onFocusChange(View v, boolean hasFocus) {
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    /**
     * The listener's result is ignored and false is returned, so the touch always continues on to
     * normal click and focus handling.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(v, event);
        }

        return false;
    }

    /**
     * A null text becomes an empty string, so callers never receive null.
     */
    public String getActorValue() {
        CharSequence value = valueView.getText();

        if (value == null) {
            return "";
        } else {
            return value.toString();
        }
    }

    /**
     * The record's title becomes the name text and its message the value text.
     */
    public void setMenuButtonData(StatusRecord data) {
        final String Title = data.title;
        final String message = data.message;
        setLabels(Title, message);
    }

    public void setLabels(String name, String value) {
        nameView.setText(name);
        valueView.setText(value);
    }
}
