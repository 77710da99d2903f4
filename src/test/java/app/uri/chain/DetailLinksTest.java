/*
 * Resolves detail links and m-site https links through Router and checks the intents that result.
 * One end-to-end case also has the launcher hand an m-site URL to MainActivity. The open helper
 * uses a new bare activity for each link, so intents started by earlier calls cannot show up in
 * later checks.
 */
package app.uri.chain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.normedex.mobile.gp.litv.MainActivity;
import com.normedex.mobile.gp.litv.player.v2.PlayerV2TabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.uri.Router;
import app.uri.chain.UriChain.ViewTarget;

/** view=detail links and the m-site's https links, through the Router as the app resolves them. */
@RunWith(RobolectricTestRunner.class)
public class DetailLinksTest {
    /**
     * Ends with a slash, so paths are appended without one, e.g. MSITE + "show".
     */
    private static final String MSITE = "https://m.tvapp.example/";

    /** An m-site program page handed to the launcher opens the player on that program once the main screen is up. */
    @Test
    public void mSiteProgramPageOpensThePlayerFromTheMainScreen() throws Exception {
        // MainActivity loads its config and menus from the Backend, so the Backend, an Android ID
        // and DeviceInfo are set up before it starts.
        backend.Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "detail-links-test");
        device.DeviceInfo.getInstance().init(app);
        // The launcher intent turned into a VIEW of a movie page, as the system would pass on a
        // tapped m-site link.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .setAction(Intent.ACTION_VIEW).setData(Uri.parse(MSITE + "movie/VOD00010"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        Intent started = null;
        long end = System.currentTimeMillis() + 30000;
        // Polls for up to 30 s. Each pass advances the looper clock 50 ms and sleeps 25 ms before
        // reading the next started intent.
        while (started == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
            started = shadowOf(main).getNextStartedActivity();
            // Intents with no component name no activity class; they are dropped, and polling goes
            // on until an explicit intent appears.
            if (started != null && started.getComponent() == null) {
                started = null;
            }
        }
        assertEquals(PlayerV2TabActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("VOD00010", started.getStringExtra(PlayerV2TabActivity.KEY_CONTENT_ID));
        assertEquals("movie", started.getStringExtra(PlayerV2TabActivity.KEY_CONTENT_TYPE));
    }

    private static Intent open(String link, ViewTarget expected) {
        // A new activity for each call, so getNextStartedActivity returns only what this open
        // started.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UriChain chain = Router.Companion.fromUri(link);
        assertEquals(link, expected, chain.getViewTarget());
        Router.Companion.open(activity, chain);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void detailLinkOpensThePlayerWithItsSeriesAndFocusTime() {
        Intent player = open("litv://litv.tv/app/mobile/google?view=detail&content_id=VOD00002&content_type=drama"
                + "&series_id=S001&auto_play=false&focus_time=95", ViewTarget.VIEW_DETAIL);
        assertEquals(PlayerV2TabActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("VOD00002", player.getStringExtra(PlayerV2TabActivity.KEY_CONTENT_ID));
        assertEquals("S001", player.getStringExtra(PlayerV2TabActivity.KEY_SERIES_ID));
        // The default of true shows the extra is really set to false, not merely absent.
        assertEquals(false, player.getBooleanExtra(PlayerV2TabActivity.KEY_AUTO_PLAY, true));
        // focus_time=95 arrives as a long start position of 95.
        assertEquals(95L, player.getLongExtra(PlayerV2TabActivity.KEY_START_POSITION, 0));
    }

    @Test
    public void mSitePathsMapToTheirChains() {
        // a channel page replays as a channel link with the channel's code
        Intent channel = open(MSITE + "channel?contentId=4gtv-001", ViewTarget.VIEW_CHANNEL);
        assertEquals(Intent.ACTION_VIEW, channel.getAction());
        // The m-site channel page is rewritten into an app link: view=channel, auto_play=true,
        // content_id taken from contentId, then content_type=channel, in that order.
        assertEquals("tvapp://tvapp.example/app/mobile/google?view=channel&auto_play=true&content_id=4gtv-001&content_type=channel",
                channel.getDataString());

        // category pages and type pages are the main screen's VOD links; the filter page opens the filter
        UriChain vod = Router.Companion.fromUri(MSITE + "drama/searchProgram?categoryId=7");
        assertEquals(ViewTarget.VIEW_VOD, vod.getViewTarget());
        assertEquals("drama", vod.getQueryParam("content_type"));
        assertEquals("C_7", vod.getQueryParam("id"));
        // A bare type path sets content_type to that type, e.g. show.
        assertEquals("show", Router.Companion.fromUri(MSITE + "show").getQueryParam("content_type"));
        assertEquals("com.normedex.mobile.gp.litv.filter.FilterActivity",
                open(MSITE + "drama/filter", ViewTarget.VIEW_FILTER).getComponent().getClassName());

        // the site's own sections and its bare root stay on the m-site chain and open nothing
        assertNull(open(MSITE + "member", ViewTarget.VIEW_MSITE_DEEP_LINK));
        // Without the trailing slash, the root still stays on the m-site chain.
        assertNull(open("https://m.tvapp.example", ViewTarget.VIEW_MSITE_DEEP_LINK));

        // another host is a web page
        assertEquals(ViewTarget.VIEW_WEB_BROWSER, Router.Companion.fromUri("https://www.example.com/drama/VOD00001").getViewTarget());
        // Only the m-site host maps to app chains; the same drama path on another host resolves to
        // a web page, which opens on that URL.
        assertTrue(open("https://www.example.com/drama/VOD00001", ViewTarget.VIEW_WEB_BROWSER).getDataString().startsWith("https://www.example.com"));
    }
}
