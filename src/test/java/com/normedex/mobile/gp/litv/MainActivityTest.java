/*
 * Runs MainActivity the way the launcher intent starts it, with the Backend answering. It checks
 * the welcome page, the bottom tabs, deep links, the drawer menu, notices, the rating prompt, the
 * update dialog and the back-press hint. Before each test the service locator singleton is
 * cleared, the device gets an Android ID, and the account is logged out, since each of these
 * outlives a single test. Tests wait through await, which advances the main looper in small steps
 * until a condition holds or 30 s pass. Most tests start through startToMainPage and read started
 * activities through nextStarted.
 */
package com.normedex.mobile.gp.litv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.normedex.mobile.gp.litv.widget.MainBottomTabLayout;
import com.normedex.mobile.gp.litv.fragment.aboutme.AboutMeActivity;
import com.normedex.mobile.gp.litv.fragment.menu.MenuWebView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.graphics.drawable.BitmapDrawable;
import com.normedex.mobile.gp.litv.detail.DetailActivity;

import account.AccountManager;
import account.notices.AccountNoticesHandler;
import account.notices.NoticeHandler;
import model.Notice;
import android.app.ActivityManager;
import android.content.Context;
import android.widget.TextView;
import java.util.Collections;
import app.attrs.EvaluationManager;
import com.normedex.mobile.gp.litv.player.v2.PlayerV2TabActivity;
import app.dialog2.AlertDialog;
import app.settings2.SettingManager;
import app.util.VersionInfo;
import app.systemnotice.SystemNotificationDto;
import com.normedex.mobile.gp.litv.systemnotification.SystemNotificationActivity;
import app.welcome.WelcomeFragment;
import com.normedex.mobile.gp.litv.widget.MelleFenView;
import com.normedex.mobile.gp.litv.widget.ImageTextView;
import app.attrs.MainPageAdapter;
import app.channel.ChannelFragment;
import app.dialog2.DefaultDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.attrs.EvaluationPrefs;
import backend.Backend;

