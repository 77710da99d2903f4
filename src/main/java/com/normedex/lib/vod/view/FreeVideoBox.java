/*
 * A focusable tile showing an icon, a promotional icon, a title and an optional ad container,
 * inflated from one of six layouts chosen by a style attribute. The constructor reads that
 * attribute, applyStyle or ensureInflated inflates the layout into the tile, and bindViews looks
 * up the child views and makes the tile its own focus and click listener. Focus changes switch the
 * title between end ellipsis and marquee and swap the inner layout's padding between the normal
 * and focused sizes. Clicks go first to any attached ad view, then to the click listener held by
 * the base class.
 */
package com.normedex.lib.vod.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normedex.lib.view.EpgScheduleView;
import com.normedex.lib.view.ResId;
import com.normedex.lib.view.ResLayout;
import com.normedex.lib.view.ResStyleable;
import com.loopj.android.image.SmartImageView;

public class FreeVideoBox extends ItemView {
    private Context context = null;
    private View contentView = null;
    private RelativeLayout boxLayout = null;
    private RelativeLayout adContainer = null;
    private ViewGroup adViewGroup = null;
    private SmartImageView iconView = null;
    private SmartImageView promoteIconView = null;
    private TextView titleView = null;

    /**
     * Padding in pixels for the inner layout when unfocused and focused. applyStyle overwrites
     * both from dimension resources; when the layout comes from ensureInflated instead, 10 and 0
     * are used as they stand.
     */
    private int normalPadding = 10;
    private int focusedPadding = 0;

    private final Handler m_Handler = new Handler();
    private final int count = 0;
    private final int flags = 0;
    private final String label = "";
    private final String hint = "";
    /**
     * Slot of this tile within its page grid, assigned by the containing page view and read to
     * tell the top row from the rest.
     */
    public int index = 0;
    public boolean enabledFlag = false;
    public boolean pressedFlag = false;

