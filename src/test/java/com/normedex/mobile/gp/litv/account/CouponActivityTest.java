/*
 * Drives the coupon screen under Robolectric, opened through Router deep links that carry a code.
 * The tests cover code formatting and when the exchange button is enabled, rebuilding the screen
 * from saved state, the guest redirect to login, and exchanges answered by backend.Backend after
 * AccountTesting boots the config and logs in. AccountManager is a shared singleton, so each test
 * ends logged out. Waits go through AccountTesting.waitUntil because the answers come back off the
 * main thread.
 */
package com.normedex.mobile.gp.litv.account;

import static com.normedex.mobile.gp.litv.account.AccountTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import account.AccountManager;
import app.dialog2.CouponDialog;
import app.uri.Router;

import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.fragment.coupon.CouponActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the intent the app itself would build from the coupon link, then takes the activity
     * through setup so it is created, started and resumed.
     */
    private CouponActivity open(String code) {
        Intent intent = Router.Companion.fromUri("tvapp://tvapp.example/app/mobile/google?view=coupon&code=" + code).buildIntent(app);
        return Robolectric.buildActivity(CouponActivity.class, intent).setup().get();
    }

    /**
     * Logging out after every test keeps one test's session from turning another test's guest
     * checks into logged-in ones.
     */
    @After
    public void tearDown() {
        AccountManager.getInstance().logout();
    }

    @Test
    public void codeIsGroupedInFoursAndExchangeWaitsForAllSixteen() {
        // Twelve digits come out as three groups of four, 1234-5678-9012. Appending 3456 makes
        // sixteen digits and a fourth group, and only then is exchange enabled.
        CouponActivity activity = open("123456789012");
        EditText number = activity.findViewById(R.id.coupon_edittext_number);
        View exchange = activity.findViewById(R.id.coupon_btn_exchange);
        assertEquals("1234-5678-9012", number.getText().toString());
        assertFalse(exchange.isEnabled());

        number.append("3456");
        assertEquals("1234-5678-9012-3456", number.getText().toString());
        assertTrue(exchange.isEnabled());
    }

    @Test
    public void theScreenMadeAgainFromItsSavedStateShowsOneForm() {
        Intent intent = Router.Companion.fromUri("tvapp://tvapp.example/app/mobile/google?view=coupon&code=1234").buildIntent(app);
        ActivityController<CouponActivity> screen = Robolectric.buildActivity(CouponActivity.class, intent).setup();
        // recreate destroys the activity and builds a new one from its saved state. A single child
        // in the container shows the form fragment was not added a second time, and the four-digit
        // code survives without a dash.
        screen.recreate();

        ViewGroup container = screen.get().findViewById(R.id.fl_left_fragment);
        assertEquals(1, container.getChildCount());
        assertEquals("1234", ((EditText) screen.get().findViewById(R.id.coupon_edittext_number)).getText().toString());
    }

    @Test
    public void guestExchangeAsksForLogin() {
        // No one is logged in here, so exchange opens LoginActivity instead of sending a request.
        CouponActivity activity = open("1234567890123456");
        activity.findViewById(R.id.coupon_btn_exchange).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Clicks exchange for the given code, waits for the error line to appear, checks that the
     * button is enabled again after the refusal, and returns the message shown.
     */
    private String exchangeError(String code) throws Exception {
        CouponActivity activity = open(code);
        activity.findViewById(R.id.coupon_btn_exchange).performClick();
        TextView error = activity.findViewById(R.id.coupon_error_msg);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertTrue(activity.findViewById(R.id.coupon_btn_exchange).isEnabled());
        return error.getText().toString();
    }

    @Test
    public void unknownCodeShowsTheExchangeError() throws Exception {
        AccountTesting.bootConfig();
        AccountTesting.logIn("0911000111", "secret1");
        assertEquals("兌換失敗！請重新輸入兌換碼。", exchangeError("9999888877776666"));
    }

    @Test
    public void usedCodeIsRefused() throws Exception {
        AccountTesting.bootConfig();
        AccountTesting.logIn("0911000111", "secret1");
        assertEquals("兌換失敗！本兌換碼已使用過。", exchangeError("8888000022223333"));
    }

    @Test
    public void exchangeShowsThePassAndAnnouncesIt() throws Exception {
        AccountTesting.bootConfig();
        AccountTesting.logIn("0944000444", "secret4");
        CouponActivity activity = open("8888000011112222");
        activity.findViewById(R.id.coupon_btn_exchange).performClick();
        // The pass dialog is added as a fragment only once the answer arrives, so the test polls
        // the fragment list before reading the dialog's views.
        waitUntil(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CouponDialog));
        CouponDialog dialog = (CouponDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CouponDialog).findFirst().get();
        assertEquals("7-day pass", ((TextView) dialog.getDialog().findViewById(R.id.dialog_coupon_name)).getText().toString());
        assertEquals("兌換碼 8888000011112222", ((TextView) dialog.getDialog().findViewById(R.id.dialog_coupon_number)).getText().toString());
        // A successful exchange is also announced as a broadcast on the application.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.normedex.action.COUPON_EXCHANGE_SUCCESS".equals(i.getAction())));
    }
}
