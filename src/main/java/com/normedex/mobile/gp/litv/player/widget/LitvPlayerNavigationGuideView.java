/*
 * Shows first-use guide images over the player and advances them on tap. The VOD guide steps
 * through three images; the channel guide is a single image. Finishing either one stores in
 * SettingManager that it should not show again and hides this view.
 */
package com.normedex.mobile.gp.litv.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.R;

import java.util.ArrayList;

import app.settings2.SettingManager;

@Deprecated
public class LitvPlayerNavigationGuideView extends RelativeLayout {

    private ImageView guideImage;

    private int guideState = 0; // 0 = none, 1 = vod, 2 = channel

    private int guideIndex = 0;
    /**
     * VOD guide images in display order; guideIndex points into this list.
     */
    private final ArrayList<Integer> guideImageIds = new ArrayList<Integer>() {{
        add(R.drawable.user_guide_player_vod_1);
        add(R.drawable.user_guide_player_vod_2);
        add(R.drawable.user_guide_player_vod_3);
    }};

    public LitvPlayerNavigationGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LitvPlayerNavigationGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void hideGuide() {
        // Hides the whole container; the show methods only make the inner image visible, so
        // showing the container again is left to the caller.
        guideImage.setImageDrawable(null);
        this.setVisibility(GONE);
    }

    private void initViews() {
        inflate(getContext(), R.layout.player_widget_navigation_guide_view, this);
        guideImage = findViewById(R.id.iv_player_guide);
        guideImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps while guideState is 0 do nothing.
                switch (guideState) {
                    case 1: // next vod guide image
                        // From index 0, the first two taps show images 2 and 3; the third makes
                        // the index 3, equal to the list size, which saves the flag and hides the
                        // guide.
                        guideIndex++;
                        if (guideIndex < guideImageIds.size()) {
                            guideImage.setImageResource(guideImageIds.get(guideIndex));
                        } else {
                            SettingManager.getInstance().setShowVodPlayerUserGuide(false);
                            hideGuide();
                        }
                        Log.error("LitvPlayerNavigationGuideView", " guild click count = " + guideIndex);
                        break;
                    case 2: // channel guide done
                        SettingManager.getInstance().setShowChannelPlayerUserGuide(false);
                        hideGuide();
                        break;
                }
            }
        });
    }

    public void showChannelGuide() {
        guideState = 2;
        guideImage.setVisibility(VISIBLE);
        guideImage.setImageResource(R.drawable.user_guide_player_channel_1);
    }

    public void showVodGuide() {
        guideState = 1;
        // The VOD guide restarts from its first image on every call.
        guideIndex = 0;
        guideImage.setVisibility(VISIBLE);
        guideImage.setImageResource(guideImageIds.get(guideIndex));
    }
}
