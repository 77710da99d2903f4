/*
 * Drives the diagnostic test screen and its helpers. The first test boots the backend and
 * ConfigManager, hosts BasicTestFragment in a bare AppCompatActivity, presses start and checks the
 * test page, the account line and the configured test targets. The second feeds a non-zip file to
 * both unzip helpers. The third empties the ConfigManager singleton so that ChannelDataTester's
 * lineup fetch fails. waitUntil idles the main looper every 20 ms and throws once 20 seconds have
 * passed.
 */
package app.basictest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.basictest.tester.AutoTester;
import com.normedex.mobile.gp.litv.basictest.tester.ChannelDataTester;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BasicTestFragmentTest {

    /**
     * Unlike the other helpers, this one throws AssertionError as soon as the deadline passes, so
     * a timeout fails at the wait itself.
     */
    private static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void startRunsTheTestWithTheAccountLine() throws Exception {
        backend.Backend.start();
        // the app boots its service config before the settings screen can open the test
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "test-device");
        device.DeviceInfo.getInstance().init(org.robolectric.RuntimeEnvironment.getApplication());
        app.service.ConfigManager.getInstance().setContext(org.robolectric.RuntimeEnvironment.getApplication());
        app.service.ConfigManager.getInstance().start();
        // The fragment is only added once a LoadService URL has been loaded.
        waitUntil(() -> !app.service.ConfigManager.getInstance().getServiceUrl("LoadService").isEmpty());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BasicTestFragment fragment = BasicTestFragment.newInstance();
        // commitNow attaches the fragment synchronously so its views exist, and idle runs whatever
        // it posted while starting.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, host.findViewById(R.id.ll_start_page).getVisibility());

        // The click swaps the start page for the test page synchronously, as the immediate
        // visibility check shows. The account line is filled later, hence the wait.
        host.findViewById(R.id.auto_test_start_button).performClick();
        assertEquals(View.VISIBLE, host.findViewById(R.id.ll_test_page).getVisibility());
        TextView account = host.findViewById(R.id.account_status);
        waitUntil(() -> account.getText().length() > 0);
        assertTrue(account.getText().toString().startsWith("未登入"));
        assertEquals(View.VISIBLE, host.findViewById(R.id.auto_test_stop_button).getVisibility());
        // the test targets come from the auto-test config
        waitUntil(() -> app.schedule.TestConfigManager.getInstance().getTestItems() != null);
        assertEquals("loopback", app.schedule.TestConfigManager.getInstance().getTestItems().get(0).cdn);
    }

    @Test
    public void aCorruptScheduleOrDescriptionDownloadFailsToUnzip() throws Exception {
        java.io.File folder = org.robolectric.RuntimeEnvironment.getApplication().getCacheDir();
        // The bytes are plain text, so both helpers must reject the file with an IOException
        // rather than return normally.
        java.io.File download = new java.io.File(folder, "scheduleDescription.json.1");
        java.nio.file.Files.write(download.toPath(), "not a zip".getBytes());
        org.junit.Assert.assertThrows(java.io.IOException.class, () -> app.schedule.ScheduleDescriptionDownloadHandler.unzip(null, download.getPath(), folder.getPath(), "scheduleDescription.json"));
        org.junit.Assert.assertThrows(java.io.IOException.class, () -> app.schedule.ScheduleDownloader.unzip(null, download.getPath(), folder.getPath(), "schedule.json"));
    }

    @Test
    public void theChannelDataTestReportsAFailedLineupFetchAsAnError() throws Exception {
        // before the app has booted its service config, the lineup fetch has no server to ask
        java.lang.reflect.Field instance = app.service.ConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object booted = instance.get(null);
        instance.set(null, null);
        try {
            // -1 is a sentinel that the tester never reports; onCompleted overwrites it with the
            // final status.
            final int[] status = {-1};
            ChannelDataTester tester = ChannelDataTester.getInst();
            tester.init(org.robolectric.RuntimeEnvironment.getApplication(), "", new AutoTester.StatusCallback() {
                @Override public void logcat(String msg) { }
                @Override public void onInformationUpdated(String msg) { }
                @Override public void onCompleted(int s, ArrayList<String> type, ArrayList<String> value, ArrayList<String> description) { status[0] = s; }
                @Override public void onCompletedForMobile(int s, long value, ArrayList<Double> rawData, int accuracy, String unit) { }
            });
            tester.startTest();
            waitUntil(() -> status[0] != -1);
            assertEquals(AutoTester.STATUS_CODE_ERROR, status[0]);
        } finally {
            instance.set(null, booted);
        }
    }
}
