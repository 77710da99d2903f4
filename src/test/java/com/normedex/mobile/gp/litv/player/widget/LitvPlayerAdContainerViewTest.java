package com.normedex.mobile.gp.litv.player.widget;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.gson.Gson;
import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp4.libsssv2.ccc.object.liad.liad3.AdObjectDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Skip timing of the old player's ad overlay for a house video ad. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LitvPlayerAdContainerViewTest {

    @Test
    public void theSkipLabelCountsDownTheAdsRemainingSecondsAndTheEndIsReported() {
        LitvPlayerAdContainerView container = new LitvPlayerAdContainerView(RuntimeEnvironment.getApplication(), null);
        final List<String> finished = new ArrayList<>();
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

        container.updateSkipCountDown(2500, 12000);
        assertEquals("廣告 9 秒｜購買免廣告", label.getText().toString());
        container.updateSkipCountDown(12500, 12000);
        assertEquals("廣告 0 秒｜購買免廣告", label.getText().toString());

        container.notifyPlayerCompleted();
        assertEquals("[u-v1]", finished.toString());
    }
}