/** The main screen as the manifest starts it, with the backend stand-in answering. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @org.junit.Before
    public void device() throws Exception {
        // AppServiceLocator is a process-wide singleton; each Robolectric test has its own data directory
        java.lang.reflect.Field instance = database.AppServiceLocator.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static field makes the next getInstance build a new locator against this
        // test's data directory.
        instance.set(null, null);
        // Robolectric's device has no Android ID; the backend wants a device id with each request.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "main-activity-test");
        device.DeviceInfo.getInstance().init(RuntimeEnvironment.getApplication());
        // The account is kept by a singleton across tests; each test starts logged out.
        AccountManager.getInstance().logout();
    }

    /** Runs the main looper, with its clock following real time, until done or 30 s. */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        // Each pass advances the looper clock 50 ms but sleeps only 25 ms, so scheduled delays run
        // ahead of wall time. At most about 1200 passes fit in 30 s.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        // Returns the result instead of asserting, so callers choose the message or, as with the
        // fixed wait, ignore it.
        return done.getAsBoolean();
    }

    private static Intent launcher() {
        // The manifest's launcher intent for this package, so MainActivity starts as it would from
        // the home screen.
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** The next activity the screen starts, waiting for it. */
    private static Intent nextStarted(MainActivity activity) throws InterruptedException {
        // A one-element array, since the lambda cannot assign a local. Once it is set, the ||
        // skips further polls, so the intent found is not replaced.
        final Intent[] started = new Intent[1];
        assertTrue("an activity is started", await(() -> started[0] != null
                || (started[0] = shadowOf(activity).getNextStartedActivity()) != null));
        return started[0];
    }

    private static Fragment welcome(MainActivity activity) {
        // (The welcome page's dialogs are shown under the same tag.)
        Fragment welcome = activity.getSupportFragmentManager().findFragmentByTag("WelcomeFragment");
        // Dialogs shown under the same tag are not the welcome page, so only a WelcomeFragment
        // counts as open.
        return welcome instanceof WelcomeFragment ? welcome : null;
    }

    /** Starts the launcher and waits until the welcome page has closed and the menu's tabs are shown. */
    private static MainActivity startToMainPage() throws InterruptedException {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();
        final MainBottomTabLayout tabs = activity.findViewById(R.id.main_bottom_tab_layout);
        final ViewPager pager = activity.findViewById(R.id.main_content_view_pager);
        // Ready means the welcome page is gone, the bottom bar has tabs, and the pager's adapter
        // has at least one page.
        assertTrue("main page ready", await(() -> welcome(activity) == null && tabs.getChildCount() > 0
                && pager.getAdapter() != null && pager.getAdapter().getCount() > 0));
        return activity;
    }

    @Test
    public void welcomePageClosesByItselfOntoTheMenuTabsAndAContentPage() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();
        // Checked right after setup, before any looper time has passed.
        assertNotNull("the welcome page shows first", welcome(activity));

        final MainBottomTabLayout tabs = activity.findViewById(R.id.main_bottom_tab_layout);
        final ViewPager pager = activity.findViewById(R.id.main_content_view_pager);
        assertTrue(await(() -> welcome(activity) == null));
        assertTrue(await(() -> tabs.getChildCount() > 0 && pager.getAdapter() != null && pager.getAdapter().getCount() > 0));
        assertEquals(View.VISIBLE, tabs.getVisibility());
    }

    @Test
    public void choosingAnotherBottomTabLoadsItsPage() throws Exception {
        final MainActivity activity = startToMainPage();
        final MainBottomTabLayout tabs = activity.findViewById(R.id.main_bottom_tab_layout);
        final ViewPager pager = activity.findViewById(R.id.main_content_view_pager);
        // Picks whichever of the first two tabs is not selected: tab 1 if tab 0 is selected,
        // otherwise tab 0.
        int other = tabs.getChildAt(0).isSelected() ? 1 : 0;
        final View tab = tabs.getChildAt(other);
        final androidx.viewpager.widget.PagerAdapter before = pager.getAdapter();
        // The bar takes taps once all of the menu's tab icons are in.
        assertTrue(await(() -> {
            // The click repeats on every pass rather than once, since clicks made too early are
            // dropped.
            tab.performClick();
            return tab.isSelected();
        }));
        // Compares adapter identity. Choosing a tab replaces the adapter, so the same instance
        // means the page was not reloaded.
        assertTrue("a new page adapter for the chosen tab", await(() -> pager.getAdapter() != null && pager.getAdapter() != before
                && pager.getAdapter().getCount() > 0));
    }

    @Test
    public void deepLinkGivenWhileWelcomeIsUpOpensAfterItCloses() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher()).setup();
        final MainActivity activity = controller.get();
        // Delivers the link through onNewIntent while the welcome page from setup is still
        // showing.
        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("vodapp://tv.example/app/mobile/google?view=instructions")));
        // Nothing is started at once; the link is held until the welcome page closes.
        assertNull("held while the welcome page is up", shadowOf(activity).getNextStartedActivity());

        assertTrue(await(() -> welcome(activity) == null));
        assertEquals("com.normedex.mobile.gp.litv.instruction.InstructionActivity", nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void deepLinkTheAppIsStartedWithOpensOnceTheWelcomePageCloses() throws Exception {
        // The launcher intent itself carries the link, as when the app is started from one.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                launcher().setData(Uri.parse("litv://litv.tv?view=aboutme"))).setup().get();
        assertEquals(AboutMeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void reselectingTheBottomTabBringsItsPagesBackToTheFirst() throws Exception {
        final MainActivity activity = startToMainPage();
        final MainBottomTabLayout tabs = activity.findViewById(R.id.main_bottom_tab_layout);
        final ViewPager pager = activity.findViewById(R.id.main_content_view_pager);
        final TabLayout topTabs = activity.findViewById(R.id.main_top_tab_layout);
        // Waits until the first bottom tab is selected and its page set has at least two top tabs
        // to choose from.
        assertTrue(await(() -> tabs.getChildAt(0).isSelected() && topTabs.getTabCount() > 1));
        topTabs.getTabAt(1).select();
        // Selecting top tab 1 moves the pager at once, with no looper time needed.
        assertEquals(1, pager.getCurrentItem());

        final androidx.viewpager.widget.PagerAdapter before = pager.getAdapter();
        // Clicks tab 0 again while it is already selected.
        tabs.getChildAt(0).performClick();
        assertTrue(await(() -> pager.getAdapter() != before && pager.getAdapter() != null && pager.getAdapter().getCount() > 1));
        // The rebuilt adapter starts at page 0, not at page 1, which was chosen before.
        assertEquals(0, pager.getCurrentItem());
    }

    /** Taps the channel bottom tab until it is selected; the main pager that shows its pages. */
    private ViewPager openChannelTab(MainActivity activity) throws Exception {
        final MainBottomTabLayout tabs = activity.findViewById(R.id.main_bottom_tab_layout);
        // The fourth child, index 3, is taken as the channel tab, so this relies on the menu's tab
        // order.
        final View channelTab = tabs.getChildAt(3);
        assertTrue(await(() -> {
            channelTab.performClick();
            return channelTab.isSelected();
        }));
        return activity.findViewById(R.id.main_content_view_pager);
    }

    @Test
    public void theChannelTabShowsTheChannelCategoriesOfTheDownloadedGuideWithEachChannelsProgrammeOnAir() throws Exception {
        final MainActivity activity = startToMainPage();
        final ViewPager pager = openChannelTab(activity);
        assertTrue(await(() -> pager.getAdapter() instanceof MainPageAdapter
                && ((MainPageAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem()) instanceof ChannelFragment));
        // the news category's channel with its programme on air (the stand-in's news runs six hours each from midnight)
        final String onAir = new String[]{"Night News", "Morning News", "Noon News", "Evening News"}[java.time.LocalTime.now().getHour() / 6];
        assertTrue(await(() -> {
            View page = ((MainPageAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem()).getView();
            TextView channel = page == null ? null : page.findViewById(R.id.tv_channel_title);
            // The second title is looked up in the first title's parent, so both come from the
            // same row; startsWith allows text after the programme name.
            return channel != null && "Harbour News".equals(channel.getText().toString())
                    && ((TextView) ((View) channel.getParent()).findViewById(R.id.tv_channel_second_title)).getText().toString().startsWith(onAir);
        }));
    }

    @Test
    public void aContentBannerOfAChannelPageOpensTheDetailPage() throws Exception {
        final MainActivity activity = startToMainPage();
        final ViewPager pager = openChannelTab(activity);
        // one of the live channel pages the pager makes (the banner manager answers the page that asked last)
        final View[] banner = new View[1];
        assertTrue("a channel page shows its banner", await(() -> {
            // Only the first two pages are checked. The adapter is read afresh on each pass, since
            // it can be replaced between polls.
            for (int i = 0; i < 2 && pager.getAdapter() instanceof MainPageAdapter; i++) {
                Fragment page = ((MainPageAdapter) pager.getAdapter()).getFragment(i);
                // The assignment keeps the banner view it finds, so the click below acts on that
                // same view.
                if (page instanceof ChannelFragment && page.getView() != null
                        && (banner[0] = page.getView().findViewById(R.id.iv_banner_item)) != null) return true;
            }
            return false;
        }));
        // Drains the queue of started activities, so the next started intent is the one the banner
        // click causes.
        while (shadowOf(activity).getNextStartedActivity() != null) { } // (the channel tab may open the last channel's player)
        banner[0].performClick();
        Intent detail = nextStarted(activity);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("VOD00001", detail.getStringExtra("key_vod_content_id"));
    }

    @Test
    public void afterACouponExchangeTheNextLaunchsWelcomePageShowsTheAd() throws Exception {
        final MainActivity first = startToMainPage();
        // what the coupon screen announces once a code is exchanged
        first.sendBroadcast(new Intent("com.normedex.action.COUPON_EXCHANGE_SUCCESS").setPackage(first.getPackageName()));
        // The broadcast is limited to this package by setPackage. The ad is kept in the
        // application's preferences under this key, which is what lets it reach the next launch.
        assertTrue("the welcome ad is saved", await(() -> !LitvApplication.getInstance().getPreferences()
                .getString("acs_welcome_page_ad_object", "").isEmpty()));
        // The first screen finishes before the second launch is built.
        first.finish();

        final MainActivity next = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();
        final ImageView image = next.findViewById(R.id.iv_welcome_image);
        // A BitmapDrawable in the welcome image means the ad's picture was loaded into it.
        assertTrue("the ad's picture in place of the plain background", await(() -> image.getDrawable() instanceof BitmapDrawable));
    }

    @Test
    public void theToolbarOpensTheDrawerMenuWhoseLinksGoThroughTheRouter() throws Exception {
        final MainActivity activity = startToMainPage();
        final DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        Toolbar toolbar = activity.findViewById(R.id.main_toolbar);
        View navigation = null;
        // The navigation button is the toolbar's ImageButton child; if there are several, the last
        // one found is used.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) navigation = toolbar.getChildAt(i);
        }
        navigation.performClick();
        // The drawer slides as the screen is drawn; computeScroll is what each frame calls.
        assertTrue(await(() -> {
            // Robolectric draws no frames, so computeScroll is called on each poll to move the
            // drawer along.
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        }));

        // What the menu page's links call (a tapped <a href>, or nativeObj.href from its scripts).
        NavigationView nav = activity.findViewById(R.id.nav_view);
        ((MenuWebView) nav.getHeaderView(0)).href("litv://litv.tv?view=aboutme");
        // Header view 0 is the menu's web view. href is called on it directly, as a tapped link
        // would call it, and the link is resolved by the router.
        assertEquals(AboutMeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // Opening the link also closes the drawer, which is waited for the same way it was opened.
        assertTrue(await(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        }));
    }

    @Test
    public void aLoggedInAccountsNoticeShowsAsTheExpiryDialog() throws Exception {
        // Logs in before the screen starts, so its start-up loads this account's notices.
        AccountManager.getInstance().login("0911000111", "A100001", "token-1");
        final MainActivity activity = startToMainPage();
        // The notice appears as a DefaultDialog shown under the tag dialog.
        assertTrue(await(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof DefaultDialog));
    }

    @Test
    public void loggingOutWhileTheAccountsNoticesLoadKeepsTheirTimeForThatAccount() throws Exception {
        // Without a MainActivity nothing starts the config, so it is started here and awaited
        // until the acc service URL is known.
        app.service.ConfigManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        app.service.ConfigManager.getInstance().start();
        assertTrue(await(() -> !app.service.ConfigManager.getInstance().getServiceUrl("acc").isEmpty()));
        // (Not the notice test's account: a shown notice is held back for a day.)
        AccountManager.getInstance().login("0933000333", "A100003", "token-3");
        final boolean[] answered = {false};
        // as the main screen asks for it once its page is ready
        new AccountNoticesHandler(SettingManager.getInstance(), AccountManager.getInstance())
                .fetchNotices("AndroidAPP_dialog_index_ValidTime", new NoticeHandler.NoticeListener() {
                    @Override public void onNoticeUnavailable() { answered[0] = true; }
                    @Override public void onNoticeLoaded(Notice notice) { answered[0] = true; }
                });
        // Logs out right after the request is made, before the main looper has run again to
        // deliver an answer.
        AccountManager.getInstance().logout();
        assertTrue(await(() -> answered[0]));
        // The action time is still stored under the account id the request was made with, A100003,
        // although no account is logged in now.
        assertNotNull(SettingManager.getInstance().getAccNoticesActionTime("A100003", "AndroidAPP_dialog_index_ValidTime"));
    }

    @Test
    public void theSystemNoticeForThisDeviceOpensWhenATabIsChosen() throws Exception {
        // A different Android ID, set before DeviceInfo.init, makes this device the one the
        // Backend holds a system notice for.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "notice-device");
        device.DeviceInfo.getInstance().init(RuntimeEnvironment.getApplication());
        final MainActivity activity = startToMainPage();
        final MainBottomTabLayout tabs = activity.findViewById(R.id.main_bottom_tab_layout);
        assertTrue(await(() -> tabs.getChildAt(0).isSelected()));
        // Choosing tab 1 is what brings up the notice screen.
        tabs.getChildAt(1).performClick();
        Intent notice = nextStarted(activity);
        assertEquals(SystemNotificationActivity.class.getName(), notice.getComponent().getClassName());
        // The notice travels as a serializable extra, and its id sn1 shows which notice was sent.
        assertEquals("sn1", ((SystemNotificationDto) notice.getSerializableExtra("key_system_notification")).getId());
    }

    @Test
    public void aLoggedInStartLoadsTheMenuTwiceAndShowsEachTabOnceInMenuOrder() throws Exception {
        // (Another account than the notice test's: a shown notice is held back for a day.)
        AccountManager.getInstance().login("0922000222", "A100002", "token-2");
        final MainActivity activity = startToMainPage();
        final MainBottomTabLayout tabs = activity.findViewById(R.id.main_bottom_tab_layout);
        // The account's headend answer loads the menu again; let both loads' icons come in.
        final long until = System.currentTimeMillis() + 10000;
        await(() -> System.currentTimeMillis() > until);

        String[] titles = {"戲劇", "電影", "綜藝", "頻道"};
        // Exactly four tabs, so the second menu load must replace the tabs rather than add to
        // them.
        assertEquals(titles.length, tabs.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            // Each tab's title, in menu order, compared with the menu's own text.
            assertEquals(titles[i], ((ImageTextView) tabs.getChildAt(i)).getTitle().toString());
        }
    }

    @Test
    public void aLoginBroadcastReloadsTheAccountsMainMenu() throws Exception {
        final MainActivity activity = startToMainPage();
        final MainBottomTabLayout tabs = activity.findViewById(R.id.main_bottom_tab_layout);
        AccountManager.getInstance().login("0911000111", "A100001", "token-1");
        // Clearing the tabs first makes the reload visible: any tab that appears afterwards came
        // from the new load.
        tabs.removeAllTabs();

        activity.sendBroadcast(new Intent("com.normedex.action.LOGIN_SUCCESS").setPackage(activity.getPackageName()));
        assertTrue("the headend is asked for and the menu loaded again", await(() -> tabs.getChildCount() > 0));
    }

    @Test
    public void theCampaignStripOfTheSavedConfigShowsForAGuestAndItsTapOpensItsLink() throws Exception {
        // (A screen of an earlier test may still wait on the config; it is not this one's.)
        SettingManager.getInstance().setMelleFenListener(null);
        // A config whose default main strip is aimed at guests, with a text, a button label and a
        // login link as its action.
        SettingManager.getInstance().saveMelleFenConfig("{\"main\":{\"default\":{\"user\":\"guest\","
                + "\"text\":\"Log in to keep your bookmarks\",\"btn_text\":\"Log in\","
                + "\"action\":\"litv://litv.tv?view=login\",\"duration\":0}}}");
        final MainActivity activity = startToMainPage();
        final MelleFenView strip = activity.findViewById(R.id.btm_bar_view);
        // Shown because the account was logged out before each test, which matches the guest user.
        assertTrue(await(() -> strip.getVisibility() == View.VISIBLE));
        assertEquals("Log in to keep your bookmarks", ((TextView) strip.findViewById(R.id.btm_bar_text)).getText().toString());

        // The button follows the config's action link, which the router resolves to the login
        // screen.
        strip.findViewById(R.id.btm_bar_btn).performClick();
        assertEquals("com.normedex.mobile.gp.litv.account.LoginActivity", nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void theRatingPromptShowsOnTheMainScreenWhenThePlayerIsLeftPastTheLimits() throws Exception {
        // Robolectric lists no running processes by default. This registers the app as a
        // foreground process, so checks for whether the app is in front find it.
        ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), 1, null);
        app.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(app));
        EvaluationManager manager = EvaluationManager.getInstance();
        // Clears any stored never-show choice and the entry count, so the twenty calls below set
        // the count exactly.
        manager.setNeverShowAgainInThisVersion(false);
        manager.resetEnterAppCount();
        // twenty earlier starts of the app; the stand-in's feedme asks for 21 and 30 minutes in the app
        for (int i = 0; i < 20; i++) {
            manager.onAppEntered();
        }

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher()).setup();
        assertTrue(await(() -> welcome(controller.get()) == null));
        // Advances the looper clock 30 min 5 s in one step, just past the 30 minutes in the app.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30).plusSeconds(5));
        // A channel link with auto_play opens the player, so the app can then be left from the
        // player back to the main screen.
        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("litv://litv.tv?view=channel&content_id=4gtv-news&content_type=channel&auto_play=true")));
        Intent started = nextStarted(controller.get());
        assertEquals(PlayerV2TabActivity.class.getName(), started.getComponent().getClassName());
        // Pauses the main screen before the player starts, as when one activity covers another.
        controller.pause();
        ActivityController<PlayerV2TabActivity> player = Robolectric.buildActivity(PlayerV2TabActivity.class, started).setup();

        // Back leaves the player. The main screen resumes before the player stops and is
        // destroyed, the order Android uses when returning to the activity below.
        player.get().onBackPressed();
        player.pause();
        controller.resume();
        player.stop().destroy();
        // The prompt shows as an AlertDialog fragment on the main screen.
        assertTrue(await(() -> shown(controller.get(), AlertDialog.class)));
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof AlertDialog) {
                // The dialog's title is compared with the app's own prompt text.
                assertEquals("喜歡這個 App 嗎？", ((TextView) f.getView().findViewById(R.id.dialog_default_title)).getText().toString());
            }
        }
    }

    @Test
    public void anOlderBuildIsOfferedTheUpdateTheVersionCheckAnnounces() throws Exception {
        // The provider makes the app report project LTAGP03 at version code 30901, older than the
        // build the Backend's version check announces.
        VersionInfo.getInstance().setProvider(new VersionInfo.Provider() {
            @Override public String getProjectCode() { return "LTAGP03"; }
            @Override public int getVersionCode() { return 30901; }
            @Override public String getFullVersion() { return "LTAGP0330901LEP20220801000000"; }
        });
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();
        // The update offer is shown as a DefaultDialog.
        assertTrue(await(() -> shown(activity, DefaultDialog.class)));
        // The offer is optional, so the welcome page still closes while the dialog is up.
        assertTrue("an optional update lets the welcome page close", await(() -> welcome(activity) == null));
    }

    private static boolean shown(MainActivity activity, Class<? extends Fragment> dialog) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Matches with isInstance, so subclasses of the dialog class count too.
            if (dialog.isInstance(f)) return true;
        }
        return false;
    }

    @Test
    public void backOnceShowsTheHintAndBackTwiceLeaves() throws Exception {
        // Turns the rating dialog off before start, so the back presses in this test only meet the
        // exit hint.
        EvaluationPrefs.getInstance().setShowEvaluationDialog(false);
        MainActivity activity = startToMainPage();
        View hint = activity.findViewById(R.id.tv_back_check_toast);

        activity.onBackPressed();
        // The first back press only shows the hint and keeps the screen.
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, hint.getVisibility());

        activity.onBackPressed();
        // A second back press while the hint is showing finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theHintExpiresAndBackAgainOnlyShowsItAgain() throws Exception {
        EvaluationPrefs.getInstance().setShowEvaluationDialog(false);
        final MainActivity activity = startToMainPage();
        final View hint = activity.findViewById(R.id.tv_back_check_toast);
        activity.onBackPressed();
        // The hint hides itself after a delay; waiting for GONE lets that delay pass on the looper
        // clock.
        assertTrue(await(() -> hint.getVisibility() == View.GONE));

        activity.onBackPressed();
        // Once the hint has expired, back counts as a first press again.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theDramaPagesBannerOpensItsProgramme() throws Exception {
        final MainActivity activity = startToMainPage();
        final ViewPager pager = activity.findViewById(R.id.main_content_view_pager);
        final View[] banner = new View[1];
        assertTrue("the drama page shows its banner", await(() -> {
            // The page on screen after start is the current page of the first bottom tab.
            Fragment page = ((MainPageAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem());
            return page != null && page.getView() != null && (banner[0] = page.getView().findViewById(R.id.iv_banner_item)) != null;
        }));
        banner[0].performClick();
        Intent player = nextStarted(activity);
        assertEquals(PlayerV2TabActivity.class.getName(), player.getComponent().getClassName());
        // The banner opens the player with content id VOD00001 under key_content_id.
        assertEquals("VOD00001", player.getStringExtra("key_content_id"));
    }
}
