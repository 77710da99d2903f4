/*
 * Covers the login screen opened from Router links, which may prefill the account and password.
 * The tests cover a successful login with its stored state and broadcasts, leaving before the
 * answer, a refusal from the server, an empty field checked locally, and the screen asked to open
 * afterwards. They also cover the register and forgotten-password entries, through to registration
 * with an SMS passcode. setUp boots the config and backend.Backend before each test. There is no
 * @After, so tests that log in log out themselves, and the logged-out checks in other tests rely
 * on that.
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
import android.widget.EditText;
import android.widget.TextView;

import account.AccountManager;
import app.uri.Router;

import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.fragment.coupon.CouponActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private Application app;

    /**
     * The boot runs before every test, so service URLs exist even for tests that never reach the
     * server.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AccountTesting.bootConfig();
    }

    /**
     * The intent comes from the same router the app uses, so the link's query parameters reach the
     * screen as they would in the app.
     */
    private LoginActivity open(String uri) {
        Intent intent = Router.Companion.fromUri(uri).buildIntent(app);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    @Test
    public void loginLinkLogsInStoresTheAccountAndAnnouncesIt() throws Exception {
        LoginActivity activity = open("tvapp://tvapp.example/app/mobile/google?view=login&account=0911000111&password=secret1");
        assertEquals("0911000111", ((EditText) activity.findViewById(R.id.et_login_account)).getText().toString());

        activity.findViewById(R.id.btn_login_submit).performClick();
        // The answer comes back off the main thread, and the screen finishing marks that it has
        // been handled.
        waitUntil(activity::isFinishing);

        AccountManager accounts = AccountManager.getInstance();
        assertTrue(accounts.isLoggedIn());
        assertEquals("A100001", accounts.getAccountId());
        // The ten-digit number shows as its first two digits, five asterisks and its last three,
        // so 0911000111 becomes 09*****111.
        assertEquals("09*****111", accounts.getDisplayPhone(true));
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.normedex.action.LOGIN_SUCCESS".equals(i.getAction())));
        // Logged in, the login link opens nothing.
        assertEquals(null, Router.Companion.fromUri("tvapp://tvapp.example/app/mobile/google?view=login").buildIntent(app));

        // Logout clears both the account id and the phone number, and it is announced with its own
        // broadcast.
        accounts.logout();
        assertFalse(accounts.isLoggedIn());
        assertEquals(null, accounts.getAccountId());
        assertEquals(null, accounts.getDisplayPhone(false));
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.normedex.action.LOGIN_OUT".equals(i.getAction())));
    }

    @Test
    public void leavingBeforeTheLoginAnswersLogsNoOneIn() throws Exception {
        Intent intent = Router.Companion.fromUri("tvapp://tvapp.example/app/mobile/google?view=login&account=0911000111&password=secret1").buildIntent(app);
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        screen.get().findViewById(R.id.btn_login_submit).performClick();
        // Finishing and destroying the screen right after the click, before the request can
        // answer, must send the cancel broadcast at once.
        screen.get().finish();
        screen.pause().stop().destroy();
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.normedex.action.LOGIN_CANCEL".equals(i.getAction())));

        // requests run one after another, so once a later one answers, the screen's has too
        boolean[] answered = {false};
        // The wrong password only gives this request a known end, and any of the three callbacks
        // counts as an answer.
        new app.account.LoginClient().login("0922000222", "nope", new app.net.RequestTask.ResultListener<app.model.LoginResponse, app.error.ApiError>() {
            @Override
            public void onSuccess(app.model.LoginResponse response) {
                answered[0] = true;
            }

            @Override
            public void onFail(app.error.ApiError error) {
                answered[0] = true;
            }

            @Override
            public void onHttpError(int code, String message) {
                answered[0] = true;
            }
        });
        waitUntil(() -> answered[0]);

        // By now the abandoned request has answered too, yet no session was stored and no success
        // was announced.
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertFalse(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.normedex.action.LOGIN_SUCCESS".equals(i.getAction())));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        // The password in the link is wrong, so the server refuses it and its message is shown as
        // is.
        LoginActivity activity = open("tvapp://tvapp.example/app/mobile/google?view=login&account=0911000111&password=nope");
        activity.findViewById(R.id.btn_login_submit).performClick();
        TextView error = activity.findViewById(R.id.tv_login_error_msg);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);

        assertEquals("密碼錯誤", error.getText().toString());
        assertFalse(activity.isFinishing());
        assertFalse(AccountManager.getInstance().isLoggedIn());
        // The submit button is enabled again so the user can retry.
        assertTrue(activity.findViewById(R.id.btn_login_submit).isEnabled());
    }

    @Test
    public void emptyFieldIsRefusedWithoutARequest() {
        // With no password, the check happens on the main thread before any request. The error can
        // therefore be read at once with no wait, and the loading view stays hidden.
        LoginActivity activity = open("tvapp://tvapp.example/app/mobile/google?view=login&account=0911000111");
        activity.findViewById(R.id.btn_login_submit).performClick();

        TextView error = activity.findViewById(R.id.tv_login_error_msg);
        assertEquals(app.getString(R.string.login_empty_input), error.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_login).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void afterLoginOpensTheScreenItWasAskedFor() throws Exception {
        Intent intent = Router.Companion.fromUri("tvapp://tvapp.example/app/mobile/google?view=login").buildIntent(app);
        // The extra names the activity class to open after login. Here an e-mail account is used
        // instead of a phone number.
        intent.putExtra("key_want_to_start_activity", CouponActivity.class);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_login_account)).setText("viewer@example.com");
        ((EditText) activity.findViewById(R.id.et_login_password)).setText("secret1");
        activity.findViewById(R.id.btn_login_submit).performClick();
        waitUntil(activity::isFinishing);

        assertEquals(CouponActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        AccountManager.getInstance().logout();
    }

    @Test
    public void registerAndForgottenPasswordEntriesOpenTheirScreens() {
        LoginActivity activity = open("tvapp://tvapp.example/app/mobile/google?view=login");
        activity.findViewById(R.id.btn_login_forget_password).performClick();
        // getNextStartedActivity takes this intent off the queue, so the null check below concerns
        // only the register click.
        assertEquals(ForgetPasswordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // registration asks for the number typed as the account
        activity.findViewById(R.id.btn_login_register).performClick();
        // With an empty account, the register entry shows a message and starts nothing.
        assertEquals(app.getString(R.string.login_register_mobile), ((TextView) activity.findViewById(R.id.tv_login_error_msg)).getText().toString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        ((EditText) activity.findViewById(R.id.et_login_account)).setText("0912345678");
        activity.findViewById(R.id.btn_login_register).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetPassCodeActivity.class.getName(), next.getComponent().getClassName());
        // The register entry hands the typed number and the registerPage origin to the passcode
        // screen as extras.
        assertEquals("registerPage", next.getStringExtra("key_from_page_name"));
        assertEquals("0912345678", next.getStringExtra("key_mobile_number"));
    }

    @Test
    public void aNewNumberRegistersWithItsPasscodeAndThenLogsIn() throws Exception {
        LoginActivity login = open("tvapp://tvapp.example/app/mobile/google?view=login");
        ((EditText) login.findViewById(R.id.et_login_account)).setText("0966000666");
        login.findViewById(R.id.btn_login_register).performClick();
        // Robolectric does not launch the started activity, so the passcode screen is built from
        // the intent the login screen sent.
        SetPassCodeActivity passCode = Robolectric.buildActivity(SetPassCodeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // the account status, then the register request that sends the passcode
        View loading = passCode.findViewById(R.id.progress_pass_code);
        waitUntil(() -> loading.getVisibility() != View.VISIBLE);
        // INVISIBLE rather than VISIBLE shows that the register request succeeded without an error
        // line.
        assertEquals(View.INVISIBLE, passCode.findViewById(R.id.tv_pass_code_error).getVisibility());
        // the stand-in sends the number's last four digits
        ((EditText) passCode.findViewById(R.id.et_pass_code)).setText("0666");
        passCode.findViewById(R.id.btn_pass_code_submit).performClick();
        waitUntil(passCode::isFinishing);
        // Confirming a new number's passcode finishes the screen with the confirmed toast.
        assertEquals(passCode.getString(R.string.pass_code_confirmed), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.et_login_password)).setText("0666");
        login.findViewById(R.id.btn_login_submit).performClick();
        waitUntil(login::isFinishing);
        assertTrue(AccountManager.getInstance().isLoggedIn());
        AccountManager.getInstance().logout();
    }
}
