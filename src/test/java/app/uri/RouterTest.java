package app.uri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.uri.chain.UriChain;
import app.uri.chain.UriChain.ViewTarget;

/** Links through Router.fromUri and Router.open: which screen each chain opens, with which extras. */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {
    private static final String APP = "tvapp://tvapp.example/app/mobile/google?view=";

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Resolves the link, opens it from the activity and returns what was started (null if nothing). */
    private Intent open(String link, ViewTarget expected) {
        UriChain chain = Router.Companion.fromUri(link);
        assertEquals(link, expected, chain.getViewTarget());
        Router.Companion.open(activity, chain);
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertScreen(Intent started, String screen, String... extras) {
        assertNotNull(screen, started);
        assertEquals(screen, started.getComponent().getClassName());
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(extras[i], extras[i + 1], String.valueOf(started.getExtras().get(extras[i])));
        }
    }

    @Test
    public void everyChainOpensItsScreen() {
        assertScreen(open(APP + "instructions", ViewTarget.VIEW_INSTRUCTIONS), "com.normedex.mobile.gp.litv.instruction.InstructionActivity");

        assertScreen(open(APP + "aboutme", ViewTarget.VIEW_ABOUTME), "com.normedex.mobile.gp.litv.fragment.aboutme.AboutMeActivity");
        assertScreen(open(APP + "bookmark", ViewTarget.VIEW_BOOKMARK), "com.normedex.mobile.gp.litv.bookmark.BookmarkActivity");
        assertScreen(open(APP + "coupon&code=1234567890123456", ViewTarget.VIEW_COUPON), "com.normedex.mobile.gp.litv.fragment.coupon.CouponActivity", "key_coupon_number", "1234567890123456");
        assertScreen(open(APP + "litv_debug_mode", ViewTarget.VIEW_DEBUG), "com.normedex.mobile.gp.litv.DebugActivity");
        assertScreen(open(APP + "favorite", ViewTarget.VIEW_FAVORITE), "com.normedex.mobile.gp.litv.favorite.v2.FavoriteActivity");
        assertScreen(open(APP + "filter&code=drama&id=t_m&t=genre&m=5", ViewTarget.VIEW_FILTER), "com.normedex.mobile.gp.litv.filter.FilterActivity", "key_content_type", "drama", "key_menu_type", "drama", "key_menu_id", "5");
        assertScreen(open(APP + "login&account=0912345678&password=secret", ViewTarget.VIEW_LOGIN), "com.normedex.mobile.gp.litv.account.LoginActivity", "key_login_account", "0912345678", "key_login_password", "secret");
        assertScreen(open(APP + "memberCenter", ViewTarget.VIEW_MEMBER_CENTER), "com.normedex.mobile.gp.litv.membercenter.MemberCenterActivity");
        assertScreen(open(APP + "schedule&content_id=4gtv-1&content_type=channel&auto_play=true&id=,3,", ViewTarget.VIEW_SCHEDULE), "com.normedex.mobile.gp.litv.schedule.ScheduleActivity", "key_vod_content_id", "4gtv-1", "key_content_type", "channel", "key_is_auto_play", "true", "key_channel_category_id", ",3,");
        assertScreen(open(APP + "search&search_input=news", ViewTarget.VIEW_SEARCH), "com.normedex.mobile.gp.litv.search.SearchActivity", "key_search_key_word", "news");
        assertScreen(open(APP + "setting", ViewTarget.VIEW_SETTING), "com.normedex.mobile.gp.litv.fragment.setting.SettingActivity");
        assertScreen(open(APP + "detail&content_type=drama&content_id=123&series_id=s1&auto_play=true&focus_time=30", ViewTarget.VIEW_DETAIL), "com.normedex.mobile.gp.litv.player.v2.PlayerV2TabActivity", "key_content_type", "drama", "key_content_id", "123", "key_series_id", "s1", "key_auto_play", "true", "key_start_position", "30");

        // links the main screen handles itself open nothing here
        assertNull(open(APP + "vod&content_type=drama", ViewTarget.VIEW_VOD));
        assertNull(open(APP + "logout", ViewTarget.VIEW_LOGOUT));
        assertNull(open(APP + "campaign", ViewTarget.VIEW_CAMPAIGN));
        assertNull(open(APP + "config", ViewTarget.VIEW_CONFIG));

        // the rating link opens the app's page in the store
        assertEquals("market://details?id=" + activity.getPackageName(),
                open(APP + "store", ViewTarget.VIEW_STORE).getDataString());

        // a channel link goes back to the deep-link screen as a VIEW intent on the same link
        Intent channel = open(APP + "channel&id=,12,", ViewTarget.VIEW_CHANNEL);
        assertEquals(Intent.ACTION_VIEW, channel.getAction());
        assertEquals(APP + "channel&id=,12,", channel.getDataString());
        assertTrue((channel.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void webLinkOpensCustomTab() {
        Intent started = open("https://www.example.com/page?x=1", ViewTarget.VIEW_WEB_BROWSER);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://www.example.com/page?x=1"), started.getData());
        assertTrue(started.hasExtra(CustomTabsIntent.EXTRA_SESSION));
    }

    @Test
    public void unknownAndMalformedLinksOpenNothing() {
        assertNull(open(APP + "nosuchview", ViewTarget.UNKNOWN_URI));
        assertNull(open("tvapp://tvapp.example/app/mobile/google", ViewTarget.UNKNOWN_URI));
        assertNull(open("", ViewTarget.UNKNOWN_URI));
        assertNull(open("not a link view=search", ViewTarget.UNKNOWN_URI));
        assertNull(open(APP, ViewTarget.UNKNOWN_URI));
    }

    @Test
    public void msiteLinksMapToTheirChains() {
        String msite = "https://m.tvapp.example";
        assertScreen(open(msite + "/drama/123", ViewTarget.VIEW_DETAIL),
                "com.normedex.mobile.gp.litv.player.v2.PlayerV2TabActivity", "key_content_type", "drama", "key_content_id", "123");
        UriChain vod = Router.Companion.fromUri(msite + "/drama/searchProgram?categoryId=7");
        assertEquals(ViewTarget.VIEW_VOD, vod.getViewTarget());
        assertEquals("drama", vod.getQueryParam("content_type"));
        assertEquals("C_7", vod.getQueryParam("id"));
        assertEquals("movie", Router.Companion.fromUri(msite + "/movie").getQueryParam("content_type"));
        UriChain channel = Router.Companion.fromUri(msite + "/channel?contentId=4gtv-1");
        assertEquals(ViewTarget.VIEW_CHANNEL, channel.getViewTarget());
        assertEquals("true", channel.getQueryParam("auto_play"));
        assertEquals("4gtv-1", channel.getQueryParam("content_id"));
        assertScreen(open(msite + "/movie/filter", ViewTarget.VIEW_FILTER), "com.normedex.mobile.gp.litv.filter.FilterActivity");
        assertNull(open(msite + "/member", ViewTarget.VIEW_MSITE_DEEP_LINK));
        assertNull(open(msite + "/", ViewTarget.VIEW_MSITE_DEEP_LINK));
    }

    @Test
    public void purchaseLinkOpensTheWebPurchasePage() {
        assertScreen(open(APP + "purchase&id=P1&package_id=K2", ViewTarget.VIEW_PURCHASE),
                "com.normedex.mobile.gp.litv.purchase.huawei.HmsIabPurchaseActivity", "key_purchase_id", "P1", "package_id", "K2");
        // purchase mode 0: the web purchase page
        com.normedex.mobile.gp.litv.LitvApplication.getInstance().getPreferences().edit()
                .putInt("ForceUpdateInfoManager.purchase_mode", 0).commit();
        Intent web = open(APP + "purchase&id=P1", ViewTarget.VIEW_PURCHASE);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString(), web.getDataString().contains("purchase/subscribePackage.do?to=purchaseInfo&id=P1&u="));
        com.normedex.mobile.gp.litv.LitvApplication.getInstance().getPreferences().edit()
                .putInt("ForceUpdateInfoManager.purchase_mode", 1).commit();
    }
}
