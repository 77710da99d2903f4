/*
 * Tests the watched-series bookmark screen opened from its deep link, against a local backend that
 * boot starts along with the device id and ConfigManager. Signed-in tests log in through
 * LoginClient and hand the returned account id and token to AccountManager. The screen then loads
 * that account's bookmarks. Results arrive asynchronously, so checks wait with waitUntil, and
 * logout after each test stops the signed-in state from carrying over.
 */
package com.normedex.mobile.gp.litv.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.account.LoginActivity;
import com.normedex.mobile.gp.litv.player.v2.PlayerV2TabActivity;

import java.util.function.BooleanSupplier;

import account.AccountManager;
import app.account.LoginClient;
import app.model.LoginResponse;
import app.error.ApiError;
import app.net.RequestTask;
import app.service.ConfigManager;
import app.uri.Router;
import device.DeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The bookmark (watched series) screen from its link, with the account's bookmarks kept by the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Polls every 20 ms and idles the main looper between tries so callbacks posted from other
     * threads are delivered. It fails after 20000 ms of wall-clock time, not Robolectric's clock.
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Before
    public void boot() throws Exception {
        backend.Backend.start();
        // A fixed ANDROID_ID is set before DeviceInfo initialises. The wait then holds until the
        // configuration supplies the ClientVarService URL, which stays empty until it arrives.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        DeviceInfo.getInstance().init(app);
        ConfigManager.getInstance().setContext(app);
        ConfigManager.getInstance().start();
        waitUntil(() -> !ConfigManager.getInstance().getServiceUrl("ClientVarService").isEmpty());
    }

    @After
    public void logout() {
        AccountManager.getInstance().logout();
    }

    private BookmarkActivity open() {
        Intent intent = Router.Companion.fromUri("vodapp://tv.example/app/mobile/google?view=bookmark").buildIntent(app);
        // Checks that the router maps the bookmark view to BookmarkActivity before the activity is
        // built.
        assertEquals(BookmarkActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BookmarkActivity.class, intent).setup().get();
    }

    /**
     * Reads the i-th laid-out child, so i counts rows on screen, not adapter positions.
     */
    private static String title(RecyclerView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.tv_vod_title)).getText().toString();
    }

    /** Logs in the account whose bookmarks the stand-in's data seeds. */
    private static void login() throws InterruptedException {
        // A one-slot array lets the anonymous listener pass the response out. The failure
        // callbacks leave it null, so waitUntil times out instead of going on.
        final LoginResponse[] login = {null};
        new LoginClient().login("0955000555", "secret5", new RequestTask.ResultListener<LoginResponse, ApiError>() {
            @Override public void onSuccess(LoginResponse data) { login[0] = data; }
            @Override public void onFail(ApiError error) { }
            @Override public void onHttpError(int code, String message) { }
        });
        waitUntil(() -> login[0] != null);
        AccountManager.getInstance().login("0955000555", login[0].getAccountId(), login[0].getToken());
    }

    @Test
    public void listsTheAccountsWatchedSeriesOpensOneAndDeletesTheSelected() throws Exception {
        login();
        BookmarkActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.bookmark_list);
        // Two bookmarks come back in this order, and the first row's subtitle gives the watched-to
        // time 00:20:00.
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("Harbour Lights", title(list, 0));
        assertEquals("Kitchen Duel", title(list, 1));
        assertEquals("觀看至00:20:00", ((TextView) list.getChildAt(0).findViewById(R.id.tv_vod_sub_title)).getText().toString());

        // Outside edit mode, a row click opens the player with the bookmark's content and series
        // ids.
        list.getChildAt(0).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerV2TabActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("VOD00002", player.getStringExtra(PlayerV2TabActivity.KEY_CONTENT_ID));
        assertEquals("S001", player.getStringExtra(PlayerV2TabActivity.KEY_SERIES_ID));

        // In edit mode the same click selects the row instead. The title then shows one item
        // selected, and delete reports one removed item in a toast, leaving one item in the
        // adapter.
        activity.findViewById(R.id.tv_btn_edit).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_btn_delete).getVisibility());
        list.getChildAt(0).performClick();
        assertEquals("已選取1個項目", ((TextView) activity.findViewById(R.id.tv_favorite_title)).getText().toString());
        activity.findViewById(R.id.iv_btn_delete).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已移除 1 個項目", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getItemCount());

        // the removal is kept by the backend: the page opened again lists the one left
        RecyclerView again = open().findViewById(R.id.bookmark_list);
        waitUntil(() -> again.getChildCount() == 1);
        assertEquals("Kitchen Duel", title(again, 0));
    }

    @Test
    public void signedOutThePageAsksForLoginAndItsButtonOpensTheLogin() {
        // Logs out first so no account left over from another test in this process can affect the
        // result.
        AccountManager.getInstance().logout();
        BookmarkActivity activity = open();
        assertEquals("觀看紀錄", ((TextView) activity.findViewById(R.id.tv_favorite_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bookmark_message_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bookmark_list).getVisibility());
        activity.findViewById(R.id.btn_bookmark_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backInEditModeLeavesEditModeAndOnlyThenThePage() throws Exception {
        login();
        BookmarkActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.bookmark_list);
        waitUntil(() -> list.getChildCount() > 0);
        TextView title = activity.findViewById(R.id.tv_favorite_title);
        activity.findViewById(R.id.tv_btn_edit).performClick();
        list.getChildAt(0).performClick();
        assertEquals("已選取1個項目", title.getText().toString());

        // The first back only leaves edit mode: the page stays open, the title returns to 觀看紀錄,
        // and the delete button and row check boxes hide. The second back finishes the page.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("觀看紀錄", title.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_btn_delete).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iv_btn_checkbox).getVisibility());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editShowsAgainAfterLeavingEditModeWithBookmarksLeft() throws Exception {
        login();
        BookmarkActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.bookmark_list);
        waitUntil(() -> list.getChildCount() > 0);
        View edit = activity.findViewById(R.id.tv_btn_edit);
        edit.performClick();
        // Edit hides while edit mode is on and shows again once back leaves edit mode, since
        // bookmarks remain.
        assertEquals(View.GONE, edit.getVisibility());
        activity.onBackPressed();
        assertEquals(View.VISIBLE, edit.getVisibility());
    }
}
