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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private CouponActivity open(String code) {
        Intent intent = Router.Companion.fromUri("tvapp://tvapp.example/app/mobile/google?view=coupon&code=" + code).buildIntent(app);
        return Robolectric.buildActivity(CouponActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().logout();
    }

    @Test
    public void codeIsGroupedInFoursAndExchangeWaitsForAllSixteen() {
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
    public void guestExchangeAsksForLogin() {
        CouponActivity activity = open("1234567890123456");
        activity.findViewById(R.id.coupon_btn_exchange).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownCodeShowsTheExchangeError() throws Exception {
        AccountTesting.bootConfig();
        AccountManager.getInstance().login("0911000111", "A100001", "token");
        CouponActivity activity = open("9999888877776666");
        activity.findViewById(R.id.coupon_btn_exchange).performClick();
        TextView error = activity.findViewById(R.id.coupon_error_msg);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertTrue(error.getText().toString().startsWith("兌換失敗"));
        assertTrue(activity.findViewById(R.id.coupon_btn_exchange).isEnabled());
    }
}
