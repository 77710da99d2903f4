package com.normedex.mobile.gp.litv.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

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
        int before = SettingManager.getInstance().getPlayerRatio();

        activity.findViewById(R.id.setting_player_ratio).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RadioGroup options = shownDialog(activity).getDialog().findViewById(R.id.radio_group_video_quality);
        RadioButton other = null;
        for (int i = 0; i < options.getChildCount(); i++) {
            RadioButton b = (RadioButton) options.getChildAt(i);
            if (!b.isChecked()) {
                other = b;
            }
        }
        other.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotEquals(before, SettingManager.getInstance().getPlayerRatio());
        assertEquals(other.getText().toString(), ((TextView) activity.findViewById(R.id.tv_player_ratio)).getText().toString());
    }

    @Test
    public void hardwareSwitchIsStoredAndTheNetworkTestOpens() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CheckBox hardware = activity.findViewById(R.id.checkbox_hardware_acceleration);
        boolean before = SettingManager.getInstance().getHardAcceleration();
        hardware.performClick();
        assertEquals(!before, SettingManager.getInstance().getHardAcceleration());

        activity.findViewById(R.id.setting_system_autotest).performClick();
        assertEquals(BasicTestActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
