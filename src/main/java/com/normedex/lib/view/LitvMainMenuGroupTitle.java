/*
 * Inflates the group title layout into a vertical LinearLayout and keeps its text view, so
 * setTitle can change the label; LitvMainMenu creates one above each group of buttons. init
 * inflates the child first, then reads optional "height" and "width" attributes in dp, scales them
 * to pixels and applies them when layout params already exist.
 */
package com.normedex.lib.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normedex.mobile.gp.litv.R;

public class LitvMainMenuGroupTitle extends LinearLayout {

    int sdkVersion;
    float density;
    private int screenWidth;
    private int screenHeight;
    /**
     * -1 until an attribute supplies a size; init scales this default as well.
     */
    private int height = -1;
    private int width = -1;
    private TextView titleView = null;

    public LitvMainMenuGroupTitle(Context context) {
        // With no attributes, only the mainMenuGroupTitleStyle theme attribute shapes the view.
        this(context, null);
    }

    /**
     * Same parsing as in LitvMainMenu: "40dp" gives 40, and anything unparsable gives -1.
     */
    private int parseDimension(String s) {
        int dimen = -1;
        try {
            dimen = Integer.parseInt(s
                    .replace("sp", "")
                    .replace("SP", "")
                    .replace("dp", "")
                    .replace("DP", ""));
        } catch (Exception e) {
            e.printStackTrace();
            dimen = -1;
        }
        return dimen;
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        //取得Android裝置版本
        sdkVersion = Build.VERSION.SDK_INT;
        density = getResources().getDisplayMetrics().density;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        this.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater infl = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with no parent drops the layout root's own layout params, so addView gives the
        // child default ones.
        View groupTitleLayout = infl.inflate(ResLayout.mainMenuGroupTitle, null);
        this.titleView = (TextView) groupTitleLayout.findViewById(ResId.groupTitleText);
        this.addView(groupTitleLayout);
        // reset size
        readSizeAttributes(context, attrs);
        // -2 (WRAP_CONTENT) is left unscaled. The -1 default is scaled too: at density 2 it
        // becomes -2, and at density 1.5 it becomes (int) -1.5 = -1.
        if (this.height != -2)
            this.height = (int) (this.height * this.density);
        if (this.width != -2)
            this.width = (int) (this.width * this.density);
        applyLayoutSize();

    }

    public LitvMainMenuGroupTitle(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.mainMenuGroupTitleStyle);
    }

    public LitvMainMenuGroupTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * There is no wrap_content branch here; that value fails to parse and leaves the size at -1.
     */
    private void readSizeAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            int count = attrs.getAttributeCount();
            String name, value;
            for (int i = 0; i < count; i++) {
                name = attrs.getAttributeName(i);
                value = attrs.getAttributeValue(i);
                switch (name) {
                    case "height": {
                        int dimen = parseDimension(value);
                        if (dimen != -1) {
                            this.height = dimen;
                        }
                        break;
                    }
                    case "width": {
                        int dimen = parseDimension(value);
                        if (dimen != -1) {
                            this.width = dimen;
                        }
                        break;
                    }

                }
            }
        }
    }

    private void applyLayoutSize() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            getLayoutParams().width = this.width;
            getLayoutParams().height = this.height;
            this.setLayoutParams(lp);
        }
    }

    /**
     * Does nothing if the inflated layout has no groupTitleText view.
     */
    public void setTitle(String title) {
        if (this.titleView != null) {
            this.titleView.setText(title);
        }
    }


}
