/*
 * Exercises the debug screen opened from its deep link, finding its buttons by the start of their
 * label. The tests check that a toggle and the idle time are stored in SettingManager, and that
 * switching to dev relaunches MainActivity.
 */
package com.normedex.mobile.gp.litv.account;

import static com.normedex.mobile.gp.litv.account.AccountTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.settings2.SettingManager;
import app.uri.Router;

import com.normedex.mobile.gp.litv.DebugActivity;
import com.normedex.mobile.gp.litv.MainActivity;
import com.normedex.mobile.gp.litv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private DebugActivity open() {
        Intent intent = Router.Companion.fromUri("tvapp://tvapp.example/app/mobile/google?view=litv_debug_mode").buildIntent(app);
        return Robolectric.buildActivity(DebugActivity.class, intent).setup().get();
    }

    /**
     * Looks only at direct children of the button container and returns the first Button whose
     * text starts with the prefix. A missing label fails the test with the prefix named in the
     * message.
     */
    private static Button button(DebugActivity activity, String prefix) {
        LinearLayout buttons = activity.findViewById(R.id.debug_activity_button_container);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View v = buttons.getChildAt(i);
            if (v instanceof Button && ((Button) v).getText().toString().startsWith(prefix)) {
                return (Button) v;
            }
        }
        throw new AssertionError("no button " + prefix);
    }

    @Test
    public void togglesAndIdleTimeAreStored() {
        DebugActivity activity = open();
        // Reading the setting first lets the assertion hold whichever value earlier runs left
        // stored.
        boolean midroll = SettingManager.getInstance().isCrazyMidroll();
        button(activity, "crazy midroll").performClick();
        assertEquals(!midroll, SettingManager.getInstance().isCrazyMidroll());

        // This button shows the idle-time editor. Confirming hides the editor again and stores the
        // typed value, so typing 30 makes resolveIdleHourTime return 30000.
        button(activity, "調整休眠跳窗").performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.idle_four_hour_time_config_container).getVisibility());
        ((EditText) activity.findViewById(R.id.idle_four_hour_time_config_edit_text)).setText("30");
        activity.findViewById(R.id.idle_four_hour_time_config_confirm_button).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.idle_four_hour_time_config_container).getVisibility());
        assertEquals(30000L, (long) SettingManager.getInstance().resolveIdleHourTime(""));
    }

    @Test
    public void switchingToDevMapsTheDeviceAndRestartsTheApp() throws Exception {
        // The dev switch sends a request, so backend.Backend must be running before the click.
        backend.Backend.start();
        DebugActivity activity = open();
        button(activity, "切 dev").performClick();
        // peekNextStartedActivity polls without taking the intent off the queue, which leaves
        // getNextStartedActivity to take it for the checks below.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("com.ltv.action.FINISH_MAIN_ACTIVITY", restart.getAction());
        // The clear-task flag makes the relaunch replace the whole task rather than stack on top
        // of the debug screen.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
