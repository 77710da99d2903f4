/*
 * Row of page-indicator dots, one child view per page, where the current page is marked by the
 * selected state. The constructor reads count, colors, size, spacing and an optional drawable
 * resource from XML attributes and builds the dots right away. With no resource each dot is a pair
 * of colored ovals switched by the selected state; otherwise each dot uses the resource as its
 * background. Count and resource changed later only take effect after refresh, which rebuilds the
 * dots and restores the selection.
 */
package com.normedex.mobile.gp.litv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.normedex.mobile.gp.litv.R;

import app.attrs.StyleableIds;
import com.normedex.lib.utils.Log;

public class CustomViewPagerIndicator extends LinearLayout {

    private static final String TAG = CustomViewPagerIndicator.class.getSimpleName();

    private LinearLayout indicatorRoot;
    private int indicatorCount;
    private final int indicatorColor;
    private final int unselectedColor;
    private final int indicatorWidth;
    private final int indicatorPadding;

    /**
     * Index of the selected dot; starts at 0, so the first dot is selected after construction.
     */
    private int currentPosition;
    /**
     * 0 means no resource was given, and the dots are then drawn as colored ovals.
     */
    private int indicatorResource;

    public CustomViewPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    private void addColorIndicator(int width, int height) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable selectedDrawable = createDot(indicatorColor);
        // The selected state is added before the empty state, because a StateListDrawable uses the
        // first entry that matches and the empty set matches every state.
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);

        Drawable unSelectedDrawable = createDot(unselectedColor);
        stateListDrawable.addState(new int[]{}, unSelectedDrawable);

        ImageView dot = new ImageView(getContext());
        dot.setBackground(stateListDrawable);

        // Each dot is width by height pixels and gets indicatorPadding on both sides, so two dots
        // are 2 × indicatorPadding apart.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.leftMargin = indicatorPadding;
        layoutParams.rightMargin = indicatorPadding;
        indicatorRoot.addView(dot, layoutParams);
    }

    private void addResourceIndicator(int width, int height, int indicatorResource) {
        ImageView dot = new ImageView(getContext());
        dot.setBackgroundResource(indicatorResource);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.leftMargin = indicatorPadding;
        layoutParams.rightMargin = indicatorPadding;
        indicatorRoot.addView(dot, layoutParams);
    }


    private Drawable createDot(int color) {
        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        shapeDrawable.getPaint().setColor(color);
        return shapeDrawable;
    }

    private void initView() {
        inflate(getContext(), R.layout.widget_indicator, this);
        indicatorRoot = findViewById(R.id.indicator_root);

        // Dots are square: indicatorWidth is used for both width and height.
        if (indicatorResource == 0) {
            for (int i = 0; i < indicatorCount; i++) {
                addColorIndicator(indicatorWidth, indicatorWidth);
            }
        } else {
            for (int i = 0; i < indicatorCount; i++) {
                addResourceIndicator(indicatorWidth, indicatorWidth, indicatorResource);
            }
        }

        setIndicatorSelected(true, currentPosition);
    }

    public CustomViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Values are read by index from the StyleableIds.indicatorAttrs array, each with a
        // default: count 1, size 30 pixels, padding 0 and resource 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.indicatorAttrs);
        indicatorCount = typedArray.getInt(2, 1);
        indicatorColor = typedArray.getColor(4, 0xFFFFFFFF);
        unselectedColor = typedArray.getColor(1, 0xFFADADAD);
        indicatorWidth = typedArray.getDimensionPixelSize(5, 30);
        indicatorPadding = typedArray.getDimensionPixelSize(0, 0);
        indicatorResource = typedArray.getResourceId(3, 0);

        Log.log(TAG, " CustomViewPagerIndicator indicatorCount = " + indicatorCount);
        Log.log(TAG, " CustomViewPagerIndicator indicatorWidth = " + indicatorWidth);
        Log.log(TAG, " CustomViewPagerIndicator indicatorLeftAndRightPadding = " + indicatorPadding);
        // The TypedArray must be recycled after reading; every value is stored in a field first.
        typedArray.recycle();

        // Runs last because building the dots needs all the attribute fields.
        initView();
    }

    private void setIndicatorSelected(boolean selected, int position) {
        // Negative positions and an empty row are ignored.
        if (indicatorCount > 0 && position >= 0) {
            View view = indicatorRoot.getChildAt(position);
            view.setSelected(selected);
        }
    }

    /**
     * Call after setIndicatorCount or setIndicatorResource: every dot is removed and added again
     * from the resource. If the count shrank below the current position, the selection returns to
     * 0; for example, with 5 dots, position 4 and a new count of 3, dot 0 is selected.
     */
    public void refresh() {
        indicatorRoot.removeAllViews();
        for (int i = 0; i < indicatorCount; i++) {
            addResourceIndicator(indicatorWidth, indicatorWidth, indicatorResource);
        }

        if (currentPosition >= indicatorCount) {
            currentPosition = 0;
        }
        setIndicatorSelected(true, currentPosition);
    }

    public void setCurrentPosition(int position) {
        // A position at or above the count is ignored entirely. The old dot is deselected before
        // the new one is selected, so at most one dot stays selected.
        if (position < indicatorCount) {
            setIndicatorSelected(false, currentPosition);
            this.currentPosition = position;
            setIndicatorSelected(true, currentPosition);
        }
    }

    /**
     * Only stores the value; the visible dots change after refresh.
     */
    public void setIndicatorCount(int indicatorCount) {
        this.indicatorCount = indicatorCount;
    }

    public void setIndicatorResource(int indicatorResource) {
        this.indicatorResource = indicatorResource;
    }
}
