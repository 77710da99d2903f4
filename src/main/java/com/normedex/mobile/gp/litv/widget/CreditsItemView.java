/*
 * Renders one credit line: a type label followed by a horizontal run of names. Callers get an
 * entry from newContent, set its text with withText and attach it with addContent; each entry
 * carries a TextView styled for this view and a reference to the view that created it.
 */
package com.normedex.mobile.gp.litv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normedex.mobile.gp.litv.R;

public class CreditsItemView extends RelativeLayout {
    private TextView typeNameView;
    private LinearLayout contentLayout;

    public CreditsItemView(Context context) {
        super(context);
        initView();
    }

    /**
     * Text size comes from a dimension resource applied in raw pixels, so the size is already
     * resolved for the screen density.
     */
    private TextView createContentView(){
        TextView tv = new TextView(getContext());
        tv.setTextColor(0xFF858585);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.detail_message_content_size));
        return tv;
    }


    private void initView(){
        inflate(getContext(), R.layout.widget_credits_item_view, this);
        typeNameView = findViewById(R.id.tv_credit_type);
        contentLayout = findViewById(R.id.ll_credit_type_content);
    }

    public void addContent(CreditsItemContent content){
        // Rejects entries made by another CreditsItemView, so each TextView is only added to the
        // layout of the view that styled it.
        if(content.owner != this) throw new IllegalArgumentException("content belongs to a different CreditsItemView.");
        contentLayout.addView(content.view);
    }

    /**
     * This is the only way to create an entry, because the entry constructor is private.
     */
    public CreditsItemContent newContent(){
        CreditsItemContent content = new CreditsItemContent();
        content.owner = this;
        content.view = createContentView();
        return content;
    }

    public void setCreditTypeName(String typeName){
        // For example, "Director" is shown as "Director : ".
        String colonStr = typeName + " : ";
        typeNameView.setText(colonStr);
    }

    /**
     * Holds one name entry; text is kept alongside the view so withText can also be called while
     * view is null.
     */
    public static final class CreditsItemContent{
        public CreditsItemView owner;
        public TextView view;
        private String text;

        /**
         * Returns this, so creation, text and addContent can be chained in one expression.
         */
        public CreditsItemContent withText(String text){
            this.text = text;
            if(this.view != null) view.setText(text);
            return this;
        }

        private CreditsItemContent(){}
    }

    public CreditsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
