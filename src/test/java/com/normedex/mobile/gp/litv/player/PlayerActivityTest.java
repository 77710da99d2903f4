/*
 * Robolectric tests that open PlayerActivity with the Backend started in bootConfig and check its
 * ad breaks and player controls. bootConfig starts the Backend, fixes the device id and waits for
 * the fetched config before each test. Each test then registers its stream lengths with
 * ShadowMediaPlayer through stream, opens the player and moves time forward. waitUntil polls with
 * real sleeps against a wall-clock deadline, while playUntil advances the shadow clock itself, and
 * playThroughPreRoll combines them to skip a whole pre-roll. The stream lengths decide when the
 * shadow player completes, so the clock jumps below are sized from them.
 */
package com.normedex.mobile.gp.litv.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normedex.lib.player.MultiPlayer;
import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.fragment.detail.view.DetailPlayListView;
import com.normedex.mobile.gp.litv.player.widget.QualityTextWidget;
import com.normedex.mobile.gp.litv.widget.ExpandableAdapter;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.service.ConfigManager;
import app.settings2.SettingManager;
import backend.Ads;
import backend.Backend;
import device.DeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The old player screen plays a program from the backend stand-in: the pre-roll of its liads
 * (a video ad whose stream comes from LoadService.GetAdURLs) goes first, then the content.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    /**
     * Polls until the condition holds and fails after 20 s of wall time. Each pass runs the
     * main-looper tasks that are already due, then sleeps 20 ms of real time so work on other
     * threads can arrive; unlike playUntil, it does not push the shadow clock forward.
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

    /** Lets the clock run (a quarter second a step) until the condition holds. */
    private static void playUntil(BooleanSupplier condition) throws InterruptedException {
        // This allows at most 200 steps of 250 ms, which is 50 s of simulated time plus about 4 s
        // of real sleep, before the assertion below reports a timeout.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Registers a URL's length with ShadowMediaPlayer so a player given that URL can prepare it.
     * The second MediaInfo argument is a preparation delay of 0 ms, and the shadow player
     * completes once the clock has run the given duration.
     */
    private static void stream(String url, int durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url)),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    @Before
    public void bootConfig() throws Exception {
        // The Backend is started before the config is requested. The wait below then holds each
        // test until the LoadService URL is known, since the player gets its ad streams from that
        // service.
        Backend.start();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID is written before DeviceInfo.init runs, so every test starts from the
        // same device id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        DeviceInfo.getInstance().init(app);
        ConfigManager.getInstance().setContext(app);
        ConfigManager.getInstance().start();
        waitUntil(() -> !ConfigManager.getInstance().getServiceUrl("LoadService").isEmpty());
        // the software decoder (the platform one draws on a surface, which the test host has not);
        // reading first loads the settings and retires an old hardware-acceleration flag
        SettingManager.getInstance().getPlayerDecoder();
        SettingManager.getInstance().setPlayerDecoder(2);
    }

    /** Opens the old player on episode VOD00001 of the drama. */
    private static PlayerActivity openVod00001() {
        // The two extras give the content type and the episode id; unlike the channel tests, no
        // category id is passed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("key_content_type", "drama")
                .putExtra("key_vod_content_id", "VOD00001");
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
    }

    /** Plays the ad break to its end and returns the stream that plays after it. */
    private static String playThroughPreRoll(PlayerActivity player, String adUrl, int adMs) throws InterruptedException {
        // A pre-roll counts as started once the player's path is the ad URL, it is playing and the
        // ad container shows. The clock then jumps the ad's length plus one second (15000 + 1000 =
        // 16000 ms for a 15 s ad) so the shadow player completes, and the second wait takes any
        // other playing path as what followed the break.
        MultiPlayer video = player.findViewById(R.id.player_video_view);
        waitUntil(() -> adUrl.equals(video.getVideoPath()) && video.isPlayingNow());
        assertEquals(View.VISIBLE, player.findViewById(R.id.player_ad_container_view).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(adMs + 1000));
        waitUntil(() -> !adUrl.equals(video.getVideoPath()) && video.isPlayingNow());
        return video.getVideoPath();
    }

    @Test
    public void vodFromTheDetailPagePlaysItsPreRollThenTheProgram() throws Exception {
        String ad = Backend.url("/media/AD00001.mp4");
        String content = Backend.url("/media/VOD00001.mp4");
        stream(ad, 15000);
        stream(content, 60000);
        // A bare Activity hosts DetailPlayListView, so the test captures exactly the intent that a
        // selection starts, without the rest of the detail page.
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        DetailPlayListView playList = new DetailPlayListView(detail);
        playList.setActivity(detail);
        playList.onItemSelected("drama", "VOD00001", "S001");
        // The player is built from that captured intent, so the extras the list puts in are all
        // PlayerActivity has to work from.
        Intent started = shadowOf(detail).getNextStartedActivity();

        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, started).setup().get();

        assertEquals(content, playThroughPreRoll(player, ad, 15000));
        // Once the content plays, the ad container is hidden again.
        assertEquals(View.GONE, player.findViewById(R.id.player_ad_container_view).getVisibility());
    }

    @Test
    public void liveChannelPlaysItsPreRollThenTheStream() throws Exception {
        String ad = Backend.url("/media/AD00002.mp4");
        String channel = Backend.url("/media/4gtv-news.mp4");
        stream(ad, 10000);
        // A one-hour length keeps the channel from completing during the test.
        stream(channel, 3600000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("key_content_type", "channel")
                .putExtra("key_vod_content_id", "4gtv-news")
                .putExtra("key_channel_category_id", "1");

        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();

        assertEquals(channel, playThroughPreRoll(player, ad, 10000));
        assertEquals(View.GONE, player.findViewById(R.id.player_ad_container_view).getVisibility());
    }

    @Test
    public void aPreRollWhoseStreamCannotBeHadLetsTheProgramPlay() throws Exception {
        // the break names an ad asset LoadService.GetAdURLs does not know
        String content = Backend.url("/media/VOD00011.mp4");
        // Only the program gets a length here; the break's ad has no stream, and the player should
        // still reach the content.
        stream(content, 60000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("key_content_type", "movie")
                .putExtra("key_vod_content_id", "VOD00011");

        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();

        MultiPlayer video = player.findViewById(R.id.player_video_view);
        // There is no pre-roll wait: the content URL is expected to play directly, with the ad
        // container hidden once it does.
        waitUntil(() -> content.equals(video.getVideoPath()) && video.isPlayingNow());
        assertEquals(View.GONE, player.findViewById(R.id.player_ad_container_view).getVisibility());
    }

    @Test
    public void theAlbumButtonListsTheSeasonsOfTheSeries() throws Exception {
        String content = Backend.url("/media/VOD00001.mp4");
        String ad = Backend.url("/media/AD00001.mp4");
        stream(ad, 15000);
        stream(content, 60000);
        PlayerActivity player = openVod00001();
        // The whole pre-roll is played first, so the album button acts on the running program.
        playThroughPreRoll(player, ad, 15000);

        player.findViewById(R.id.player_album).performClick();

        View list = player.findViewById(R.id.player_album_vod_list_view);
        waitUntil(() -> list.getVisibility() == View.VISIBLE);
        assertEquals("Harbour Lights", ((TextView) list.findViewById(R.id.tv_player_vod_list_title)).getText().toString());
        RecyclerView seasons = list.findViewById(R.id.rv_vod_expandable_grid_list);
        assertEquals(View.VISIBLE, seasons.getVisibility());
        // The expandable grid should hold two groups, one per season of the series.
        assertEquals(2, ((ExpandableAdapter) seasons.getAdapter()).getGroupCountRaw());

        // closed and opened again, each season is listed once
        list.findViewById(R.id.iv_btn_player_vod_list_close).performClick();
        // The close button hides the list at once, with no looper step needed.
        assertEquals(View.GONE, list.getVisibility());
        player.findViewById(R.id.player_album).performClick();
        waitUntil(() -> list.getVisibility() == View.VISIBLE);
        // If the second load appended to the first, this count would be 4.
        assertEquals(2, ((ExpandableAdapter) seasons.getAdapter()).getGroupCountRaw());
    }

    @Test
    public void pausingTheProgramShowsThePauseBanner() throws Exception {
        String ad = Backend.url("/media/AD00001.mp4");
        stream(ad, 15000);
        stream(Backend.url("/media/VOD00001.mp4"), 60000);
        PlayerActivity player = openVod00001();
        playThroughPreRoll(player, ad, 15000);
        View banner = player.findViewById(R.id.player_pause_banner_view);
        // The banner is hidden while the program plays, so the wait below sees it appear because
        // of the pause.
        assertEquals(View.GONE, banner.getVisibility());

        // The click pauses the running content; the banner may appear only after later looper
        // work, hence the wait.
        player.findViewById(R.id.player_play_or_pause).performClick();

        waitUntil(() -> banner.getVisibility() == View.VISIBLE);
    }

    @Test
    public void theMidRollPlaysOnceAtItsTimeCodeThenTheProgramGoesOn() throws Exception {
        String ad = Backend.url("/media/AD00001.mp4");
        String content = Backend.url("/media/VOD00001.mp4");
        stream(ad, 15000);
        // Twenty minutes (1,200,000 ms) leaves the 600 s time code well inside the program.
        stream(content, 1200000);
        PlayerActivity player = openVod00001();
        playThroughPreRoll(player, ad, 15000);
        MultiPlayer video = player.findViewById(R.id.player_video_view);
        View adContainer = player.findViewById(R.id.player_ad_container_view);

        assertEquals(View.GONE, adContainer.getVisibility());

        // the break's time code is 600 s; it comes after five minutes (its min_interval) of the program
        video.seekToPosition(280000);
        // Seeking to 280 s and then running 310 s of clock carries playback to about 590 s, near
        // the 600 s time code; playUntil then steps on a quarter second at a time until the ad
        // container shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(310));
        playUntil(() -> adContainer.getVisibility() == View.VISIBLE);

        // the program goes on from the time code, and the break does not come again
        playUntil(() -> content.equals(video.getVideoPath()) && video.isPlayingNow()
                && video.getCurrentPosition() >= 599000 && video.getCurrentPosition() < 640000);
        // Forty steps of 250 ms give 10 s of clock, checked after every step, in which the
        // container must stay hidden.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            assertEquals(View.GONE, adContainer.getVisibility());
        }
        // The program is still playing after those 10 s.
        assertTrue(video.isPlayingNow());
    }

    @Test
    public void thePostRollPlaysWhenTheProgramEndsThenPlaybackEnds() throws Exception {
        String ad = Backend.url("/media/AD00001.mp4");
        String postRoll = Backend.url("/media/AD00002.mp4");
        String content = Backend.url("/media/VOD00001.mp4");
        stream(ad, 15000);
        // AD00002 serves as the post-roll here, 10 s long, registered apart from the 15 s
        // pre-roll.
        stream(postRoll, 10000);
        stream(content, 60000);
        PlayerActivity player = openVod00001();
        playThroughPreRoll(player, ad, 15000);
        MultiPlayer video = player.findViewById(R.id.player_video_view);

        // 61 s of clock runs the 60 s program to its end with a second to spare, which should
        // start the post-roll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

        waitUntil(() -> postRoll.equals(video.getVideoPath()) && video.isPlayingNow());
        assertEquals(View.VISIBLE, player.findViewById(R.id.player_ad_container_view).getVisibility());

        // after the post-roll the program does not start again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertFalse(video.isPlayingNow());
        assertEquals(View.GONE, player.findViewById(R.id.player_ad_container_view).getVisibility());
    }

    @Test
    public void thePreRollIsReportedToTheAdLogWhenItPlays() throws Exception {
        String ad = Backend.url("/media/AD00002.mp4");
        stream(ad, 10000);
        stream(Backend.url("/media/4gtv-news.mp4"), 3600000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("key_content_type", "channel")
                .putExtra("key_vod_content_id", "4gtv-news")
                .putExtra("key_channel_category_id", "1");
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();

        playThroughPreRoll(player, ad, 10000);

        // Ad log records are read as JSON objects; the test waits for one with ad id unit-tea and
        // cdata videoImpression after the pre-roll has played through.
        waitUntil(() -> Ads.adLog().stream().anyMatch(r -> "unit-tea".equals(r.get("ad_id").getAsString())
                && "videoImpression".equals(r.get("cdata").getAsString())));
    }

    @Test
    public void theInfoButtonShowsTheProgramsInfoWithItsRatingIcon() throws Exception {
        String content = Backend.url("/media/VOD00005.mp4");
        // Only the content gets a length, and the test waits straight for it to play.
        stream(content, 60000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("key_content_type", "drama")
                .putExtra("key_vod_content_id", "VOD00005");
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        MultiPlayer video = player.findViewById(R.id.player_video_view);
        waitUntil(() -> content.equals(video.getVideoPath()) && video.isPlayingNow());
        View info = player.findViewById(R.id.player_info_view);
        // a tap on the video closes the info shown at the start
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.GONE, info.getVisibility());

        player.findViewById(R.id.player_info).performClick();

        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals("Spring Letters", ((TextView) info.findViewById(R.id.player_info_title)).getText().toString());
        // The sub-title is the episode line, here for the first episode.
        assertEquals("第1集", ((TextView) info.findViewById(R.id.player_info_sub_title)).getText().toString());
        // rated 0 (general audiences)
        ImageView rate = info.findViewById(R.id.player_info_rate);
        // getCreatedFromResId compares the resource the icon was loaded from, not its pixels.
        assertEquals(R.drawable.ic_svg_cnt_g0, shadowOf(rate.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theQualityButtonListsTheStreamsQualitiesAndAPickPlaysIt() throws Exception {
        // a program in HD and SD: its stream is an HLS master playlist of the two
        String master = Backend.url("/media/VOD00020.m3u8");
        String sd = Backend.url("/media/VOD00020-SD.mp4");
        // Only these two URLs are played in this test, so only they get lengths.
        stream(master, 60000);
        stream(sd, 60000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("key_content_type", "show")
                .putExtra("key_vod_content_id", "VOD00020");
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        MultiPlayer video = player.findViewById(R.id.player_video_view);
        waitUntil(() -> master.equals(video.getVideoPath()) && video.isPlayingNow());
        View panel = player.findViewById(R.id.player_change_quality_view);
        LinearLayout rows = panel.findViewById(R.id.player_change_quality_container);
        // The quality rows are built while the content plays, before the button is pressed: one
        // automatic row plus one per rendition, 1 + 2 = 3.
        waitUntil(() -> rows.getChildCount() == 3);

        player.findViewById(R.id.player_change_quality).performClick();

        assertEquals(View.VISIBLE, panel.getVisibility());
        // Row 0 is the automatic choice, followed by the renditions from highest to lowest.
        assertEquals("自動", ((QualityTextWidget) rows.getChildAt(0)).getQualityText());
        assertEquals("720p", ((QualityTextWidget) rows.getChildAt(1)).getQualityText());
        assertEquals("360p", ((QualityTextWidget) rows.getChildAt(2)).getQualityText());
        // Picking the 360p row should switch the player to the SD file and close the panel, and
        // the button then shows the chosen quality.
        rows.getChildAt(2).performClick();
        waitUntil(() -> sd.equals(video.getVideoPath()) && video.isPlayingNow());
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("360p", ((TextView) player.findViewById(R.id.player_change_quality)).getText().toString());
    }
}
