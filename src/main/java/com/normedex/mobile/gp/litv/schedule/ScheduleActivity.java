/*
 * Opens a schedule screen from extras in the launching intent: a content type, a VOD content id, a
 * channel category id and an auto-play flag. onCreate reads these extras, shows a ScheduleFragment
 * built from the first three in the right-hand container, and starts playback when auto-play is
 * set. startPlayer first offers the same values to PlayerLauncher. If the launcher declines, it
 * opens PlayerActivity with the same extra keys. All of this runs only on first creation, so a
 * recreated activity neither adds a second fragment nor relaunches the player.
 */
package com.normedex.mobile.gp.litv.schedule;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.base.LiTVBaseActivity;
import com.normedex.mobile.gp.litv.player.PlayerActivity;

import epg.ScheduleFragment;

import app.player.presenter.PlayerLauncher;

public class ScheduleActivity extends LiTVBaseActivity {
    private FragmentManager fragmentManager;
    private String channelCategoryId;
    private String vodContentId;
    private String contentType;
    private boolean autoPlay = false;

    /**
     * PlayerLauncher.openPlayer is asked first with an empty last argument; only a false return
     * leads to the explicit PlayerActivity intent below.
     */
    private void startPlayer() {
        // falls back to PlayerActivity when the launcher does not take over
        boolean success = PlayerLauncher.instance.openPlayer(this, vodContentId, contentType, channelCategoryId, "");
        if (!success) {
            Intent intent = new Intent(ScheduleActivity.this, PlayerActivity.class);
            intent.putExtra("key_content_type", contentType);
            intent.putExtra("key_vod_content_id", vodContentId);
            intent.putExtra("key_channel_category_id", channelCategoryId);
            startActivity(intent);
        }
    }

    /**
     * The fragment is added, not replaced, into fl_right_fragment, so calling this twice would
     * stack two schedule fragments.
     */
    private void showRightFragment() {
        ScheduleFragment fragmentSchedule = ScheduleFragment.newInstance(contentType, channelCategoryId, vodContentId);
        fragmentManager.beginTransaction().add(R.id.fl_right_fragment, fragmentSchedule).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentType = getIntent().getStringExtra("key_content_type");
        vodContentId = getIntent().getStringExtra("key_vod_content_id");
        channelCategoryId = getIntent().getStringExtra("key_channel_category_id");
        autoPlay = getIntent().getBooleanExtra("key_is_auto_play", false);
        setContentView(R.layout.activity_right_fragment_layout);

        fragmentManager = getSupportFragmentManager();
        // A saved state means the fragment manager restores the fragment itself, so both the add
        // and the auto-play launch are skipped on recreation.
        if (savedInstanceState == null) {
            showRightFragment();
            if (autoPlay) {
                startPlayer();
            }
        }
    }
}
