/*
 * Shows the cable purchase screen from its layout and installs its toolbar as the action bar, with
 * the toolbar's navigation button closing the activity.
 */
package com.normedex.mobile.gp.litv.purchase.cable;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.base.LiTVBaseActivity;

public class CablePurchaseActivity extends LiTVBaseActivity {

    // View
    Toolbar toolbar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cable_purchase);
        // The toolbar field is assigned inside this call so the listener below can use it; it
        // stays null until onCreate runs.
        setSupportActionBar(toolbar = (Toolbar) findViewById(R.id.tb_cable_purchase_toolbar));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CablePurchaseActivity.this.finish();
            }
        });

    }
}
