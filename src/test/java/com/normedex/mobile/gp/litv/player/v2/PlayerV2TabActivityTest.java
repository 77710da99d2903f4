/*
 * Drives the tabbed player screen end to end under Robolectric. Each test opens content through
 * PlayerLauncher on a throwaway host activity, and start() builds the PlayerV2TabActivity from the
 * intent the launcher left on that host. await() then polls conditions while pumping the main
 * looper. boot() runs before every test and depends on the backend that backend() starts once; it
 * resets the service locator, waits for the config and the EPG database, sets decoder 2 and
 * registers media for four content ids with ShadowMediaPlayer. Every started controller is kept in
 * started so that close() can tear it down, and small helpers read the MultiPlayer, the tab names
 * and the toolbar title.
 */
package com.normedex.mobile.gp.litv.player.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.normedex.lib.player.MultiPlayer;
import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.player.widget.QualityTextWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import account.AccountManager;
import app.favorite2.FavoriteChannelRepositoryImpl;
import app.favorite2.JsonStructurePrefHelper;
import app.model3.EpisodeInfo;
import app.player.info.ScheduleFragment;
import app.player.presenter.PlayerLauncher;
import app.service.ConfigManager;
import app.settings2.SettingManager;
import backend.Backend;
import database.AppServiceLocator;
import device.DeviceInfo;
import epg.EpgDatabase;
import epg.EpgDatabaseImpl;
import epg.EpgLineupDTO;

/** The player screen as PlayerLauncher starts it, playing the stand-in's streams, with its tabs. */
@RunWith(RobolectricTestRunner.class)
public class PlayerV2TabActivityTest {

    /**
     * Runs once per class, ahead of every boot(): media() builds stream URLs from Backend.url, so
     * the backend must be up before any test uses them.
     */
    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /**
     * Polls done until it holds or 20 seconds of wall time pass. Each round advances the paused
     * main looper by 50 ms so posted UI work and timers run, then sleeps 20 ms so background
     * threads can deliver.
     */
    private static void await(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // done is called once more here, so a condition that turns true right at the deadline
        // still passes, and a timeout fails with what as its message.
        assertTrue(what, done.call());
    }

