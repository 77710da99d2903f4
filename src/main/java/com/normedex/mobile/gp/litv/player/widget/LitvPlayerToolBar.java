/*
 * Builds the player's top toolbar by inflating a layout into itself and caching its buttons, two
 * text controls wrapped in clickable containers, a content title, a tooltip with an arrow, and a
 * debug view. Callers show or hide single controls through the visibility setters and send every
 * click to one listener through setOnToolbarClickListener. show and hide keep the toolbarShown
 * flag in step with the toolbar's own visibility, while showFor also posts hideRunnable to hide it
 * after a delay, and cancelHide drops that pending hide. Each layout pass tries to place the
 * tooltip arrow, which is done only once.
 */
package com.normedex.mobile.gp.litv.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.R;


@Deprecated
public class LitvPlayerToolBar extends RelativeLayout {
    private static final String TAG = LitvPlayerToolBar.class.getSimpleName();

    private ImageView btnPlayerBack;
    private ImageView btnPlayerShare;
    private ImageView btnPlayerRemote;
    private LinearLayout llPlayerChannelBackAndForthContainer;
    private TextView tvPlayerChannelBackAndForth;
    private TextView tvPlayerContentTitle;
    private LinearLayout llPlayerChangeQualityContainer;
    private TextView tvPlayerChangeQuality;
    private LinearLayout llPlayerSkipThemeTooltips;
    private ImageView ivPlayerSkipThemeTooltipsArrow;
    private ImageView btnPlayerAlbum;
    private ImageView btnPlayerInfo;
    private ImageView btnPlayerSetting;
    private View vDebugMode;
    /**
     * Posted only by showFor and removed by cancelHide or the next showFor, so at most one hide is
     * pending. Checking toolbarShown skips the hide when the toolbar was already hidden.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (toolbarShown) {
                hide();
            }
        }
    };

    /**
     * Starts true and is changed only by show and hide. setToolBarVisible does not change it, so
     * after that call the flag can differ from the real visibility.
     */
    private boolean toolbarShown = true;

