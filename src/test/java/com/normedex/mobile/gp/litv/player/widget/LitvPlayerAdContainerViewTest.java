/*
 * Exercises LitvPlayerAdContainerView on its own, with no player. Each test hands it an
 * AdObjectDTO parsed from JSON by Gson and reads the skip label the view keeps. For a video ad the
 * test drives the countdown itself through updateSkipCountDown and reports the end with
 * notifyPlayerCompleted. For an image ad the view loads the picture from the backend and starts
 * its own countdown from the ad's duration.
 */
package com.normedex.mobile.gp.litv.player.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.normedex.mobile.gp.litv.LitvApplication;
import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp4.libsssv2.ccc.object.liad.liad3.AdObjectDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/** Skip timing of the old player's ad overlay for a house video ad, and its picture for an image ad. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LitvPlayerAdContainerViewTest {

    @Test
    public void theSkipLabelCountsDownTheAdsRemainingSecondsAndTheEndIsReported() {
        LitvPlayerAdContainerView container = new LitvPlayerAdContainerView(RuntimeEnvironment.getApplication(), null);
        final List<String> finished = new ArrayList<>();
        // Only onAdFinished records anything, the ad's unit id, so the last assertion shows the
        // end was reported exactly once for this ad.
        container.setAdContainerListener(new LitvPlayerAdContainerView.AdContainerListener() {
            @Override public void onAdFinished(AdObjectDTO ad) { finished.add(ad.getUnitId()); }
            @Override public void onAdLoadFailed(AdObjectDTO ad) { }
            @Override public void onSkipClicked(AdObjectDTO ad) { }
            @Override public void onMoreClicked(AdObjectDTO ad) { }
        });
        AdObjectDTO video = new Gson().fromJson("{\"unit_id\":\"u-v1\",\"schema\":\"litv\",\"media_type\":\"video\","
                + "\"purchase_url\":\"litv://purchase\",\"data\":\"asset-v1\"}", AdObjectDTO.class);
        container.setAdObject(video);
        TextView label = container.findViewById(R.id.tv_player_ad_skip);

        // Position 2500 of 12000 ms leaves 9500 ms, and the expected label shows 9, so the seconds
        // are cut down rather than rounded.
        container.updateSkipCountDown(2500, 12000);
        assertEquals("廣告 9 秒｜購買免廣告", label.getText().toString());
        // Past the end the remainder would be −500 ms, and the label is expected to show 0.
        container.updateSkipCountDown(12500, 12000);
        assertEquals("廣告 0 秒｜購買免廣告", label.getText().toString());

        // Completion of the playback is what reports the ad as finished, giving exactly "[u-v1]".
        container.notifyPlayerCompleted();
        assertEquals("[u-v1]", finished.toString());
    }

    @Test
    @Config(application = LitvApplication.class)
    public void anImageAdShowsItsPicture() throws Exception {
        // This test runs under LitvApplication and starts the backend itself, because the image
        // URL comes from Backend.url.
        Backend.start();
        LitvPlayerAdContainerView container = new LitvPlayerAdContainerView(RuntimeEnvironment.getApplication(), null);
        AdObjectDTO image = new Gson().fromJson("{\"unit_id\":\"u-i1\",\"schema\":\"litv\",\"media_type\":\"image\",\"duration\":5,"
                + "\"data\":\"" + Backend.url("/pics/ad-market.png") + "\"}", AdObjectDTO.class);
        container.setAdObject(image);
        TextView label = container.findViewById(R.id.tv_player_ad_skip);
        // the countdown starts once the image is loaded
        long end = System.currentTimeMillis() + 20000;
        // Idles the main looper for up to 20 seconds until the label gets any text.
        while (label.getText().length() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The 5 seconds come from the ad's duration field.
        assertEquals("廣告 5 秒｜購買免廣告", label.getText().toString());

        ImageView picture = container.findViewById(R.id.player_ad_image_space);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertNotNull(picture.getDrawable());
    }
}
