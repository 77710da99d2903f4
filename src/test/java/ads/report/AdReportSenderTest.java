/*
 * Sends an ad report through AdReportSender to the backend started for the class, after
 * ConfigManager has booted. One test waits for the report to succeed. The other checks that a
 * report naming no ad clip is never sent.
 */
package ads.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import app.error.ApiError;
import app.net.StringRequestTask;
import app.service.ConfigCallback;
import app.service.ConfigManager;
import backend.Backend;
import device.DeviceInfo;

/** Ad reports go to the ad log service (YahooService.InsertYahooAdLog) of the backend stand-in. */
@RunWith(RobolectricTestRunner.class)

public class AdReportSenderTest {

    @BeforeClass
    public static void backend() {
        // Started once before any test, so both tests share it.
        Backend.start();
    }

    /**
     * Runs posted main-thread work every 20 ms until the condition holds or 20 seconds pass. If
     * the condition never held, it fails with timed out.
     */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void anImpressionReportReachesTheAdLogService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID is in place before DeviceInfo.init runs.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        DeviceInfo.getInstance().init(app);
        AtomicReference<String> booted = new AtomicReference<>();
        ConfigManager config = ConfigManager.getInstance();
        config.setContext(app);
        config.addCallback(new ConfigCallback() {
            @Override public void onSuccess() { booted.set("ok"); }
            @Override public void onError(ApiError err) { booted.set("error " + err); }
        });
        // Waits for either callback. booted records which one fired, though the test checks only
        // that it was set.
        config.start();
        await(() -> booted.get() != null);

        AtomicReference<String> sent = new AtomicReference<>();
        // The fifth argument is s-1 here; the second test's Empty in that place is what stops
        // sending.
        new AdReportSender().report("impression", "mobile", "u-1", "", "s-1", "LiAdsV3", "puid-1",
                new StringRequestTask.StringResultListener() {
                    @Override public void onSuccess(String response) { sent.set("sent " + response); }
                    @Override public void onHttpError(int code, String message) { sent.set("http " + code); }
                });
        await(() -> sent.get() != null);
        // The message argument shows the recorded result, such as an HTTP code, when it fails.
        assertTrue(sent.get(), sent.get().startsWith("sent"));
    }

    @Test
    public void aReportWithoutAnAdClipIsNotSent() {
        AtomicReference<String> sent = new AtomicReference<>();
        new AdReportSender().report("impression", "mobile", "u-1", "", "Empty", "LiAdsV3", "puid-1",
                new StringRequestTask.StringResultListener() {
                    @Override public void onSuccess(String response) { sent.set("sent"); }
                    @Override public void onHttpError(int code, String message) { sent.set("http"); }
                });
        // A single idle runs any posted main-thread work before checking that no listener call
        // happened.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, sent.get());
    }
}
