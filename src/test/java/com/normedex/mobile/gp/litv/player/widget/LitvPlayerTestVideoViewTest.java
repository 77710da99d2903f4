/*
 * Checks that hiding a LitvPlayerTestVideoView's controls sets the window's decor view to the
 * system UI flags the view reports for the hidden state.
 */
package com.normedex.mobile.gp.litv.player.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A plain Application replaces the app's own application class for this test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LitvPlayerTestVideoViewTest {
    @Test
    public void hidingTheControlsHidesTheSystemBars() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LitvPlayerTestVideoView view = new LitvPlayerTestVideoView(activity, null, 0);

        view.setControlsVisible(false);

        // The expected value comes from getSystemUiFlags(false), so the test follows whatever
        // flags the view computes.
        assertEquals(view.getSystemUiFlags(false), activity.getWindow().getDecorView().getSystemUiVisibility());
    }
}
