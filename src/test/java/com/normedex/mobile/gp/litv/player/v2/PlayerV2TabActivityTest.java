package com.normedex.mobile.gp.litv.player.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.player.presenter.PlayerLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayerV2TabActivityTest {

    private static Intent started(Activity host) {
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(PlayerV2TabActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void channelOpensThePlayerWithItsCdnCodeAndCategory() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerLauncher.instance.openPlayer(host, "4gtv-4gtv001", "channel", "7", "");

        PlayerV2TabActivity player = Robolectric.buildActivity(PlayerV2TabActivity.class, started(host)).setup().get();

        assertTrue(player.isLive());
        assertEquals("4gtv-4gtv001", player.getContentId());
        assertEquals("7", player.getCategoryId());
    }

    @Test
    public void vodOpensThePlayerWithItsSeriesAndAutoPlay() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerLauncher.instance.openVodPlayer(host, "VOD00123", "drama", "S0042", false);

        PlayerV2TabActivity player = Robolectric.buildActivity(PlayerV2TabActivity.class, started(host)).setup().get();

        assertFalse(player.isLive());
        assertEquals("VOD00123", player.getContentId());
        assertEquals("S0042", player.getSeriesId());
        assertFalse(player.getAutoPlay());
    }
}
