/*
 * Inflates a layout holding one text view and lets callers set the error message shown in it; it
 * only has XML-attribute constructors.
 */
package com.normedex.mobile.gp.litv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normedex.mobile.gp.litv.R;

public class AlertErrorView extends LinearLayout {

    private TextView errorText;


    public AlertErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.widget_alert_error_view, this);
        // Looked up after inflation, so setErrorMessage only works once a constructor has run
        // initView.
        errorText = findViewById(R.id.tv_error_message);
    }

    public AlertErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setErrorMessage(String errorMessage){
        errorText.setText(errorMessage);
    }
}
