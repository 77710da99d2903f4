/*
 * A display-ratio settings panel with a header (close, back, title) and three ratio options. One
 * shared click listener turns clicks into callbacks on the event listener and passes the localized
 * panel title together with the chosen option's label. Clicks do not change which option looks
 * selected; callers set that through the three setters. With no listener set, every click is
 * ignored.
 */
package com.normedex.mobile.gp.litv.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.normedex.mobile.gp.litv.R;

public class LitvPlayerRatioSettingView extends ConstraintLayout
{
    /**
     * Ratio Setting Event Listener
     *
     */
    public interface RatioSettingEventListener
    {
        void onCloseClicked();

        void onBackClicked();

        void onMatchParentSelected(String categoryText, String selectedMessage);

        void onAspectFitSelected(String categoryText, String selectedMessage);

        void onAspectFillSelected(String categoryText, String selectedMessage);
    }


    // close icon
    private ImageView closeIcon = null;
    // back icon
    private ImageView backIcon = null;
    // Title Text
    private TextView titleText = null;

    // Aspect Fit Option
    private TextView aspectFitParentView = null;
    // Match Parent Option
    private TextView matchParentView = null;
    // Aspect Fill Option
    private TextView aspectFillParentView = null;

    // General Event Listener
    private RatioSettingEventListener eventListener = null;


    public LitvPlayerRatioSettingView(Context context, AttributeSet attrs)
    {
        // Delegates with defStyle 0, so both constructors go through the same setup.
        this(context, attrs, 0);
    }

    /**
     * Constructor
     * @param context context
     * @param attrs attrs
     * @param defStyle defStyle
     */
    public LitvPlayerRatioSettingView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Field initializers, optionClickListener included, run after super() returns and before
        // this call, so the listener is non-null when it is attached in initViews.
        initViews(context);
    }

    /**
     * Init Views
     * @param context context
     */
    private void initViews(Context context)
    {
        // Inflates into this view; the layout must contain every id looked up below, since they
        // are used without null checks.
        ViewGroup.inflate(context, R.layout.player_v2_widget_setting_ratio_view, this);

        // Header
        closeIcon = findViewById(R.id.player_v2_widget_header_close_icon);
        backIcon = findViewById(R.id.player_v2_widget_header_nav_back_icon);
        titleText = findViewById(R.id.player_v2_widget_header_title);
        titleText.setText(getResources().getString(R.string.player_ratio_setting_title));
        closeIcon.setOnClickListener(optionClickListener);
        backIcon.setOnClickListener(optionClickListener);
        // The back icon is made visible explicitly for this panel.
        backIcon.setVisibility(View.VISIBLE);

        // Aspect Fit
        aspectFitParentView = findViewById(R.id.player_ratio_setting_aspect_fit_parent);

        // Match Parent
        matchParentView = findViewById(R.id.player_ratio_setting_match_parent);

        // Aspect Fill
        aspectFillParentView = findViewById(R.id.player_ratio_setting_aspect_fill_parent);
        // All five clickable views share one listener, which decides what to do from the view id.
        aspectFillParentView.setOnClickListener(optionClickListener);
        matchParentView.setOnClickListener(optionClickListener);
        aspectFitParentView.setOnClickListener(optionClickListener);


    }

    /**
     * Set On Ratio Setting Event Listener
     *
     * @param listener listener
     */
    public void setOnRatioSettingEventListener(RatioSettingEventListener listener)
    {
        this.eventListener = listener;
    }

    /**
     * Set Ratio Aspect Fill Parent Selected
     *
     * @param isSelected isSelected
     */
    public void setRatioAspectFillParentSelected(boolean isSelected)
    {
        // Sets the selected state of this option alone; the other two are not cleared, so callers
        // set each option's state themselves.
        aspectFillParentView.setSelected(isSelected);
    }

    /**
     * Set Ratio Aspect Fit Parent Selected
     *
     * @param isSelected isSelected
     */
    public void setRatioAspectFitParentSelected(boolean isSelected)
    {
        aspectFitParentView.setSelected(isSelected);
    }


    /**
     * Set Ratio Match Parent Selected
     *
     * @param isSelected isSelected
     */
    public void setRatioMatchParentSelected(boolean isSelected)
    {
        matchParentView.setSelected(isSelected);
    }


    /**
     * OnClickListener
     */
    private final OnClickListener optionClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // With no listener set, clicks are dropped before any resource lookup.
            if (eventListener == null)
            {
                return;
            }

            int viewId = view.getId();
            // Looked up on each click and passed as the first argument. For example, tapping match
            // parent sends this title and the match-parent label string.
            String settingTitle = getResources().getString(R.string.player_ratio_setting_title);
            switch (viewId)
            {
                // close
                case R.id.player_v2_widget_header_close_icon:
                    eventListener.onCloseClicked();
                    break;
                // back
                case R.id.player_v2_widget_header_nav_back_icon:
                    eventListener.onBackClicked();
                    break;
                // match parent
                case R.id.player_ratio_setting_match_parent:
                    eventListener.onMatchParentSelected(settingTitle, getResources().getString(R.string.player_ratio_setting_match_parent));
                    break;
                // aspect Fit
                case R.id.player_ratio_setting_aspect_fit_parent:
                    eventListener.onAspectFitSelected(settingTitle, getResources().getString(R.string.player_ratio_setting_aspect_fit_parent));
                    break;
                // aspect Fill
                case R.id.player_ratio_setting_aspect_fill_parent:
                    eventListener.onAspectFillSelected(settingTitle, getResources().getString(R.string.player_ratio_setting_aspect_fill_parent));
                    break;
                // Ids not listed above, such as the title text, produce no callback.
                default:
                    break;
            }
        }
    };

}
