/*
 * Drives the Huawei purchase screen under Robolectric. Each test boots the backend and config,
 * resolves the view=purchase link through Router to HmsIabPurchaseActivity, builds it and waits
 * for its package list. A guest tapping Subscribe is sent to LoginActivity. A logged-in account
 * first sees PurchaseRemindDialog, and only its keep button starts the IapClient pay intent. The
 * @After step clears the IapClient purchases and logs out, so no test's state reaches the next.
 */
package com.normedex.mobile.gp.litv.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.normedex.mobile.gp.litv.account.AccountTesting.logIn;
import static com.normedex.mobile.gp.litv.account.AccountTesting.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.iap.IapClient;
import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.account.LoginActivity;
import com.normedex.mobile.gp.litv.purchase.huawei.HmsIabPurchaseActivity;

import account.AccountManager;
import app.dialog2.DefaultDialog;
import app.dialog2.PurchaseRemindDialog;
import app.service.ConfigManager;
import app.settings2.SettingManager;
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
import org.robolectric.shadows.ShadowActivity;

/** The Huawei purchase screen opened from a view=purchase link on a device without Google Play, with the backend and store stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class HmsIabPurchaseActivityTest {
    private static final String LINK = "litv://litv.tv?view=purchase";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void bootConfig() throws Exception {
        // The backend starts before ConfigManager, and the setup blocks until the acg_servers url
        // is non-empty, so every test opens the screen with its service urls loaded.
        Backend.start();
        // The id is written before DeviceInfo.init runs on the next line, so it is already in
        // place when init runs.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "hms-purchase-test");
        DeviceInfo.getInstance().init(app);
        ConfigManager.getInstance().setContext(app);
        ConfigManager.getInstance().start();
        waitUntil(() -> !ConfigManager.getInstance().getServiceUrl("acg_servers").isEmpty());
    }

    @After
    public void clear() {
        IapClient.clearPurchases();
        AccountManager.getInstance().logout();
    }

    /** Opens the screen the purchase link resolves to and waits for its package rows. */
    private HmsIabPurchaseActivity open() throws Exception {
        Intent intent = Router.Companion.fromUri(LINK).buildIntent(app);
        // Checks the routing first, so that a wrong target fails here rather than in a later view
        // lookup.
        assertEquals(HmsIabPurchaseActivity.class.getName(), intent.getComponent().getClassName());
        HmsIabPurchaseActivity activity = Robolectric.buildActivity(HmsIabPurchaseActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_iab_purchase_list);
        // Package rows arrive asynchronously, so the wait runs until more than one row is laid out
        // in the list.
        waitUntil(() -> list.getChildCount() > 1);
        return activity;
    }

    /**
     * Clicks the buy button of the first row.
     */
    private static void tapFirstSubscribe(HmsIabPurchaseActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_iab_purchase_list);
        ((ViewGroup) list.getChildAt(0)).findViewById(R.id.btn_iab_purchase_cell_buy).performClick();
        // Idling the main looper runs the work the click posted, so dialogs or started activities
        // exist before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first fragment of the given type that the fragment manager holds, or null if
     * there is none. The cast means callers must pass an HmsIabPurchaseActivity.
     */
    private static <T extends Fragment> T shown(Activity activity, Class<T> type) {
        for (Fragment f : ((HmsIabPurchaseActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    @Test
    public void theScreenStaysOpenWithItsPackages() throws Exception {
        HmsIabPurchaseActivity activity = open();
        assertFalse(activity.isFinishing());
        RecyclerView list = activity.findViewById(R.id.rv_iab_purchase_list);
        assertTrue(list.getAdapter().getItemCount() > 1);
    }

    @Test
    public void aGuestsSubscribeGoesToTheLoginScreen() throws Exception {
        HmsIabPurchaseActivity activity = open();
        tapFirstSubscribe(activity);
        // getNextStartedActivity returns null when nothing was started, so a missing redirect
        // fails on getComponent.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAccountsSubscribeRemindsThenOpensTheStoreWhichAnswersCancelled() throws Exception {
        // The login happens before the tap, so Subscribe takes the account branch instead of the
        // login redirect.
        logIn("0922000222", "secret2");

        HmsIabPurchaseActivity activity = open();
        tapFirstSubscribe(activity);
        // Nothing is started yet, because on the account path the remind dialog comes before the
        // store.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        PurchaseRemindDialog remind = shown(activity, PurchaseRemindDialog.class);
        // The keep button is what goes on to the store. The idle after it lets the resulting start
        // be recorded.
        remind.getDialog().findViewById(R.id.dialog_purchase_remind_btn_keep).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The store is opened for a result with IapClient.ACTION_PAY, and it carries the first
        // row's product id, litv_all_monthly.
        ShadowActivity.IntentForResult pay = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(IapClient.ACTION_PAY, pay.intent.getAction());
        assertEquals("litv_all_monthly", pay.intent.getStringExtra("productId"));
        // The pay intent is fed back as RESULT_OK data with no purchase set on IapClient. As the
        // test name says, this counts as cancelled: no DefaultDialog appears, nothing is stored
        // under the product id and the screen stays open.
        shadowOf(activity).receiveResult(pay.intent, Activity.RESULT_OK, pay.intent);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shown(activity, DefaultDialog.class));
        assertFalse(SettingManager.getInstance().containsKey("litv_all_monthly"));
        assertFalse(activity.isFinishing());
    }
}
