/*
 * Lists credit groups as a column of CreditsItemView rows, one per group, with each person's name
 * added to that row. Passing new data clears the column and builds it again. An optional "more"
 * text view with a click listener is created once and appended at the bottom end of the same
 * column.
 */
package com.normedex.mobile.gp.litv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normedex.mobile.gp.litv.R;

import java.util.ArrayList;

import app.model3.CreditGroup;
import app.model3.HumanDTO;

public class DetailInfoCreditsView extends LinearLayout {

    private LinearLayout contentLayout;
    private TextView moreButton;

    private ArrayList<CreditGroup> creditsData;

    public DetailInfoCreditsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * removeAllViews also detaches the "more" view, so it is gone after each data update until
     * setOnMoreClickListener is called again.
     */
    private void populateCredits(){
        contentLayout.removeAllViews();
        if(creditsData == null) {
            return;
        }
        for(CreditGroup theGroup : creditsData){
            CreditsItemView item = new CreditsItemView(getContext());
            item.setCreditTypeName(theGroup.getTypeName());
            // A group with no list still gets a row, showing only its type name.
            if(theGroup.getList() != null) {
                for(HumanDTO human : theGroup.getList()){
                    // Entry creation, text and attaching are chained, so each name becomes one
                    // styled TextView in the group row.
                    item.addContent(item.newContent().withText(human.getName()));
                }
            }
            contentLayout.addView(item);
        }
    }

    private void initView(){
        inflate(getContext(), R.layout.widget_credits_layout, this);
        contentLayout = findViewById(R.id.ll_credits_root);
    }

    /**
     * The same TextView is reused, so calling this again while it is still attached only replaces
     * its click listener.
     */
    public void setOnMoreClickListener(OnClickListener clickListener){
        if(moreButton == null) {
            moreButton = new TextView(getContext());
            moreButton.setText("更多...");
            // The dimension is cast to int before being applied as a pixel size, which drops any
            // fraction.
            moreButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)getContext().getResources().getDimension(R.dimen.detail_message_content_size));
            moreButton.setTextColor(0xFF4090D5);
        }
        moreButton.setOnClickListener(clickListener);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.END | Gravity.BOTTOM;
        // The view is only appended when it has no parent, so calling this again after
        // setCreditsData, which detached it, puts it back after the newest rows.
        if(contentLayout != null && moreButton.getParent() == null) contentLayout.addView(moreButton, lp);
    }

    /**
     * A null list clears the column and leaves it empty.
     */
    public void setCreditsData(ArrayList<CreditGroup> data){
        this.creditsData = data;
        populateCredits();
    }

    public DetailInfoCreditsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
