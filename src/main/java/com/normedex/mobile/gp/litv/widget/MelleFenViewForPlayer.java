/*
 * Player-screen variant of the bar: a text, a clickable text used as a button, and a stored uri
 * string. The root is made clickable and button clicks are re-dispatched to it, so a single
 * listener on the bar handles both.
 */
package com.normedex.mobile.gp.litv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.normedex.mobile.gp.litv.R;

public class MelleFenViewForPlayer extends ConstraintLayout {
    private TextView textView;
    private TextView playButton;
    private String uri;

    public MelleFenViewForPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        inflate(context, R.layout.player_widget_btm_bar_view, this);
        // Marking the root clickable lets taps anywhere on the bar reach its own click listener,
        // not only taps on the button.
        this.setClickable(true);
        textView = findViewById(R.id.btm_bar_text);
        playButton = findViewById(R.id.btm_bar_btn);
        playButton.setClickable(true);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-dispatches to this view's listener, so the caller cannot tell a button tap
                // from a bar tap.
                performClick();
            }
        });
    }

    public void clear(){
        // Resets the uri to an empty string, not null, so getUri after clear returns "".
        uri = "";
        playButton.setText("");
        textView.setText("");
    }

    public void setBtnVisibility(boolean isShown){
        if(isShown) playButton.setVisibility(View.VISIBLE);
        else playButton.setVisibility(View.GONE);
    }

    public MelleFenViewForPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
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
        playButton.setText(btnText);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
