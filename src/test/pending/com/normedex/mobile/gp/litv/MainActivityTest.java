// Held out of src/test/java until MainActivity is in the build (it comes in with PlayerActivity, see the shell report).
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
    public void device() {
        // Robolectric's device has no Android ID; the backend wants a device id with each request.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "main-activity-test");
        device.DeviceInfo.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper, with its clock following real time, until done or 30 s. */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        return done.getAsBoolean();
    }

    private static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    private static Fragment welcome(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("WelcomeFragment");
    }

    /** Starts the launcher and waits until the welcome page has closed and the menu's tabs are shown. */
    private static MainActivity startToMainPage() throws InterruptedException {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();
        final MainBottomTabLayout tabs = activity.findViewById(R.id.main_bottom_tab_layout);
        final ViewPager pager = activity.findViewById(R.id.main_content_view_pager);
        assertTrue("main page ready", await(() -> welcome(activity) == null && tabs.getChildCount() > 0
                && pager.getAdapter() != null && pager.getAdapter().getCount() > 0));
        return activity;
    }

    @Test
    public void welcomePageClosesByItselfOntoTheMenuTabsAndAContentPage() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();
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
        int other = tabs.getChildAt(0).isSelected() ? 1 : 0;
        final View tab = tabs.getChildAt(other);
        final androidx.viewpager.widget.PagerAdapter before = pager.getAdapter();
        // The bar takes taps once all of the menu's tab icons are in.
        assertTrue(await(() -> {
            tab.performClick();
            return tab.isSelected();
        }));
        assertTrue("a new page adapter for the chosen tab", await(() -> pager.getAdapter() != null && pager.getAdapter() != before
                && pager.getAdapter().getCount() > 0));
    }

    @Test
    public void deepLinkGivenWhileWelcomeIsUpOpensAfterItCloses() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher()).setup();
        final MainActivity activity = controller.get();
        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("vodapp://tv.example/app/mobile/google?view=instructions")));
        assertNull("held while the welcome page is up", shadowOf(activity).getNextStartedActivity());

        assertTrue(await(() -> welcome(activity) == null));
        final Intent[] started = new Intent[1];
        assertTrue(await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals("com.normedex.mobile.gp.litv.instruction.InstructionActivity", started[0].getComponent().getClassName());
    }

    @Test
    public void backOnceShowsTheHintAndBackTwiceLeaves() throws Exception {
        EvaluationPrefs.getInstance().setShowEvaluationDialog(false);
        MainActivity activity = startToMainPage();
        View hint = activity.findViewById(R.id.tv_back_check_toast);

        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, hint.getVisibility());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theHintExpiresAndBackAgainOnlyShowsItAgain() throws Exception {
        EvaluationPrefs.getInstance().setShowEvaluationDialog(false);
        final MainActivity activity = startToMainPage();
        final View hint = activity.findViewById(R.id.tv_back_check_toast);
        activity.onBackPressed();
        assertTrue(await(() -> hint.getVisibility() == View.GONE));

        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }
}
