/*
 * Bar with a text, a button and a stored uri string, inflated from a layout. Clicking the button
 * re-dispatches the click to the bar itself, so one listener on the bar handles it. The uri is
 * only stored for callers to read back.
 */
package com.normedex.mobile.gp.litv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.normedex.mobile.gp.litv.R;

public class MelleFenView extends ConstraintLayout {
    private TextView textView;
    private Button button;
    private String uri;

    public MelleFenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        inflate(context, R.layout.widget_btm_bar_view, this);
        textView = findViewById(R.id.btm_bar_text);
        button = findViewById(R.id.btm_bar_btn);
        // performClick on the bar means the listener set with setOnClickListener on this view
        // receives button clicks.
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performClick();
            }
        });
    }

    public void clear(){
        // Resets the uri to an empty string, not null, so getUri after clear returns "".
        uri = "";
        button.setText("");
        textView.setText("");
    }
    public void setBtnVisibility(boolean isShown){
        if(isShown) button.setVisibility(View.VISIBLE);
        else button.setVisibility(View.GONE);
    }

    public MelleFenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Returns null until setUri or clear has been called.
     */
    public String getUri() {
        return uri;
    }

    public void setBtnText(String btnText) {
        button.setText(btnText);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
