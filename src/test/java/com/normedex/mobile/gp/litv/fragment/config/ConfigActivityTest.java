/*
 * Opens ConfigActivity with a URL in the key_tu extra, then hands a second URL to the screen that
 * is already running. It checks that SettingManager's debug URL list holds both URLs in the order
 * they arrived.
 */
package com.normedex.mobile.gp.litv.fragment.config;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.util.Arrays;

import app.settings2.SettingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The debug m3u8 list: a URL handed in with the screen's intent is saved and listed. */
@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {

    /**
     * The screen reads its URL from the key_tu extra, so both intents are built here the same way.
     */
    private static Intent withUrl(String url) {
        return new Intent(RuntimeEnvironment.getApplication(), ConfigActivity.class).putExtra("key_tu", url);
    }

    @Test
    public void aNewIntentToTheOpenScreenSavesItsUrl() {
        ActivityController<ConfigActivity> controller =
                Robolectric.buildActivity(ConfigActivity.class, withUrl("https://a.example/one.m3u8")).setup();
        // newIntent goes to the existing activity instead of creating a new one, so the second URL
        // has to be saved on that path.
        controller.newIntent(withUrl("https://a.example/two.m3u8"));
        assertEquals(Arrays.asList("https://a.example/one.m3u8", "https://a.example/two.m3u8"),
                SettingManager.getInstance().getDebugUrls());
    }
}