    /**
     * Children are inflated in the constructor, so the setters below can be called as soon as the
     * view exists.
     */
    public LitvPlayerToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LitvPlayerToolBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        return super.onApplyWindowInsets(insets);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after super.onLayout so that the child bounds read in adjustArrowPadding are final
        // for this pass.
        adjustArrowPadding();
    }

    // Lines the tooltip arrow up under the centre of the setting button, once.
    private void adjustArrowPadding() {
        final int arrowPadding = ivPlayerSkipThemeTooltipsArrow.getPaddingRight();
        final int parentWidth = getWidth();

        // A positive right padding marks the arrow as already placed. If the computed offset comes
        // out zero or negative, the work is repeated on every layout.
        if (arrowPadding > 0) {
            return;
        }

        final int right = btnPlayerSetting.getRight();
        final int margin = btnPlayerSetting.getWidth();
        final int iconWidth = ivPlayerSkipThemeTooltipsArrow.getWidth();
        // Measures from the parent's right edge to the centre of the setting button, minus half
        // the arrow width. For example, with parent width 1080, setting right edge 1000, setting
        // width 100 and arrow width 40, the offset is 1080 - 1000 + 50 - 20 = 110.
        final int paddingRight = parentWidth - right + margin / 2 - iconWidth / 2;

        try {
            RelativeLayout.LayoutParams params = (LayoutParams) llPlayerSkipThemeTooltips.getLayoutParams();
            // The offset is split in half between the tooltip's right margin and the arrow's right
            // padding, so 110 becomes 55 each and the two still add up to 110.
            params.rightMargin = paddingRight / 2;
            ivPlayerSkipThemeTooltipsArrow.setPadding(0, 0, paddingRight / 2, 0);
        } catch (Exception e) {
            ivPlayerSkipThemeTooltipsArrow.setPadding(0, 0, paddingRight, 0);
        }
    }

    private void initViews() {
        // The layout is attached to this view, so findViewById below searches the inflated
        // children.
        inflate(getContext(), R.layout.player_widget_toolbar, this);
        btnPlayerBack = (ImageView) findViewById(R.id.player_exit);
        btnPlayerShare = (ImageView) findViewById(R.id.player_share);
        btnPlayerRemote = (ImageView) findViewById(R.id.player_remote);
        btnPlayerAlbum = (ImageView) findViewById(R.id.player_album);
        btnPlayerInfo = (ImageView) findViewById(R.id.player_info);
        btnPlayerSetting = (ImageView) findViewById(R.id.player_setting);

        llPlayerChannelBackAndForthContainer = (LinearLayout) findViewById(R.id.player_channel_back_and_forth_container);
        tvPlayerChannelBackAndForth = (TextView) findViewById(R.id.player_channel_back_and_forth);
        tvPlayerContentTitle = (TextView) findViewById(R.id.player_content_title);

        llPlayerChangeQualityContainer = (LinearLayout) findViewById(R.id.player_change_quality_container);
        tvPlayerChangeQuality = (TextView) findViewById(R.id.player_change_quality);

        llPlayerSkipThemeTooltips = (LinearLayout) findViewById(R.id.player_skip_theme_tooltips);
        ivPlayerSkipThemeTooltipsArrow = (ImageView) findViewById(R.id.player_skip_theme_tooltips_arrow);

        vDebugMode = findViewById(R.id.player_debug_mode);
    }

    /**
     * Only cancels a pending auto-hide. The toolbar stays in whatever state it is in.
     */
    public void cancelHide() {
        removeCallbacks(hideRunnable);
    }


    public boolean isToolbarShown() {
        return toolbarShown;
    }

    public void setBtnAlbumVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the album button's space, so neighbouring views do not
        // shift when it is hidden.
        btnPlayerAlbum.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setBtnBackAndForthVisible(boolean visible) {
        tvPlayerChannelBackAndForth.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBtnBackVisible(boolean visible) {
        btnPlayerBack.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBtnDebugModeVisible(boolean visible) {
        vDebugMode.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBtnInfoVisible(boolean visible) {
        btnPlayerInfo.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBtnLockVisible(boolean visible) {
    }

    public void setBtnQualityVisible(boolean visible) {
        // When hidden, the container goes GONE and takes the text out of the layout. When shown,
        // both become VISIBLE.
        tvPlayerChangeQuality.setVisibility(visible ? VISIBLE : INVISIBLE);
        llPlayerChangeQualityContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBtnRemoteVisible(boolean visible) {
        btnPlayerRemote.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBtnSettingVisible(boolean visible) {
        btnPlayerSetting.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBtnShareVisible(boolean visible) {
        btnPlayerShare.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setChangeQuality(String title) {
        tvPlayerChangeQuality.setText(title);
    }

    public void setContentTitle(String title) {
        tvPlayerContentTitle.setText(title);
    }

    /**
     * One listener serves every control, so it must tell them apart by the view it receives. A tap
     * on either wrapping container arrives as a click on the inner text view, because the
     * container calls performClick on it.
     */
    public void setOnToolbarClickListener(OnClickListener listener) {
        btnPlayerBack.setOnClickListener(listener);
        btnPlayerShare.setOnClickListener(listener);
        btnPlayerRemote.setOnClickListener(listener);
        llPlayerChannelBackAndForthContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.error(TAG, " llPlayerChannelBackAndForthContainer onClick");
                tvPlayerChannelBackAndForth.performClick();
            }
        });
        tvPlayerChannelBackAndForth.setOnClickListener(listener);
        tvPlayerChannelBackAndForth.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches on the text view go to the container's onTouchEvent. Because the
                // container is clickable, it consumes the event and shows the pressed state, the
                // text view's own touch handling is skipped, and the listener fires once, through
                // the container's performClick.
                return llPlayerChannelBackAndForthContainer.onTouchEvent(event);
            }
        });
        btnPlayerAlbum.setOnClickListener(listener);
        btnPlayerInfo.setOnClickListener(listener);
        btnPlayerSetting.setOnClickListener(listener);
        llPlayerChangeQualityContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.error(TAG, " llPlayerChangeQualityContainer onClick");
                tvPlayerChangeQuality.performClick();
            }
        });
        tvPlayerChangeQuality.setOnClickListener(listener);
        tvPlayerChangeQuality.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return llPlayerChangeQualityContainer.onTouchEvent(event);
            }
        });
        vDebugMode.setOnClickListener(listener);
    }

    public void setPlayerSkipThemeTooltipsVisible(boolean visible) {
        llPlayerSkipThemeTooltips.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Changes only visibility. toolbarShown is left as it was and any pending hide is still
     * pending.
     */
    public void setToolBarVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    public void hide() {
        toolbarShown = false;
        Log.debug(TAG, " hide()");
        this.setVisibility(GONE);
    }

    public void show() {
        toolbarShown = true;
        this.setVisibility(VISIBLE);
    }

    /**
     * The delay is in milliseconds. Removing the old callback before posting restarts the
     * countdown, so showFor(3000) followed by showFor(5000) one second later hides the toolbar six
     * seconds after the first call.
     */
    public void showFor(long delay) {
        Log.debug(TAG, "show " + delay);
        show();
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, delay);
    }
}
