/*
 * Drives the Google Play purchase screen, PurchaseActivity, under Robolectric against the backend
 * and BillingClient. Setup boots the backend and config. open forces the Google Play status to
 * SUCCESS through reflection, routes the purchase link, builds the activity and waits for its two
 * package columns. Tests cover the guest redirect to login, buying once a purchase is set on
 * BillingClient, restore with and without an owned product, the footer links, the promotion panel
 * and the description toggle. The @After step clears BillingClient purchases, sets purchase mode
 * back to 1 and logs out, so tests stay independent.
 */
package com.normedex.mobile.gp.litv.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.common.ConnectionResult;
import com.normedex.mobile.gp.litv.LitvApplication;
import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.account.LoginActivity;
import com.normedex.mobile.gp.litv.purchase.v2.PurchaseActivity;
import com.normedex.mobile.gp4.libsssv2.acg.object.v2.PackageItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import account.AccountManager;
import app.account.LoginClient;
import app.dialog2.DefaultDialog;
import app.error.ApiError;
import app.model.LoginResponse;
import app.net.RequestTask;
import app.service.ConfigManager;
import app.settings.ForceUpdateInfoPrefs;
import app.uri.Router;
import backend.Backend;
import device.DeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Google Play purchase screen opened from a view=purchase link, with the backend and store stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {
    /**
     * The id and package_id query values become the intent extras key_purchase_id and package_id,
     * as the first test checks.
     */
    private static final String LINK = "tvapp://tvapp.example/app/mobile/google?view=purchase&id=G_ALL&package_id=B001";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Polls every 20 ms and idles the main looper between checks, so callbacks posted by
     * background requests can run. It throws AssertionError once 20 seconds pass. A condition that
     * is already true returns at once, without idling.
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

    @Before
    public void bootConfig() throws Exception {
        Backend.start();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        DeviceInfo.getInstance().init(app);
        ConfigManager.getInstance().setContext(app);
        ConfigManager.getInstance().start();
        // Blocks until config yields the acg_servers url, so every test starts with its service
        // urls loaded.
        waitUntil(() -> !ConfigManager.getInstance().getServiceUrl("acg_servers").isEmpty());
    }

    /** Robolectric's device has no Google Play services; this one reports them (as LitvApplication reads them at start). */
    private static void setGooglePlayStatus(int status) throws Exception {
        // getDeclaredField finds only fields declared on LitvApplication itself, not inherited
        // ones. setAccessible lets setInt write the field whatever its access.
        Field field = LitvApplication.class.getDeclaredField("networkStatus");
        field.setAccessible(true);
        field.setInt(LitvApplication.getInstance(), status);
    }

    @After
    public void clear() {
        BillingClient.clearPurchases();
        // Mode 1 is restored because one test sets mode 0, so a later test does not inherit that
        // mode.
        ForceUpdateInfoPrefs.getInstance().setPurchaseMode(1);
        AccountManager.getInstance().logout();
    }

    private void login() throws Exception {
        // The one-element array lets the anonymous listener pass the response out of its callback.
        // Only onSuccess fills it, so a failed login leaves it null and the wait below times out.
        final LoginResponse[] login = {null};
        new LoginClient().login("0911000111", "secret1", new RequestTask.ResultListener<LoginResponse, ApiError>() {
            @Override public void onSuccess(LoginResponse data) { login[0] = data; }
            @Override public void onFail(ApiError error) { }
            @Override public void onHttpError(int code, String message) { }
        });
        waitUntil(() -> login[0] != null);
        // The account id and token from the reply are registered with AccountManager, the same
        // manager the @After logout clears.
        AccountManager.getInstance().login("0911000111", login[0].getAccountId(), login[0].getToken());
    }

    /** Opens the screen the purchase link resolves to and waits for the package columns. */
    private PurchaseActivity open() throws Exception {
        // The status is set before routing and building, so both steps see Google Play as
        // available.
        setGooglePlayStatus(ConnectionResult.SUCCESS);
        Intent intent = Router.Companion.fromUri(LINK).buildIntent(app);
        assertEquals(PurchaseActivity.class.getName(), intent.getComponent().getClassName());
        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
        ViewGroup columns = activity.findViewById(R.id.iab_purchase_v2_columns_container);
        // Two children in the container means both package columns are laid out.
        waitUntil(() -> columns.getChildCount() == 2);
        return activity;
    }

    /**
     * The first card is the first child of the first column, and its tag holds the PackageItem it
     * shows.
     */
    private static View firstCard(PurchaseActivity activity) {
        ViewGroup columns = activity.findViewById(R.id.iab_purchase_v2_columns_container);
        return ((ViewGroup) columns.getChildAt(0)).getChildAt(0);
    }

    /**
     * Collects every DefaultDialog currently added to the fragment manager, in the manager's
     * order. An empty list means no dialog is shown.
     */
    private static List<DefaultDialog> dialogs(PurchaseActivity activity) {
        List<DefaultDialog> list = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DefaultDialog) {
                list.add((DefaultDialog) f);
            }
        }
        return list;
    }

    /**
     * The title and message are read from the dialog's arguments bundle, so they are available
     * even before its view exists.
     */
    private static String title(DefaultDialog dialog) {
        return dialog.getArguments().getString("alert_dialog_title");
    }

    private static String message(DefaultDialog dialog) {
        return dialog.getArguments().getString("alert_dialog_message");
    }

    @Test
    public void purchaseLinkListsTheBackendPackagesWithThePromotion() throws Exception {
        setGooglePlayStatus(ConnectionResult.SUCCESS);
        Intent intent = Router.Companion.fromUri(LINK).buildIntent(app);
        // The route copies id and package_id from the link into intent extras before any screen is
        // built.
        assertEquals("G_ALL", intent.getStringExtra("key_purchase_id"));
        assertEquals("B001", intent.getStringExtra("package_id"));

        PurchaseActivity activity = open();
        // The card tag carries the PackageItem, so the product id is checked without reading
        // on-screen text.
        PackageItem first = (PackageItem) firstCard(activity).getTag();
        assertEquals("litv_all_monthly", first.iabProductId);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iab_purchase_v2_promo_icon).getVisibility());
        TextView announce = activity.findViewById(R.id.iab_purchase_v2_desc);
        // A guest sees the not-logged-in restore announcement in the description line.
        assertEquals(app.getString(R.string.iab_purchase_v2_restore_top_announce_not_login_format), announce.getText().toString());
    }

    @Test
    public void outsideInAppPurchaseModeALinkWithoutIdOpensTheGeneralWebPurchasePage() {
        // In mode 0, a link with no id is routed out to the web purchase page under the configured
        // home url, as an ACTION_VIEW carrying an s query parameter. No activity is built in this
        // test.
        ForceUpdateInfoPrefs.getInstance().setPurchaseMode(0);
        String home = ConfigManager.getInstance().getLitvpcHomeUrl();
        Intent general = Router.Companion.fromUri("tvapp://tvapp.example/app/mobile/google?view=purchase").buildIntent(app);
        assertEquals(Intent.ACTION_VIEW, general.getAction());
        assertTrue(general.getDataString().startsWith(home + "purchase?"));
        assertTrue(general.getData().getQueryParameter("s") != null);
    }

    @Test
    public void guestChoosingAPackageIsSentToLogin() throws Exception {
        PurchaseActivity activity = open();
        firstCard(activity).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theStoreAnswersUnpaidUntilATestSetsAPurchaseWhichIsReportedOnce() throws Exception {
        login();
        PurchaseActivity activity = open();
        // With no purchase set, the store answers unpaid, so after idling no dialog is shown.
        firstCard(activity).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialogs(activity).isEmpty());

        // Once a product and token are set, the same click completes. Exactly one dialog
        // afterwards shows the purchase is reported once, not twice.
        BillingClient.setPurchase("litv_all_monthly", "gp-token-1");
        firstCard(activity).performClick();
        waitUntil(() -> !dialogs(activity).isEmpty());
        List<DefaultDialog> shown = dialogs(activity);
        assertEquals(1, shown.size());
        assertEquals("購買成功", title(shown.get(0)));
        assertTrue(message(shown.get(0)).contains("購買成功：全餐 月租"));
    }

    @Test
    public void restoreReReportsAnOwnedPurchase() throws Exception {
        login();
        BillingClient.setPurchase("litv_all_monthly", "gp-token-2");
        // setOwned marks the product as already owned, so a restore started by tapping the
        // description line finds it and reports it again.
        BillingClient.setOwned("litv_all_monthly");
        PurchaseActivity activity = open();
        activity.findViewById(R.id.iab_purchase_v2_desc).performClick();
        waitUntil(() -> !dialogs(activity).isEmpty());
        DefaultDialog shown = dialogs(activity).get(0);
        assertEquals(app.getString(R.string.iab_purchase_v2_restore_success_title), title(shown));
        assertTrue(message(shown).contains("全餐 月租"));
    }

    @Test
    public void restoreWithNothingOwnedSaysThereIsNothingToRestore() throws Exception {
        login();
        // No purchase is set, so restore finds nothing owned and shows the nothing-to-restore
        // title.
        PurchaseActivity activity = open();
        activity.findViewById(R.id.iab_purchase_v2_desc).performClick();
        waitUntil(() -> !dialogs(activity).isEmpty());
        assertEquals(app.getString(R.string.iab_purchase_v2_restore_no_sku_need_to_restore_title), title(dialogs(activity).get(0)));
    }

    @Test
    public void faqContractAndPrivacyOpenTheirPages() throws Exception {
        PurchaseActivity activity = open();
        // getNextStartedActivity removes each intent it returns, so each click must be followed by
        // its own check, in the same order.
        activity.findViewById(R.id.iab_purchase_v2_question_help).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://support.example/hc/"));
        activity.findViewById(R.id.iab_purchase_v2_contract).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("contract.do"));
        activity.findViewById(R.id.iab_purchase_v2_privacy).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("privacy.do"));
        activity.findViewById(R.id.iab_purchase_v2_google_play_deep_link).performClick();
        assertEquals("https://play.google.com/store/account/subscriptions", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theManageOnGooglePlayLinkShowsWithItsText() throws Exception {
        PurchaseActivity activity = open();
        // The extra idle lets layout finish, so the width and height checks see a measured view.
        shadowOf(Looper.getMainLooper()).idle();
        TextView link = activity.findViewById(R.id.iab_purchase_v2_google_play_deep_link);
        assertEquals(app.getString(R.string.iab_purchase_v2_google_play_deep_link), link.getText().toString());
        assertTrue(link.getWidth() > 0 && link.getHeight() > 0);
    }

    @Test
    public void toolbarBackClosesTheScreen() throws Exception {
        PurchaseActivity activity = open();
        ViewGroup toolbar = activity.findViewById(R.id.iab_purchase_v2_toolbar);
        // The toolbar's back control is an ImageButton child. Clicking every ImageButton reaches
        // it without needing a view id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void promotionDetailOpensAndClosesByIconOrOutsideTouch() throws Exception {
        PurchaseActivity activity = open();
        View detail = activity.findViewById(R.id.iab_purchase_v2_promo_detail_container);
        activity.findViewById(R.id.iab_purchase_v2_promo_icon).performClick();
        assertEquals(View.VISIBLE, detail.getVisibility());
        activity.findViewById(R.id.iab_purchase_v2_promo_detail_close_icon).performClick();
        assertEquals(View.GONE, detail.getVisibility());

        activity.findViewById(R.id.iab_purchase_v2_promo_icon).performClick();
        // A down event at local point (1,1) is dispatched straight to the detail container. The
        // panel hides on it, which is the outside-touch path the test name refers to.
        long now = SystemClock.uptimeMillis();
        detail.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.GONE, detail.getVisibility());
    }

    @Test
    public void descriptionsStartHiddenAndTheButtonTogglesThem() throws Exception {
        PurchaseActivity activity = open();
        TextView toggle = activity.findViewById(R.id.iab_purchase_v2_desc_button);
        // Within the first column, child 0 is the card and child 1 is its description, which
        // starts hidden.
        View description = ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.iab_purchase_v2_columns_container)).getChildAt(0)).getChildAt(1);
        assertEquals(View.GONE, description.getVisibility());
        assertEquals(app.getString(R.string.iab_purchase_v2_desc_show_text), toggle.getText().toString());
        // One click both shows the description and swaps the button text to the hide string.
        toggle.performClick();
        assertEquals(View.VISIBLE, description.getVisibility());
        assertEquals(app.getString(R.string.iab_purchase_v2_desc_hide_text), toggle.getText().toString());
    }
}
