package com.normedex.mobile.gp.litv.account;

import static com.normedex.mobile.gp.litv.account.AccountTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import account.AccountManager;

import com.normedex.mobile.gp.litv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PassCodeTest {

    @Test
    public void forgottenPasswordIsResetWithTheSmsPasscode() throws Exception {
        AccountTesting.bootConfig();
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        View next = forget.findViewById(R.id.btn_next_step);
        EditText account = forget.findViewById(R.id.et_forget_password_account);
        assertFalse(next.isEnabled());
        account.setText("12345");
        next.performClick();
        assertEquals(View.VISIBLE, forget.findViewById(R.id.alert_error_layout).getVisibility());

        account.setText("0922000222");
        next.performClick();
        Intent passCodeIntent = shadowOf(forget).getNextStartedActivity();
        assertEquals(SetPassCodeActivity.class.getName(), passCodeIntent.getComponent().getClassName());
        assertEquals("forgetPasswordPage", passCodeIntent.getStringExtra("key_from_page_name"));

        SetPassCodeActivity passCode = Robolectric.buildActivity(SetPassCodeActivity.class, passCodeIntent).setup().get();
        View progress = passCode.findViewById(R.id.progress_pass_code);
        waitUntil(() -> progress.getVisibility() == View.GONE);
        EditText input = passCode.findViewById(R.id.et_pass_code);
        TextView error = passCode.findViewById(R.id.tv_pass_code_error);

        // A wrong passcode: the field is emptied and the server's refusal does not reset anything.
        input.setText("9999");
        passCode.findViewById(R.id.btn_pass_code_submit).performClick();
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertFalse(passCode.isFinishing());

        // The stand-in's passcode is the number's last four digits; it becomes the password.
        input.setText("0222");
        passCode.findViewById(R.id.btn_pass_code_submit).performClick();
        waitUntil(passCode::isFinishing);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_account)).setText("0922000222");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("0222");
        login.findViewById(R.id.btn_login_submit).performClick();
        waitUntil(login::isFinishing);
        assertTrue(AccountManager.getInstance().isLoggedIn());
        AccountManager.getInstance().logout();
    }
}
