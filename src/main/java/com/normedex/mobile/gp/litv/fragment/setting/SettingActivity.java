/*
 * Hosts the settings screen. On first creation it adds a SettingFragment to the left container,
 * and a touch released anywhere the views do not consume closes the activity.
 */
package com.normedex.mobile.gp.litv.fragment.setting;

import android.os.Bundle;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentManager;

import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.base.LiTVBaseActivity;

import app.settings2.SettingFragment;

public class SettingActivity extends LiTVBaseActivity {
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_left_fragment_layout);

        fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            showLeftFragment();
        }

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void showLeftFragment() {
        fragmentManager.beginTransaction()
                .add(R.id.fl_left_fragment, SettingFragment.newInstance())
                .commit();
    }

}
