/*
 * Walks the forgotten-password flow end to end. A short number is refused on the first screen, and
 * a full one opens SetPassCodeActivity, where the SMS passcode is submitted. Logging in with that
 * passcode as the password then proves it was stored.
 */
package com.normedex.mobile.gp.litv.account;

import static com.normedex.mobile.gp.litv.account.AccountTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import account.AccountManager;

import com.normedex.mobile.gp.litv.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    /**
     * AccountManager is a singleton, so the login at the end of the test has to be undone before
     * other tests run.
     */
    @After
    public void tearDown() {
        AccountManager.getInstance().logout();
    }

    @Test
    public void theSmsPasscodeBecomesTheNewPassword() throws Exception {
        AccountTesting.bootConfig();
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        EditText account = forget.findViewById(R.id.et_forget_password_account);
        account.setText("0933");
        forget.findViewById(R.id.btn_next_step).performClick();
        assertEquals(View.VISIBLE, forget.findViewById(R.id.alert_error_layout).getVisibility());

        account.setText("0933000333");
        forget.findViewById(R.id.btn_next_step).performClick();
        // Robolectric records the started activity but does not launch it, so the test builds
        // SetPassCodeActivity from that intent itself.
        Intent next = shadowOf(forget).getNextStartedActivity();
        assertEquals(SetPassCodeActivity.class.getName(), next.getComponent().getClassName());

        SetPassCodeActivity passCode = Robolectric.buildActivity(SetPassCodeActivity.class, next).setup().get();
        TextView sentTo = passCode.findViewById(R.id.tv_pass_code_mobile);
        // The screen shows the number it was given, and the wait allows for the number appearing
        // only after setup.
        waitUntil(() -> sentTo.getText().toString().contains("0933000333"));
        // the account status, then the passcode request: the loading view stays up until the passcode is sent
        View loading = passCode.findViewById(R.id.progress_pass_code);
        waitUntil(() -> loading.getVisibility() != View.VISIBLE);
        // the stand-in sends the number's last four digits
        ((EditText) passCode.findViewById(R.id.et_pass_code)).setText("0333");
        passCode.findViewById(R.id.btn_pass_code_submit).performClick();
        // Once the passcode is accepted, the screen finishes itself and confirms the reset in a
        // toast.
        waitUntil(passCode::isFinishing);
        assertEquals(passCode.getString(R.string.pass_code_password_reset), ShadowToast.getTextOfLatestToast());

        AccountTesting.logIn("0933000333", "0333");
        assertTrue(AccountManager.getInstance().isLoggedIn());
    }
}