    /** The config the app boots with, the EPG database it downloads, the IJK decoder and the stand-in's media. */
    @Before
    public void boot() throws Exception {
        // AppServiceLocator is a process-wide singleton; each Robolectric test has its own data directory
        java.lang.reflect.Field instance = AppServiceLocator.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static field to null drops the instance left by an earlier test, so it
        // cannot keep pointing at that test's data directory.
        instance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        // The fixed ANDROID_ID is set before DeviceInfo.init below, so anything init reads from it
        // sees the same value in every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "player-test");
        DeviceInfo.getInstance().init(app);
        ConfigManager config = ConfigManager.getInstance();
        config.setContext(app);
        config.start();
        // Waits until the EPG service URL is non-empty, because load() below is handed that URL.
        await("config", () -> !config.getServiceUrl("epg").isEmpty());
        // A one-element array lets the anonymous listener set the flag, since locals captured by
        // an inner class must be effectively final.
        boolean[] loaded = {false};
        new EpgDatabaseImpl(app, new EpgDatabase.EpgDatabaseListener() {
            @Override public void onSuccess() { loaded[0] = true; }
            // Errors are ignored, so a failed download shows up only as the "epg database" wait
            // timing out.
            @Override public void onDownloadError(String url) { }
        }).load(config.getServiceUrl("epg"));
        await("epg database", () -> loaded[0]);
        // Decoder 2 is the starting value that the scale-icon test asserts before it switches to
        // the hardware decoder, which it expects as 1.
        SettingManager.getInstance().setPlayerDecoder(2);
        // Each listed id gets a 60,000 ms duration and no preparation delay, under the same URL
        // that media() builds. This lets ShadowMediaPlayer prepare and play exactly those streams.
        for (String id : new String[]{"4gtv-news", "vch-kids", "VOD00001", "VOD00005"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(media(id))),
                    new ShadowMediaPlayer.MediaInfo(60_000, 0));
        }
    }

    @Test
    public void theChannelThatPlaysIsKeptAsTheLastChannelTheChannelTabOpens() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerLauncher.instance.openPlayer(host, "4gtv-news", "channel", "1", "");
        PlayerV2TabActivity player = start(host);
        await("the channel plays", () -> engine(player).isPlayingNow());
        // The last-channel setting holds the cdn of the channel that is playing, and it is checked
        // only once playback has started.
        assertEquals("4gtv-news", SettingManager.getInstance().getChannelLastCdn());

        // For onEpgLineupPlay to switch streams, the lineup entry needs only its cdn and its
        // content type.
        EpgLineupDTO kids = new EpgLineupDTO();
        kids.setCdn("vch-kids");
        kids.setContentType("vod-channel");
        player.onEpgLineupPlay(kids);
        // The path must match as well, because the previous channel already satisfies isPlayingNow
        // on its own.
        await("the other channel plays", () -> media("vch-kids").equals(engine(player).getVideoPath()) && engine(player).isPlayingNow());
        assertEquals("vch-kids", SettingManager.getInstance().getChannelLastCdn());
    }

    @Test
    public void aRefusalMessageIsClearedWhenTheNextChannelPlays() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerLauncher.instance.openPlayer(host, "4gtv-movie", "channel", "2", "");
        PlayerV2TabActivity player = start(host);
        // The same message view is read before and after the switch, so the test can see it go
        // from showing the refusal code to GONE.
        TextView message = player.findViewById(R.id.player_v2_view_message_text);
        // a guest is refused the paid channel
        await("refused", () -> message.getText().toString().contains("(42000026)"));

        EpgLineupDTO news = new EpgLineupDTO();
        news.setCdn("4gtv-news");
        news.setContentType("channel");
        player.onEpgLineupPlay(news);
        await("the other channel plays", () -> media("4gtv-news").equals(engine(player).getVideoPath()) && engine(player).isPlayingNow());
        assertEquals(View.GONE, message.getVisibility());
    }

    /**
     * Builds the stream URL for a content id: "4gtv-news" gives
     * Backend.url("/media/4gtv-news.mp4"). boot() registers these same URLs with
     * ShadowMediaPlayer, and tests compare them with getVideoPath().
     */
    private static String media(String contentId) {
        return Backend.url("/media/" + contentId + ".mp4");
    }

    /**
     * Every controller that start() builds is kept here so close() can tear it down after the
     * test.
     */
    private final List<ActivityController<PlayerV2TabActivity>> started = new ArrayList<>();

    /**
     * PlayerLauncher only queues an intent on the host. This takes that intent, asserts that it
     * targets PlayerV2TabActivity, and builds the activity from it so its extras reach the player.
     * setup() carries it through create, start and resume. Call this once per launch, since each
     * call consumes the next started intent.
     */
    private PlayerV2TabActivity start(Activity host) {
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(PlayerV2TabActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<PlayerV2TabActivity> player = Robolectric.buildActivity(PlayerV2TabActivity.class, next).setup();
        started.add(player);
        return player.get();
    }

    /** Closes the players so that no frame of theirs is left for the next test. */
    @After
    public void close() {
        // Pause, stop and destroy are called in lifecycle order so each player runs its teardown
        // callbacks, and the idle afterwards runs any work those callbacks posted.
        for (ActivityController<PlayerV2TabActivity> player : started) {
            player.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reaches the MultiPlayer through the player view. All assertions on play state, path,
     * decoder, ratio and speed go through it.
     */
    private static MultiPlayer engine(PlayerV2TabActivity player) {
        return player.getPlayerView().getMMultiPlayer();
    }

    /**
     * Appends '|' after each tab text, trailing one included, so four tabs A, B, C and D give
     * "A|B|C|D|". The tests build their expected strings the same way.
     */
    private static String tabs(PlayerV2TabActivity player) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < player.getTabLayout().getTabCount(); i++) {
            names.append(player.getTabLayout().getTabAt(i).getText()).append('|');
        }
        return names.toString();
    }

    /**
     * Returns "" when the toolbar title view is absent, so polling predicates can compare the
     * result without a null check.
     */
    private static String title(PlayerV2TabActivity player) {
        TextView title = player.findViewById(R.id.player_v2_widget_toolbar_content_title);
        return title == null ? "" : title.getText().toString();
    }

    @Test
    public void aChannelPlaysItsStreamWithTheChannelTabs() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerLauncher.instance.openPlayer(host, "4gtv-news", "channel", "1", "");
        PlayerV2TabActivity player = start(host);

        // A channel opened with openPlayer counts as live, which the VOD test checks as its
        // opposite.
        assertTrue(player.isLive());
        await("the channel plays", () -> engine(player).isPlayingNow());
        // The tabs can appear after playback starts, hence the wait for exactly four.
        await("channel tabs", () -> player.getTabLayout().getTabCount() == 4);
        Resources r = new Resources(player);
        // The tab order is description, lineup, schedule, favourite. Other tests select tabs by
        // these positions: 2 for schedule and 3 for favourite.
        assertEquals(r.s(R.string.player_v2_tab_activity_ch_desc_tab_text) + "|" + r.s(R.string.player_v2_tab_activity_ch_lineup_tab_text) + "|"
                + r.s(R.string.player_v2_tab_activity_ch_schedule_tab_text) + "|" + r.s(R.string.player_v2_tab_activity_ch_favorite_tab_text) + "|", tabs(player));
        assertEquals("Harbour News", title(player));
        // the description tab shows the description of the programme on air (one of the channel's four)
        await("description", () -> {
            TextView description = player.findViewById(R.id.player_v2_fragment_ch_desc_text);
            return description != null && java.util.List.of("Overnight headlines.", "Headlines and weather.", "Midday report.",
                    "The day in review.").contains(description.getText().toString());
        });
    }

    @Test
    public void theScheduleTabListsTheChannelsPrograms() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerLauncher.instance.openPlayer(host, "4gtv-news", "channel", "1", "");
        PlayerV2TabActivity player = start(host);
        await("channel tabs", () -> player.getTabLayout().getTabCount() == 4);

        // Index 2 is the schedule tab, by the order asserted in
        // aChannelPlaysItsStreamWithTheChannelTabs.
        player.getTabLayout().getTabAt(2).select();
        // under today's date, the programme on air (the stand-in's news runs six hours each from midnight)
        String onAir = new String[]{"Night News", "Morning News", "Noon News", "Evening News"}[java.time.LocalTime.now().getHour() / 6];
        await("schedule rows", () -> {
            // Returns from the first ScheduleFragment that has a view. Row 0 must be the date
            // header and row 1 the first programme, whose title starts with the on-air name. A
            // positive height shows that the row has been laid out, not just bound.
            for (Fragment f : player.getSupportFragmentManager().getFragments()) {
                if (f instanceof ScheduleFragment && f.getView() != null) {
                    RecyclerView rows = f.getView().findViewById(R.id.player_v2_widget_schedule_view_recycler);
                    return rows.getChildCount() > 1 && rows.getChildAt(0).findViewById(R.id.tv_schedule_header_title) != null
                            && ((TextView) rows.getChildAt(1).findViewById(R.id.tv_schedule_master_title)).getText().toString().startsWith(onAir)
                            && rows.getChildAt(1).getHeight() > 0;
                }
            }
            return false;
        });
    }

    @Test
    public void anotherChannelOfTheLineupPlaysInPlace() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerLauncher.instance.openPlayer(host, "4gtv-news", "channel", "1", "");
        PlayerV2TabActivity player = start(host);
        await("the channel plays", () -> engine(player).isPlayingNow());

        // The switch is checked on the same activity's engine, so the new stream must play there
        // without a new player activity being started.
        EpgLineupDTO kids = new EpgLineupDTO();
        kids.setCdn("vch-kids");
        kids.setContentType("vod-channel");
        player.onEpgLineupPlay(kids);
        await("the other channel plays", () -> media("vch-kids").equals(engine(player).getVideoPath()) && engine(player).isPlayingNow());
    }

    @Test
    public void theToolbarAddsThePlayingChannelToTheFavouritesAndTakesItOut() throws Exception {
        // Signs in first, and the favourite toolbar item is awaited as visible below. The logout
        // at the end returns the process-wide AccountManager to a guest for the following tests.
        AccountManager.getInstance().login("0911000111", "A100001", "player-test-token");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerLauncher.instance.openPlayer(host, "4gtv-news", "channel", "1", "");
        PlayerV2TabActivity player = start(host);
        View favourite = player.findViewById(R.id.player_v2_widget_toolbar_item_favorite);
        await("favourite item", () -> favourite.getVisibility() == View.VISIBLE);
        // A second repository over the same channel store and account reads what the toolbar click
        // writes, so isFavorite reflects the screen's changes.
        FavoriteChannelRepositoryImpl favourites = new FavoriteChannelRepositoryImpl(
                JsonStructurePrefHelper.PrefHelperFactory.createChannelStore(player), AccountManager.getInstance());
        assertFalse(favourites.isFavorite("4gtv-news"));

        // isFavorite is asserted straight after the click with no wait, so the click must update
        // the store synchronously.
        favourite.performClick();
        assertTrue(favourites.isFavorite("4gtv-news"));
        // Index 3 is the favourite tab, and with one favourite its list must hold exactly one
        // item.
        player.getTabLayout().getTabAt(3).select();
        await("the favourite tab lists it", () -> {
            RecyclerView rows = player.findViewById(R.id.player_v2_fragment_favorite_recycler);
            return rows != null && rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1;
        });

        // A second click on the same item takes the channel back out.
        favourite.performClick();
        assertFalse(favourites.isFavorite("4gtv-news"));
        AccountManager.getInstance().logout();
    }

    @Test
    public void aVodEpisodePlaysWithItsInfoSeriesAndRelatedTabs() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // openVodPlayer is given the content id, a category, the series id and a flag.
        PlayerLauncher.instance.openVodPlayer(host, "VOD00001", "drama", "S001", true);
        PlayerV2TabActivity player = start(host);

        // An episode is not live, unlike a channel opened with openPlayer.
        assertFalse(player.isLive());
        await("the episode plays", () -> engine(player).isPlayingNow());
        Resources r = new Resources(player);
        // A VOD gets three tabs (info, series, related) instead of the channel's four.
        await("vod tabs", () -> tabs(player).equals(r.s(R.string.player_v2_tab_activity_vod_info_tab_text) + "|"
                + r.s(R.string.player_v2_tab_activity_vod_series_tab_text) + "|" + r.s(R.string.player_v2_tab_activity_vod_relate_program_tab_text) + "|"));
        assertEquals("Harbour Lights", title(player));

        // Index 2 is the related-programmes tab in the VOD order.
        player.getTabLayout().getTabAt(2).select();
        await("related programs", () -> {
            RecyclerView related = player.findViewById(R.id.player_v2_fragment_vod_related_program_recycler);
            return related != null && related.getAdapter() != null && related.getAdapter().getItemCount() > 0;
        });
    }

    @Test
    public void aPaidEpisodePickedFromTheSeriesIsRefusedWithoutAPurchase() throws Exception {
        PlayerV2TabActivity player = playing("VOD00001", "S001");

        // the series tab lists season 1: its header, then episode 2 (paid) and episode 1 (free)
        player.getTabLayout().getTabAt(1).select();
        await("episodes", () -> {
            RecyclerView episodes = player.findViewById(R.id.player_v2_fragment_vod_series_recycler);
            // Three children means the season header plus two episode rows.
            return episodes != null && episodes.getChildCount() == 3;
        });
        RecyclerView episodes = player.findViewById(R.id.player_v2_fragment_vod_series_recycler);
        for (int i = 0; i < episodes.getChildCount(); i++) {
            // Each episode row carries its EpisodeInfo as the view tag, so the paid episode is
            // found by content id rather than by position.
            Object episode = episodes.getChildAt(i).getTag();
            if (episode instanceof EpisodeInfo && "VOD00002".equals(((EpisodeInfo) episode).getContentId())) {
                episodes.getChildAt(i).performClick();
            }
        }
        TextView message = player.findViewById(R.id.player_v2_view_message_text);
        // the stand-in serves paid content only to a signed-in account that bought it
        await("refused", () -> message.getText().toString().contains("(42000026)"));
        // The refusal must also stop the episode that was playing before it.
        assertFalse("the episode before it no longer plays", engine(player).isPlayingNow());
    }

    @Test
    public void theScaleIconOpensFullScreenWhereTheSettingsChangeTheDecoderAndTheQuality() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerLauncher.instance.openPlayer(host, "4gtv-news", "channel", "1", "");
        PlayerV2TabActivity player = start(host);
        await("the channel plays", () -> engine(player).isPlayingNow());
        // Decoder 2 is the value set in boot().
        assertEquals(2, engine(player).getDecoder());
        View setting = player.findViewById(R.id.player_v2_widget_toolbar_item_setting);
        View scale = player.findViewById(R.id.player_v2_widget_media_controller_scale);
        // On the small screen the settings item is hidden; it appears only in full screen.
        assertEquals(View.GONE, setting.getVisibility());

        // The scale icon enters full screen: the tabs are hidden, and the settings and quality
        // items are shown.
        scale.performClick();
        assertEquals(View.GONE, player.getTabLayout().getVisibility());
        assertEquals(View.VISIBLE, setting.getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.player_v2_widget_toolbar_item_quality).getVisibility());

        // The path is settings menu, then decoder panel, then hardware. Picking it closes the
        // panel, moves the engine and SettingManager to decoder 1, and plays the same stream
        // again.
        setting.performClick();
        View menu = player.findViewById(R.id.player_v2_view_setting);
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu.findViewById(R.id.player_setting_decoder_setting_item_container).performClick();
        View decoders = player.findViewById(R.id.player_v2_view_setting_decoder);
        assertEquals(View.VISIBLE, decoders.getVisibility());
        decoders.findViewById(R.id.player_decoder_setting_hardware_decoder).performClick();

        assertEquals(View.GONE, decoders.getVisibility());
        assertEquals(1, engine(player).getDecoder());
        assertEquals(1, SettingManager.getInstance().getPlayerDecoder());
        await("the channel plays again", () -> engine(player).isPlayingNow());
        assertEquals(media("4gtv-news"), engine(player).getVideoPath());

        // The quality picker holds QualityTextWidget children. Picking "720P" saves 720 and shows
        // that text on the toolbar.
        player.findViewById(R.id.player_v2_widget_toolbar_item_quality).performClick();
        ViewGroup qualities = player.findViewById(R.id.player_change_quality_container);
        for (int i = 0; i < qualities.getChildCount(); i++) {
            if ("720P".equals(((QualityTextWidget) qualities.getChildAt(i)).getQualityText())) {
                qualities.getChildAt(i).performClick();
            }
        }
        assertEquals(720, SettingManager.getInstance().getVideoQuality());
        assertEquals("720P", ((TextView) player.findViewById(R.id.player_v2_widget_toolbar_item_quality_text)).getText().toString());

        // A second tap on the scale icon leaves full screen, bringing the tabs back and hiding
        // settings.
        scale.performClick();
        assertEquals(View.VISIBLE, player.getTabLayout().getVisibility());
        assertEquals(View.GONE, setting.getVisibility());
    }

    @Test
    public void aVodInFullScreenHasItsSeekBar() throws Exception {
        PlayerV2TabActivity player = vodInFullScreen();
        assertEquals(View.VISIBLE, player.findViewById(R.id.player_v2_widget_media_controller_seekbar).getVisibility());
    }

    @Test
    public void aVodOnTheSmallScreenHasItsSeekBarOnceItPlays() throws Exception {
        PlayerV2TabActivity player = playing("VOD00001", "S001");
        assertEquals(View.VISIBLE, player.getTabLayout().getVisibility());
        // On the small screen, with the tabs still shown, a playing VOD shows its seek bar too.
        assertEquals(View.VISIBLE, player.findViewById(R.id.player_v2_widget_media_controller_seekbar).getVisibility());
    }

    @Test
    public void pauseAndResume() throws Exception {
        PlayerV2TabActivity player = playing("VOD00005", "S002");

        // videoPausePlay toggles: the first call pauses and the second resumes. Each toggle is
        // asserted with no wait, so it must take effect synchronously.
        player.getPresenter().videoPausePlay();
        assertFalse(engine(player).isPlayingNow());
        player.getPresenter().videoPausePlay();
        assertTrue(engine(player).isPlayingNow());
    }

    /**
     * Looks expected tab names up from the app's resources, so the assertions hold whatever
     * strings the build provides.
     */
    private static final class Resources {
        private final Activity activity;

        Resources(Activity activity) {
            this.activity = activity;
        }

        String s(int id) {
            return activity.getString(id);
        }
    }

    @Test
    public void backInFullScreenReturnsToTheSmallScreenAndBackAgainLeavesThePlayer() throws Exception {
        PlayerV2TabActivity player = vodInFullScreen();
        // Back is sent as a down and an up event, as a key press delivers it. From full screen it
        // only returns to the small screen, and the activity keeps running.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, player.getTabLayout().getVisibility());
        assertFalse(player.isFinishing());

        // From the small screen, the same press finishes the activity.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(player.isFinishing());
    }

    /** An episode playing, its scale icon tapped: full screen, the tabs hidden. */
    @Test
    public void theRatioChosenInTheSettingsIsAppliedAndKept() throws Exception {
        // The path is settings, then ratio panel, then match parent. The engine and SettingManager
        // must both report 3, and the panel closes after the choice.
        PlayerV2TabActivity player = vodInFullScreen();
        player.findViewById(R.id.player_v2_widget_toolbar_item_setting).performClick();
        player.findViewById(R.id.player_setting_ratio_setting_item_container).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.player_v2_view_setting_ratio).getVisibility());
        player.findViewById(R.id.player_ratio_setting_match_parent).performClick();

        assertEquals(3, engine(player).getCurrentAspectRatio());
        assertEquals(3, SettingManager.getInstance().getPlayerRatio());
        assertEquals(View.GONE, player.findViewById(R.id.player_v2_view_setting_ratio).getVisibility());
    }

    /** The start command's phone, the small screen (player 720x405): each panel's header is one row, its last row reachable. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theSpeedAndRatioPanelsFitTheSmallPlayerAndOnePointFiveXIsChosen() throws Exception {
        // The qualifiers give a 360x640 dp screen at xhdpi (2 px per dp), so 720x1280 px. A 16:9
        // player across 720 px is 720 × 9 / 16 = 405 px tall, the height each panel must fit into.
        PlayerV2TabActivity player = playing("VOD00001", "S001");
        player.findViewById(R.id.player_v2_widget_toolbar_item_setting).performClick();
        player.findViewById(R.id.player_setting_ratio_setting_item_container).performClick();
        View ratios = player.findViewById(R.id.player_v2_view_setting_ratio);
        assertReachable(ratios, R.id.player_ratio_setting_aspect_fill_parent);
        // The header's back icon returns from the ratio panel to the settings menu, where the
        // speed item is picked next.
        ratios.findViewById(R.id.player_v2_widget_header_nav_back_icon).performClick();
        player.findViewById(R.id.player_setting_speed_setting_item_container).performClick();
        assertReachable(player.findViewById(R.id.player_v2_view_setting_speed), R.id.player_speed_playback_setting_150);
        player.findViewById(R.id.player_speed_playback_setting_150).performClick();
        assertEquals(1.5f, engine(player).getSpeedForPlayback(), 0.01f);
        // Reopening the speed panel checks that the choice is kept, with the 150 row shown as
        // selected.
        player.findViewById(R.id.player_v2_widget_toolbar_item_setting).performClick();
        player.findViewById(R.id.player_setting_speed_setting_item_container).performClick();
        assertTrue(player.findViewById(R.id.player_speed_playback_setting_150).isSelected());
    }

    /** Back, title and close overlap in height (one row); the row, scrolled to as a ScrollView would, shows whole. */
    private static void assertReachable(View panel, int rowId) {
        // Idling first lets pending layout run, so positions and heights are real.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, panel.getVisibility());
        View titleView = panel.findViewById(R.id.player_v2_widget_header_title);
        // Each array receives an [x, y] screen position, and icon is reused for both icons.
        int[] title = new int[2], icon = new int[2];
        titleView.getLocationOnScreen(title);
        int titleHeight = titleView.getHeight();
        for (int id : new int[]{R.id.player_v2_widget_header_nav_back_icon, R.id.player_v2_widget_header_close_icon}) {
            View v = panel.findViewById(id);
            v.getLocationOnScreen(icon);
            // Two vertical spans overlap when each starts above the other's end. A title at y 100
            // with height 40 and an icon at y 96 with height 48 give 96 < 140 and 100 < 144, so
            // they share one row.
            assertTrue("header in one row", icon[1] < title[1] + titleHeight && title[1] < icon[1] + v.getHeight());
        }
        View row = panel.findViewById(rowId);
        // With immediate set to true, requestRectangleOnScreen asks the scrolling parents to bring
        // the whole row into view at once, without animating.
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
        Rect shown = new Rect();
        // getGlobalVisibleRect returns false when no part of the row is visible, and the equal
        // heights show that none of it is clipped.
        assertTrue("row on screen", row.getGlobalVisibleRect(shown));
        assertEquals("row shown whole", row.getHeight(), shown.height());
    }

    /** Opens the episode in the newer player as the app does and waits until it plays. */
    private PlayerV2TabActivity playing(String contentId, String seriesId) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerLauncher.instance.openVodPlayer(host, contentId, "drama", seriesId, true);
        PlayerV2TabActivity player = start(host);
        await("the episode plays", () -> engine(player).isPlayingNow());
        return player;
    }

    /**
     * Plays VOD00005 of series S002, then taps the scale icon. The tab check confirms full screen
     * before any test relies on it.
     */
    private PlayerV2TabActivity vodInFullScreen() throws Exception {
        PlayerV2TabActivity player = playing("VOD00005", "S002");
        player.findViewById(R.id.player_v2_widget_media_controller_scale).performClick();
        assertEquals(View.GONE, player.getTabLayout().getVisibility());
        return player;
    }

    @Test
    public void channelReturnGoesBackAndForthAndTheRemotesChannelKeysStepThroughTheLineup() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Category "500" selects the lineup that the remote's channel keys step through.
        PlayerLauncher.instance.openPlayer(host, "vch-kids", "channel", "500", "");
        PlayerV2TabActivity player = start(host);
        // plays(id, name) builds a predicate that requires the stream path, playback and toolbar
        // title all to match, so a wait cannot pass on the previous channel's state.
        java.util.function.BiFunction<String, String, Callable<Boolean>> plays = (id, name) -> () ->
                media(id).equals(engine(player).getVideoPath()) && engine(player).isPlayingNow() && title(player).equals(name);
        await("Kids Loop plays", plays.apply("vch-kids", "Kids Loop"));
        // Only the cdn is set on this entry, with no content type.
        EpgLineupDTO news = new EpgLineupDTO();
        news.setCdn("4gtv-news");
        player.onEpgLineupPlay(news);
        await("Harbour News plays", plays.apply("4gtv-news", "Harbour News"));

        View channelReturn = player.findViewById(R.id.player_v2_widget_toolbar_item_channel_return);
        // Channel return swaps to the channel played before, so two clicks go to Kids Loop and
        // then back to Harbour News.
        channelReturn.performClick();
        await("back to Kids Loop", plays.apply("vch-kids", "Kids Loop"));
        channelReturn.performClick();
        await("again Harbour News", plays.apply("4gtv-news", "Harbour News"));

        // the lineup (category 500): Cinema One, Harbour News, Kids Loop
        player.findViewById(R.id.player_v2_widget_toolbar_item_remote).performClick();
        View pad = player.findViewById(R.id.player_v2_view_remote_control);
        assertEquals(View.VISIBLE, pad.getVisibility());
        // Up from Harbour News gives Kids Loop, the next one in the lineup order, and down then
        // gives Harbour News again.
        pad.findViewById(R.id.player_v2_widget_remote_control_channel_up_icon).performClick();
        await("the next channel", plays.apply("vch-kids", "Kids Loop"));
        pad.findViewById(R.id.player_v2_widget_remote_control_channel_down_icon).performClick();
        await("the previous channel", plays.apply("4gtv-news", "Harbour News"));
        // The pad's close icon hides the remote control.
        pad.findViewById(R.id.player_v2_widget_header_close_icon).performClick();
        assertEquals(View.GONE, pad.getVisibility());
    }
}
