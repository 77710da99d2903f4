/*
 * Tests the VOD detail page started with content type and content id extras, against a local
 * backend started once for the class. The open helper sets a device id, initialises DeviceInfo and
 * ConfigManager, starts the configuration only while the CCCService URL is empty, and waits for
 * it. The one test walks the tabs, the season list, the play button, an episode of another season
 * and the related tab. It checks the intent each click starts and awaits every asynchronous load
 * with waitUntil.
 */
package com.normedex.mobile.gp.litv.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.player.v2.PlayerV2TabActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import app.service.ConfigManager;

/** The VOD detail page as its callers start it, with the backend stand-in's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    @BeforeClass
    public static void backend() {
        backend.Backend.start();
    }

    /**
     * Polls every 20 ms for up to 20 seconds of wall time, idling the main looper each round so
     * results posted from other threads reach the views.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static DetailActivity open(String contentId, String contentType) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "detail-test");
        device.DeviceInfo.getInstance().init(app);
        ConfigManager.getInstance().setContext(app);
        // ConfigManager outlives a single open, so start is skipped once the URL is known. The
        // wait that follows covers both paths.
        if (ConfigManager.getInstance().getServiceUrl("CCCService").isEmpty()) {
            ConfigManager.getInstance().start();
        }
        waitUntil(() -> !ConfigManager.getInstance().getServiceUrl("CCCService").isEmpty());

        Intent intent = new Intent(app, DetailActivity.class)
                .putExtra("key_content_type", contentType)
                .putExtra("key_vod_content_id", contentId);
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    private static String tabText(TabLayout tabs, int i) {
        return String.valueOf(tabs.getTabAt(i).getText());
    }

    /**
     * One program per run: ProgramInfoManager is a singleton and its program info client sends one request per
     * instance (app/api: a completed task is never cleared), so a second detail page in the same JVM stays empty.
     */
    @Test
    public void seriesShowsItsSeasonsWithTheShownOneOpenPlaysAndOpensRelatedPrograms() throws Exception {
        DetailActivity activity = open("VOD00003", "drama");
        TabLayout tabs = activity.findViewById(R.id.detail_tab_layout);
        // The tabs are built after the program loads, so the test waits for the count of three
        // before reading their titles.
        waitUntil(() -> tabs.getTabCount() == 3);
        assertEquals("Harbour Lights", ((TextView) activity.findViewById(R.id.detail_title)).getText().toString());
        assertEquals("選集", tabText(tabs, 0));
        assertEquals("簡介", tabText(tabs, 1));
        assertEquals("相關推薦", tabText(tabs, 2));

        // two seasons; season 2 holds VOD00003, so it is the open one: its header and its one episode follow season 1's header
        RecyclerView episodes = activity.findViewById(R.id.vod_series_expandable_grid_recycle_view);
        // Rows are read by child index, so the test waits for both the adapter and all three rows
        // to be laid out.
        waitUntil(() -> episodes.getAdapter() != null && episodes.getChildCount() == 3);
        assertEquals("第一季 : 更新至2集", title(episodes, 0));
        assertEquals("第二季 : 更新至1集", title(episodes, 1));
        assertEquals("第1集", episode(episodes, 2));

        // the play button plays the shown program
        activity.findViewById(R.id.detail_play_button).performClick();
        // The play button starts PlayerV2TabActivity with the shown program and its series id
        // S001.
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerV2TabActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("VOD00003", player.getStringExtra(PlayerV2TabActivity.KEY_CONTENT_ID));
        assertEquals("S001", player.getStringExtra(PlayerV2TabActivity.KEY_SERIES_ID));

        // opening season 1 closes season 2; an episode of it plays without the shown program's bookmark
        episodes.getChildAt(0).performClick();
        // Season 1 opens with its two episodes between the headers, giving four rows: season 1
        // header, episode 1, episode 2, season 2 header. Row 2 is therefore episode 2.
        waitUntil(() -> episodes.getChildCount() == 4);
        assertEquals("第2集", episode(episodes, 2));
        assertEquals("第二季 : 更新至1集", title(episodes, 3));
        // An episode of another season starts PlayerActivity with that episode's id and the
        // do-not-get-bookmark flag set.
        episodes.getChildAt(2).performClick();
        player = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.normedex.mobile.gp.litv.player.PlayerActivity", player.getComponent().getClassName());
        assertEquals("VOD00002", player.getStringExtra("key_vod_content_id"));
        assertTrue(player.getBooleanExtra("key_do_not_get_bookmark", false));

        // the related tab lists the other drama sharing a genre; picking it replaces this page with its detail
        ViewPager pager = activity.findViewById(R.id.detail_view_pager);
        // The related tab's list only exists once its page is shown, so the test waits for the
        // view and then for its one row.
        pager.setCurrentItem(2);
        waitUntil(() -> activity.findViewById(R.id.recycler_view_vod) != null);
        RecyclerView related = activity.findViewById(R.id.recycler_view_vod);
        waitUntil(() -> related.getAdapter() != null && related.getChildCount() == 1);
        related.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("VOD00005", detail.getStringExtra("key_vod_content_id"));
        assertEquals("S002", detail.getStringExtra("key_vod_series_id"));
        // Picking a related program starts a detail page for it with its own series id and
        // finishes this one.
        assertTrue(activity.isFinishing());
    }

    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_vod_expanable_series_group_title)).getText().toString();
    }

    private static String episode(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_vod_episode_btn_text)).getText().toString();
    }
}
