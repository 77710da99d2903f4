/*
 * Tests the settings screen: the player ratio, video quality and decoder dialogs, its check boxes,
 * and the network test screen it starts. Choices are stored in the shared SettingManager
 * singleton, so tests save the values they change and write them back at the end. Several tests
 * rebuild the activity to check that stored values are read again. The main looper is idled after
 * each click so fragment transactions and posted work complete before anything is read. Each
 * dialog is found as the first DialogFragment in the fragment manager.
 */
package com.normedex.mobile.gp.litv.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.settings2.SettingManager;

import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.basictest.BasicTestActivity;
import com.normedex.mobile.gp.litv.fragment.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Returns the first DialogFragment among the activity's fragments. Callers idle the looper
     * first so the dialog's transaction has run. When none is shown it fails the test instead of
     * returning null.
     */
    private static DialogFragment shownDialog(SettingActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                return (DialogFragment) f;
            }
        }
        throw new AssertionError("no dialog");
    }

    @Test
    public void ratioChosenInTheDialogIsStoredAndShown() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Read before any click so the assertion below can prove the dialog changed the stored
        // ratio.
        int before = SettingManager.getInstance().getPlayerRatio();

        activity.findViewById(R.id.setting_player_ratio).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RadioGroup options = shownDialog(activity).getDialog().findViewById(R.id.radio_group_video_quality);
        RadioButton other = null;
        // Keeps the last unchecked button. With three options and the second one checked, other
        // ends as the third. Choosing an unchecked option is what makes the stored ratio differ
        // from before.
        for (int i = 0; i < options.getChildCount(); i++) {
            RadioButton b = (RadioButton) options.getChildAt(i);
            if (!b.isChecked()) {
                other = b;
            }
        }
        other.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotEquals(before, SettingManager.getInstance().getPlayerRatio());
        // The ratio row must show the picked option's text without the screen being reopened.
        assertEquals(other.getText().toString(), ((TextView) activity.findViewById(R.id.tv_player_ratio)).getText().toString());
    }

    /** Opens 畫質 and picks the row with that label. */
    private static void chooseQuality(SettingActivity activity, String label) {
        activity.findViewById(R.id.setting_quality).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> rows = new ArrayList<>();
        // Rows are matched by their visible text, so the label must equal a row's text; the first
        // match is clicked.
        shownDialog(activity).getDialog().getWindow().getDecorView().findViewsWithText(rows, label, View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tickingTheHighQualityNoticesBoxStopsTheNotice() {
        SettingManager settings = SettingManager.getInstance();
        int quality = settings.getVideoQuality();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Picking 720P brings up a notice, which is then the shown DialogFragment.
        chooseQuality(activity, "720P");
        Dialog notice = shownDialog(activity).getDialog();
        ArrayList<View> box = new ArrayList<>();
        notice.getWindow().getDecorView().findViewsWithText(box, activity.getString(R.string.button_no_show_again), View.FIND_VIEWS_WITH_TEXT);
        // Ticks the do-not-show-again box, found by its string, and then dismisses the notice with
        // its negative button.
        box.get(0).performClick();
        notice.findViewById(R.id.dialog_default_btn_negative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With the notice turned off, choosing 1080P opens no dialog and the quality label changes
        // at once.
        chooseQuality(activity, "1080P");

        assertTrue(activity.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof DialogFragment));
        assertEquals("1080P", ((TextView) activity.findViewById(R.id.tv_quality)).getText().toString());
        // Quality and the high-quality warning persist in SettingManager, so they are written back
        // for later tests.
        settings.setVideoQuality(quality);
        settings.setQualityHighWarn(true);
    }

    /** The check boxes of the screen that a user sees. */
    private static List<CheckBox> shownCheckBoxes(View view, List<CheckBox> into) {
        // Walks ViewGroups depth first, so the same layout yields its boxes in the same order on
        // every rebuild. Boxes that isShown reports hidden are skipped.
        if (view instanceof CheckBox && view.isShown()) {
            into.add((CheckBox) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownCheckBoxes(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    @Test
    public void eachShownChoiceKeepsAfterReopening() {
        SettingManager settings = SettingManager.getInstance();
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Saved before the test toggles every shown box and changes the decoder. Only these two
        // values are written back at the end.
        int decoder = settings.getPlayerDecoder();
        boolean skipTheme = settings.isSkipTheme();

        List<CheckBox> boxes = shownCheckBoxes(activity.getWindow().getDecorView(), new ArrayList<>());
        List<Boolean> chosen = new ArrayList<>();
        for (CheckBox box : boxes) {
            // Each box is toggled once and its new state is recorded in order, so index i of
            // chosen pairs with index i of the boxes found on reopening.
            box.performClick();
            chosen.add(box.isChecked());
        }
        activity.findViewById(R.id.setting_decoder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The decoder dialog uses the same radio group id as the ratio dialog. The loop again
        // keeps the last unchecked option.
        RadioGroup options = shownDialog(activity).getDialog().findViewById(R.id.radio_group_video_quality);
        RadioButton other = null;
        for (int i = 0; i < options.getChildCount(); i++) {
            if (!((RadioButton) options.getChildAt(i)).isChecked()) {
                other = (RadioButton) options.getChildAt(i);
            }
        }
        other.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Destroying the activity before reopening makes each new instance read the stored choices
        // rather than keep view state.
        controller.pause().stop().destroy();

        // each opening reads the stored choices again
        for (int opening = 0; opening < 2; opening++) {
            controller = Robolectric.buildActivity(SettingActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            List<CheckBox> again = shownCheckBoxes(controller.get().getWindow().getDecorView(), new ArrayList<>());
            // Equal counts make the index-by-index comparison valid. Each box's text is used as
            // the failure message.
            assertEquals(boxes.size(), again.size());
            for (int i = 0; i < again.size(); i++) {
                assertEquals(again.get(i).getText().toString(), chosen.get(i), again.get(i).isChecked());
            }
            assertEquals(other.getText().toString(), ((TextView) controller.get().findViewById(R.id.tv_decoder)).getText().toString());
            controller.pause().stop().destroy();
        }
        settings.setPlayerDecoder(decoder);
        settings.setSkipTheme(skipTheme);
    }

    @Test
    public void theDecoderSetByTheHardwareAccelerationSwitchKeepsAfterReopening() {
        SettingManager settings = SettingManager.getInstance();
        int decoder = settings.getPlayerDecoder();
        // Sets both the stored decoder and the hard-acceleration flag. Both openings must then
        // show the hardware decoder label.
        settings.setPlayerDecoder(2);
        // the older versions' switch, still written by the old player
        settings.setHardAccelerationValue(true);

        for (int opening = 0; opening < 2; opening++) {
            ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            SettingActivity activity = controller.get();
            assertEquals(activity.getString(R.string.player_decoder_setting_hardware),
                    ((TextView) activity.findViewById(R.id.tv_decoder)).getText().toString());
            controller.pause().stop().destroy();
        }
        settings.setPlayerDecoder(decoder);
    }

    @Test
    public void theNetworkTestShowsResponseTimeAndSpeed() throws Exception {
        AccountTesting.bootConfig();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.setting_system_autotest).performClick();
        // The click only starts BasicTestActivity. Its intent is then used to build that activity
        // directly.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BasicTestActivity.class.getName(), next.getComponent().getClassName());

        BasicTestActivity test = Robolectric.buildActivity(BasicTestActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        test.findViewById(R.id.auto_test_start_button).performClick();
        TextView speed = test.findViewById(R.id.auto_test_speed_result_number);
        TextView response = test.findViewById(R.id.auto_test_response_result_number);
        // The response time fills in first. Advancing the main looper's clock by two seconds then
        // lets the delayed download run, and the test waits until the speed text ends in Mbps.
        AccountTesting.waitUntil(() -> response.getText().length() > 0);
        // the download is timed after a two-second pause on the main looper's clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AccountTesting.waitUntil(() -> speed.getText().toString().endsWith("Mbps"));

        // The response must be a whole number of milliseconds with no leading zero, such as 35ms.
        // The speed must be positive once Mbps is stripped, such as 12.5 from 12.5Mbps.
        assertTrue(response.getText().toString(), response.getText().toString().matches("[1-9]\\d*ms"));
        assertTrue(speed.getText().toString(), Double.parseDouble(speed.getText().toString().replace("Mbps", "")) > 0);
    }
}
