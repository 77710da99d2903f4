/*
 * Hosts AboutMeFragment in the right-side fragment container. The fragment is added only on a
 * fresh start, because after recreation the FragmentManager restores the one already added. Any
 * touch that reaches the activity unhandled and ends with ACTION_UP closes the screen.
 */
package com.normedex.mobile.gp.litv.fragment.aboutme;

import android.os.Bundle;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.about.AboutMeFragment;

import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.base.LiTVBaseActivity;

public class AboutMeActivity extends LiTVBaseActivity {

    private FragmentManager fragmentManager;

    private void addAboutMeFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment aboutMeFragment = AboutMeFragment.newInstance();
        transaction.add(R.id.fl_right_fragment, aboutMeFragment);
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_right_fragment_layout);
        fragmentManager = getSupportFragmentManager();
        // Adding only when there is no saved state prevents a second fragment stacking on the
        // restored one.
        if (savedInstanceState == null) {
            addAboutMeFragment();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches consumed by the fragment's views never reach this method, so only taps outside
        // them close the activity.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            finish();
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }
}
