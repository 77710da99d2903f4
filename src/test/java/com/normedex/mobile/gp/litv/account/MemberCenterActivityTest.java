/*
 * Tests the member centre screen under Robolectric, opened from its deep link through Router, once
 * as a guest and once logged in through AccountManager. Each test builds the activity and drains
 * the main looper so work posted during startup runs. It then clicks views and checks the started
 * activity, the account state and the recorded broadcasts.
 */
package com.normedex.mobile.gp.litv.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import account.AccountManager;
import app.uri.Router;

import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.membercenter.MemberCenterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MemberCenterActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Resolves the deep link to an intent and runs the activity through create, start and resume
     * with setup. It then idles the main looper so posted startup work finishes before any view is
     * read.
     */
    private MemberCenterActivity open() {
        Intent intent = Router.Companion.fromUri("tvapp://tvapp.example/app/mobile/google?view=memberCenter").buildIntent(app);
        MemberCenterActivity activity = Robolectric.buildActivity(MemberCenterActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * AccountManager is fetched as a singleton, so without this logout the login from the
     * logged-in test would carry into the next test.
     */
    @After
    public void tearDown() {
        AccountManager.getInstance().logout();
    }

    @Test
    public void guestSeesTheLoginButtonWhichOpensLogin() {
        MemberCenterActivity activity = open();
        assertNotNull(activity.findViewById(R.id.btn_login));
        // A guest gets no user name view at all, so findViewById returns null rather than a hidden
        // view.
        assertNull(activity.findViewById(R.id.tv_member_center_user_name));

        activity.findViewById(R.id.btn_login).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loggedInSeesTheCensoredPhoneAndCanLogOut() {
        AccountManager.getInstance().login("0911000111", "A100001", "token");
        MemberCenterActivity activity = open();
        TextView name = activity.findViewById(R.id.tv_member_center_user_name);
        // The phone 0911000111 keeps its first two and last three digits and stars the five
        // between them, giving 09*****111.
        assertTrue(name.getText().toString().contains("09*****111"));

        // The dialog is added by a fragment transaction, so the looper is idled before the dialog
        // can be found by its tag.
        activity.showLogoutDialog();
        shadowOf(Looper.getMainLooper()).idle();
        activity.getSupportFragmentManager().findFragmentByTag("dialog").getView()
                .findViewById(R.id.dialog_default_btn_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Confirming the dialog logs out, turns the screen back to its guest form, and sends the
        // LOGIN_OUT broadcast, which Robolectric records on the application.
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertNotNull(activity.findViewById(R.id.btn_login));
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.normedex.action.LOGIN_OUT".equals(i.getAction())));
    }
}