    public FreeVideoBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Runs after the super constructor so the child views exist before any setter is called on
        // the tile.
        readAttributes(context, attrs);
    }

    /**
     * Inflates the style 1 layout only when nothing has been inflated yet, so it is the fallback
     * after readAttributes when no style attribute was given.
     */
    private void ensureInflated() {
        if (contentView == null) {
            // Inflating with this as root attaches the layout to the tile and returns the tile
            // itself, so contentView is this view and findViewById searches its children.
            contentView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(ResLayout.layoutStyle1, this);

            bindViews();
            contentView.invalidate();
        }
    }

    /**
     * Must run after every inflation, because the view fields point into the current layout and
     * would otherwise refer to removed views. Making the tile its own focus and click listener
     * routes those events to onFocusChange and onClick below.
     */
    private void bindViews() {
        boxLayout = (RelativeLayout)contentView.findViewById(ResId.boxLayout);
        adContainer = (RelativeLayout)contentView.findViewById(ResId.adContainer);

        iconView = (SmartImageView)contentView.findViewById(ResId.iconView);

        titleView = (TextView)contentView.findViewById(ResId.titleView);
        // Starts with end ellipsis, matching the unfocused state that onFocusChange restores.
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        promoteIconView = (SmartImageView)contentView.findViewById(ResId.promoteIconView);

        setFocusable(true);
        setClickable(true);
        setFocusableInTouchMode(true);
        setOnFocusChangeListener(this);
        setOnClickListener(this);
    }

    /**
     * Removes any current layout first so two layouts are never stacked. Styles 4, 5 and 6 use the
     * large padding dimensions; 1, 2, 3 and any unknown value use the normal ones, with unknown
     * values getting the style 1 layout. The new child views start empty, so title, icons and ad
     * view must be set again after a style change, and the stored padding only takes effect on the
     * next focus change.
     */
    private void applyStyle(int style) {
        if (contentView != null) {
            this.removeAllViews();
            contentView.destroyDrawingCache();
            contentView = null;
        }

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        switch (style) {
            case 5:
                contentView = inflater.inflate(ResLayout.layoutStyle5, this);

                normalPadding = (int)context.getResources()
                        .getDimension(EpgScheduleView.largeNormalPadding);

                focusedPadding = (int)context.getResources()
                        .getDimension(EpgScheduleView.largeFocusedPadding);
                break;

            case 6:
                contentView = inflater.inflate(ResLayout.layoutStyle6, this);

                normalPadding = (int)context.getResources()
                        .getDimension(EpgScheduleView.largeNormalPadding);

                focusedPadding = (int)context.getResources()
                        .getDimension(EpgScheduleView.largeFocusedPadding);
                break;

            case 4:
                contentView = inflater.inflate(ResLayout.layoutStyle4, this);

                normalPadding = (int)context.getResources()
                        .getDimension(EpgScheduleView.largeNormalPadding);

                focusedPadding = (int)context.getResources()
                        .getDimension(EpgScheduleView.largeFocusedPadding);
                break;

            case 2:
                contentView = inflater.inflate(ResLayout.layoutStyle2, this);

                normalPadding = (int)context.getResources()
                        .getDimension(EpgScheduleView.normalPadding);

                focusedPadding = (int)context.getResources()
                        .getDimension(EpgScheduleView.focusedPadding);
                break;

            case 3:
                contentView = inflater.inflate(ResLayout.layoutStyle3, this);

                normalPadding = (int)context.getResources()
                        .getDimension(EpgScheduleView.normalPadding);

                focusedPadding = (int)context.getResources()
                        .getDimension(EpgScheduleView.focusedPadding);
                break;

            case 1:
            default:
                contentView = inflater.inflate(ResLayout.layoutStyle1, this);

                normalPadding = (int)context.getResources()
                        .getDimension(EpgScheduleView.normalPadding);

                focusedPadding = (int)context.getResources()
                        .getDimension(EpgScheduleView.focusedPadding);
                break;
        }

        bindViews();
        contentView.invalidate();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Only the style attribute is read and the loop stops at its first match. Example: a style
        // of 5 calls applyStyle(5), so the ensureInflated call below finds contentView set and
        // does nothing.
        TypedArray a = this.getContext().obtainStyledAttributes(attrs, ResStyleable.freeVideoBoxAttrs);
        final int n = a.getIndexCount();
        int style = 1;

        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);

            if (attr == ResStyleable.styleAttr) {
                style = a.getInt(attr, 1);
                applyStyle(style);
                break;
            }
        }

        ensureInflated();
    }

    /**
     * The attached ad view is clicked first, then the listener registered through
     * setOnItemClickListener receives this tile's click.
     */
    public void onClick(View v) {
        if (adViewGroup != null) {
            adViewGroup.performClick();
        }

        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    /**
     * The external listener is told before the visual change. Gaining focus moves the tile to the
     * front of its parent's drawing order, starts the title marquee (a TextView marquee only runs
     * while selected) and applies the focused padding; losing focus restores end ellipsis and
     * normal padding.
     */
    public void onFocusChange(View v, boolean hasFocus) {
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(v, hasFocus);
        }

        if (hasFocus) {
            this.bringToFront();
            titleView.setSelected(true);
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            boxLayout.setPadding(focusedPadding, focusedPadding, focusedPadding, focusedPadding);
        }
        else {
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setSelected(false);
            boxLayout.setPadding(normalPadding, normalPadding, normalPadding, normalPadding);
        }
    }

    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed wherever this is registered.
        return false;
    }

    /**
     * Null is ignored and the current ad view kept. The view is stored only when the layout has an
     * ad container; the container is emptied before the new view is added, so this method leaves
     * it holding just that one view.
     */
    public void setAdViewGroup(ViewGroup adViewGroup) {
        if (adViewGroup == null) {
            return;
        }

        if (adContainer != null) {
            this.adViewGroup = adViewGroup;
            adContainer.removeAllViews();
            adContainer.addView(adViewGroup);
        }
    }

    public void setIconDrawable(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    public void setIconResource(int resId) {
        iconView.setImageResource(resId);
    }

    public void setIconUrl(String url) {
        // The old image is cleared before the URL load starts so the previous icon does not stay
        // visible while the new one is fetched.
        iconView.setImageDrawable(null);
        iconView.setImageUrl(url);
    }

    public void setPromoteIconDrawable(Drawable drawable) {
        promoteIconView.setImageDrawable(drawable);
    }

    public void setPromoteIconResource(int resId) {
        promoteIconView.setImageResource(resId);
    }

    public void setPromoteIconUrl(String url) {
        // Cleared first for the same reason as in setIconUrl.
        promoteIconView.setImageDrawable(null);
        promoteIconView.setImageUrl(url);
    }
    
    /**
     * Re-inflates through applyStyle, so all content shown on the tile must be set again
     * afterwards.
     */
    public void setStyle(int style) {
        applyStyle(style);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleVisible(int visibility) {
        titleView.setVisibility(visibility);
    }

    public RelativeLayout getAdContainer() {
        return adContainer;
    }

    public ViewGroup getAdViewGroup() {
        return adViewGroup;
    }
}
