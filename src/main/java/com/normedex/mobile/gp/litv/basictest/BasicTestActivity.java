/*
 * Hosts one BasicTestFragment in the left container and lets the back key work only when that
 * fragment allows it. onCreate sets the layout, stores the support fragment manager, and then
 * calls initLeftFragment. That method either reuses the fragment already attached to the container
 * or adds a new one.
 */
package com.normedex.mobile.gp.litv.basictest;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.base.LiTVBaseActivity;

import app.basictest.BasicTestFragment;

public class BasicTestActivity extends LiTVBaseActivity {

    //fragment
    private FragmentManager fragmentManager;
    /**
     * Cached so onBackPressed can ask the fragment whether the test is ready, without looking it
     * up again.
     */
    private BasicTestFragment leftFragment;


    private void initLeftFragment(){
        // instanceof is false for a null lookup, so on a first launch this falls through and a new
        // fragment is created.
        if (fragmentManager.findFragmentById(R.id.fl_left_fragment) instanceof BasicTestFragment) {
            leftFragment = (BasicTestFragment) fragmentManager.findFragmentById(R.id.fl_left_fragment);
            return;
        }
        leftFragment = BasicTestFragment.newInstance();
        // Adds the fragment and commits in one chain; a recreated activity reuses the instance
        // restored by the fragment manager instead.
        fragmentManager.beginTransaction().add(R.id.fl_left_fragment, leftFragment).commit();
    }

    @Override
    public void onBackPressed() {
        // While a fragment exists and reports not ready, the back press is dropped; without a
        // fragment the default back handling runs.
        if (leftFragment != null) {
            if (leftFragment.isTestReady()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_left_fragment_layout);
        // Must be set before initLeftFragment, which uses it for the lookup and the transaction.
        fragmentManager = getSupportFragmentManager();
        initLeftFragment();
    }
}
