/*
 * Hosts the about screen in a bare activity and checks two things: the version line it shows, and
 * the taps on two rows that switch debug mode on and off in the shared setting store.
 */
package app.about;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.settings2.SettingManager;
import app.util.VersionInfo;

import com.normedex.mobile.gp.litv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutMeFragmentTest {

    @Test
    public void showsTheVersionAndThirtyOneTapsSwitchDebugModeOnTheMacAreaOff() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, AboutMeFragment.newInstance()).commitNow();
        // Runs work the fragment posted to the main thread while building its views, so the
        // version text is filled in before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        TextView version = host.findViewById(R.id.version);
        assertTrue(version.getText().toString().startsWith(
                VersionInfo.getInstance().getProjectCode() + "-" + VersionInfo.getInstance().getVersionCode()));

        // The setting store is a process-wide singleton, so debug mode is forced off first; thirty
        // taps must leave it off, and only the thirty-first turns it on.
        SettingManager.getInstance().setDebugMode(false);
        for (int i = 0; i < 30; i++) {
            host.findViewById(R.id.ll_version_area).performClick();
        }
        assertFalse(SettingManager.getInstance().isDebugMode());
        host.findViewById(R.id.ll_version_area).performClick();
        assertTrue(SettingManager.getInstance().isDebugMode());

        // One tap on the MAC address row turns debug mode back off.
        host.findViewById(R.id.ll_macaddress_area).performClick();
        assertFalse(SettingManager.getInstance().isDebugMode());
    }
}
