/*
 * One row in the quality setting list, with a text label and a divider inflated from a layout. The
 * caller assigns the row's position and reads it back, and the selected state is kept on the label
 * rather than on this layout.
 */
package com.normedex.mobile.gp.litv.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normedex.mobile.gp.litv.R;

public class QualityTextWidget extends LinearLayout {
    private TextView titleView;
    private View dividerView;

    private int position;

    public QualityTextWidget(Context context) {
        super(context);
        initViews();
    }

    public QualityTextWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.player_v2_widget_setting_quality_item_text, this);

        titleView = (TextView) findViewById(R.id.tv_quality_text);
        dividerView = findViewById(R.id.quality_divider);
    }

    public int getPosition() {
        return position;
    }

    public String getQualityText() {
        return titleView.getText().toString();
    }

    /**
     * Reports the label's selected state. The layout's own selected flag is never set, because
     * setSelected below bypasses the superclass.
     */
    @Override
    public boolean isSelected() {
        return titleView.isSelected();
    }

    public void setDividerVisible(boolean visible) {
        // INVISIBLE keeps the divider's space, so rows stay the same height.
        dividerView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setQualityText(String text) {
        titleView.setText(text);
    }

    @Override
    public void setSelected(boolean isSelected) {
        titleView.setSelected(isSelected);
    }
}
