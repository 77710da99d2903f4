/*
 * A bar holding a message text and a purchase button. Callers set the text, the button's click
 * listener and whether the button is visible; this view attaches no behavior of its own.
 */
package com.normedex.mobile.gp.litv.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normedex.mobile.gp.litv.R;

@Deprecated
public class LitvPlayerPurchaseNavigationView extends LinearLayout {

    public LitvPlayerPurchaseNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private TextView messageText;
    private TextView gotoPurchaseButton;

    private void initViews() {
        inflate(getContext(), R.layout.player_widget_pruchase_navigation_view, this);

        messageText = (TextView) findViewById(R.id.tv_player_purchase_message);
        gotoPurchaseButton = (TextView) findViewById(R.id.tv_btn_goto_purchase);

    }

    public LitvPlayerPurchaseNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setMessage(String msg) {
        messageText.setText(msg);
    }

    /**
     * Replaces any earlier listener on the button; passing null removes it.
     */
    public void setBtnGotoPurchaseClickListener(View.OnClickListener listener) {
        gotoPurchaseButton.setOnClickListener(listener);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden button takes no space in the linear layout.
     */
    public void setBtnGotoPurchaseVisible(boolean visible) {
        gotoPurchaseButton.setVisibility(visible ? VISIBLE : GONE);
    }


}
