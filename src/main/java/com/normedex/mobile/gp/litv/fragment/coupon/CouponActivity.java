/*
 * Hosts CouponFragment in the left-side fragment container and passes it the coupon number taken
 * from the launching intent. As with the other fragment hosts, the fragment is added only on a
 * fresh start, not after the activity is recreated.
 */
package com.normedex.mobile.gp.litv.fragment.coupon;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.base.LiTVBaseActivity;

import coupon.CouponFragment;

public class CouponActivity extends LiTVBaseActivity {

    private FragmentManager fragmentManager;
    private String couponNumber = "";

    private void addCouponFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment couponFragment = CouponFragment.newInstance(couponNumber);
        transaction.add(R.id.fl_left_fragment, couponFragment);
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_left_fragment_layout);
        fragmentManager = getSupportFragmentManager();
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, which replaces the empty-string
        // default, so the fragment may receive null.
        couponNumber = intent.getStringExtra("key_coupon_number");
        // On recreation the restored fragment keeps the arguments it was first created with.
        if (savedInstanceState == null) {
            addCouponFragment();
        }
    }
}
