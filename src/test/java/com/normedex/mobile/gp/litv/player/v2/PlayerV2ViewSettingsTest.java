package com.normedex.mobile.gp.litv.player.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.normedex.lib.player.MultiPlayer;
import com.normedex.mobile.gp.litv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.concurrent.Callable;

import app.player.presenter.PlayerLauncher;
import app.service.ConfigManager;
import app.settings2.SettingManager;
import backend.Backend;
import device.DeviceInfo;

/** The settings panel of the player, as a user opens it in full screen. */
@RunWith(RobolectricTestRunner.class)
public class PlayerV2ViewSettingsTest {

    @Test
    public void theRatioChosenInTheSettingsIsAppliedAndKept() throws Exception {
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "player-test");
        DeviceInfo.getInstance().init(app);
        ConfigManager config = ConfigManager.getInstance();
        config.setContext(app);
        config.start();
        await("config", () -> !config.getServiceUrl("epg").isEmpty());
        SettingManager.getInstance().setPlayerDecoder(2);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(Backend.url("/media/VOD00001.mp4"))),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerLauncher.instance.openVodPlayer(host, "VOD00001", "drama", "S001", true);
        ActivityController<PlayerV2TabActivity> controller =
                Robolectric.buildActivity(PlayerV2TabActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        PlayerV2TabActivity player = controller.get();
        MultiPlayer engine = player.getPlayerView().getMMultiPlayer();
        await("the episode plays", engine::isPlayingNow);

        player.findViewById(R.id.player_v2_widget_media_controller_scale).performClick();
        player.findViewById(R.id.player_v2_widget_toolbar_item_setting).performClick();
        player.findViewById(R.id.player_setting_ratio_setting_item_container).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.player_v2_view_setting_ratio).getVisibility());
        player.findViewById(R.id.player_ratio_setting_match_parent).performClick();

        assertEquals(3, engine.getCurrentAspectRatio());
        assertEquals(3, SettingManager.getInstance().getPlayerRatio());
        assertEquals(View.GONE, player.findViewById(R.id.player_v2_view_setting_ratio).getVisibility());
        controller.pause().stop().destroy();
    }

    private static void await(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(what, done.call());
    }
}
