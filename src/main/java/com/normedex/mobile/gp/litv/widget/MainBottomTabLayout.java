/*
 * Lays out its children as equal-width tabs and tracks one selected child in selectedTab, mirrored
 * in each child's selected state. Each child added through addView(View, int) gets weight 1 and a
 * click listener. A click on a new tab selects it, reports the previous tab as unselected and then
 * the new one as selected; a click on the current tab only reports a reselect. setCurrentTabView
 * and clearSelection change the selection with no callback, and while disabled clicks are ignored.
 */
package com.normedex.mobile.gp.litv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The main screen's bottom tab bar. Each child is one tab; a tap selects it (or reports a
 * reselect) and tells the listener.
 */
public class MainBottomTabLayout extends LinearLayout {

    public interface OnBottomTabSelectedListener {
        void onTabSelected(View view);

        void onTabUnselected(View view);

        void onTabReselected(View view);
    }

    private OnBottomTabSelectedListener listener;
    private View selectedTab;
    private boolean tabEnabled = true;

    public MainBottomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabSelectedListener(OnBottomTabSelectedListener listener) {
        this.listener = listener;
    }

    public void setMainBottomTabLayoutEnable(boolean enable) {
        tabEnabled = enable;
    }

    public void setMainBottomTabLayoutVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void addView(View child, int index) {
        // Width 0 with weight 1 splits the bar evenly: with four tabs, each gets a quarter.
        child.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tabEnabled) {
                    return;
                }
                if (v == selectedTab) {
                    if (listener != null) listener.onTabReselected(v);
                    return;
                }
                View previous = selectedTab;
                // Selecting before the callbacks means the listener sees the new tab already
                // marked selected.
                select(v);
                if (previous != null && listener != null) listener.onTabUnselected(previous);
                if (listener != null) listener.onTabSelected(v);
            }
        });
        super.addView(child, index);
    }

    /**
     * Marks the tab at the position selected without telling the listener.
     */
    public void setCurrentTabView(int position) {
        // getChildAt returns null when out of range, so a bad position leaves the selection
        // unchanged.
        View tab = getChildAt(position);
        if (tab != null) {
            select(tab);
        }
    }

    public void clearSelection() {
        select(null);
    }

    public void removeAllTabs() {
        // Cleared together with the views so that selectedTab does not point at a removed child.
        selectedTab = null;
        removeAllViews();
    }

    private void select(View tab) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(getChildAt(i) == tab);
        }
        selectedTab = tab;
    }
}
