/*
 * Builds one horizontally scrolling row of inflated tabs for each CategorySection, stacks the rows
 * vertically, and tracks selection through each tab view's selected state. Each tab's click
 * closure captures its row and item index; onTabClick selects that tab and passes the section's
 * type and key, with the item's label and title, to the listener. Rows are added in section order,
 * so a child index equals a section index, and selectTab relies on this. While the view is
 * disabled a tap only reports onClickEnableChanged(false).
 */
package com.normedex.mobile.gp.litv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normedex.mobile.gp.litv.R;

import java.util.ArrayList;

import app.category.CategoryItem;
import app.category.CategorySection;

/**
 * Rows of filter and sort choices, one row per CategorySection; a tap selects the choice in its row and reports it.
 * While disabled a tap only reports that clicks are not enabled.
 */
public class FilterTabsView extends LinearLayout {

    public interface OnTabsSelectListener {
        void onTabSelected(String groupName, String groupValue, int categoryIndex, int subCategoryIndex,
                           String category, String subCategory);

        void onClickEnableChanged(boolean enabled);
    }

    private ArrayList<CategorySection> categories;
    private OnTabsSelectListener listener;

    public FilterTabsView(Context context) {
        this(context, null);
    }

    public FilterTabsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.filter_tabs_background));
    }

    public void setOnTabsSelectListener(OnTabsSelectListener listener) {
        this.listener = listener;
    }

    /** Builds the rows once per category list; the first choice of each row starts selected. */
    public void setCategories(ArrayList<CategorySection> categories) {
        // Compares references: passing the same list object again keeps the rows and their
        // selection, even if its contents have changed.
        if (categories == this.categories) {
            return;
        }
        this.categories = categories;
        removeAllViews();
        if (categories == null) {
            return;
        }
        for (int c = 0; c < categories.size(); c++) {
            CategorySection section = categories.get(c);
            HorizontalScrollView scroll = new HorizontalScrollView(getContext());
            scroll.setHorizontalScrollBarEnabled(false);
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            scroll.addView(row);
            // The scroll view is added even for a section with no items, which keeps child index
            // equal to section index.
            addView(scroll);
            if (section.items == null) {
                continue;
            }
            for (int i = 0; i < section.items.size(); i++) {
                TextView tab = (TextView) inflate(getContext(), R.layout.widget_filter_tab, null);
                tab.setText(section.items.get(i).getLabel());
                final int categoryIndex = c;
                final int itemIndex = i;
                tab.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTabClick(categoryIndex, itemIndex);
                    }
                });
                row.addView(tab);
            }
            // Each row starts with its first tab selected; on a row with no tabs this selects
            // nothing.
            selectTab(c, 0);
        }
    }

    private void onTabClick(int categoryIndex, int itemIndex) {
        if (!isEnabled()) {
            if (listener != null) {
                listener.onClickEnableChanged(false);
            }
            return;
        }
        selectTab(categoryIndex, itemIndex);
        if (listener != null) {
            CategorySection section = categories.get(categoryIndex);
            CategoryItem item = section.items.get(itemIndex);
            // Group name and value come from section.type and section.key; category is the item's
            // label and subCategory is its title.
            listener.onTabSelected(section.type, section.key, categoryIndex, itemIndex, item.getLabel(), item.getTitle());
        }
    }

    public void selectTab(int categoryIndex, int itemIndex) {
        // Rows out of range are ignored; an itemIndex outside the row leaves every tab in it
        // deselected.
        if (categoryIndex < 0 || categoryIndex >= getChildCount()) {
            return;
        }
        // Relies on the structure built in setCategories: each child is a HorizontalScrollView
        // whose only child is the row.
        LinearLayout row = (LinearLayout) ((HorizontalScrollView) getChildAt(categoryIndex)).getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            row.getChildAt(i).setSelected(i == itemIndex);
        }
    }
}
