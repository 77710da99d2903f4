/*
 * Boots ConfigManager against the Backend started once for the class, then checks the service URLs
 * it ends up with. The test gives the Robolectric device an Android ID and initialises DeviceInfo.
 * It then registers a callback that records the outcome, starts the manager, and polls the main
 * looper until that callback fires.
 */
package app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.error.ApiError;
import backend.Backend;
import device.DeviceInfo;

/** Config boot: the bootstrap config from a fixed proxy host, then the no-auth service map, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConfigBootTest {

    @BeforeClass
    public static void backend() {
        // Started once for the whole class, before any ConfigManager call can reach it.
        Backend.start();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Gives up after 20 s of wall time. Each pass drains the work queued on the main looper
        // and sleeps 20 ms, so at most about 1000 passes run.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checks the condition once more, so a success on the last pass still counts; a timeout
        // fails here rather than leaving a null outcome for the asserts below.
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void bootFetchesServiceUrls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set before DeviceInfo.init is given the application, so the device info it builds has an
        // ID to report.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        DeviceInfo.getInstance().init(app);
        AtomicReference<String> outcome = new AtomicReference<>();
        ConfigManager config = ConfigManager.getInstance();
        config.setContext(app);
        config.addCallback(new ConfigCallback() {
            @Override
            public void onSuccess() {
                // Either callback sets the outcome, so the wait ends on failure too, and the error
                // text then shows in the first assertEquals.
                outcome.set("ok");
            }

            @Override
            public void onError(ApiError err) {
                outcome.set("error " + err);
            }
        });
        config.start();
        await(() -> outcome.get() != null);

        assertEquals("ok", outcome.get());
        // Each service URL is the Backend's base URL with the service name as its path. A picture
        // URL is the pics URL with the file name appended, e.g. a.png after /pics/.
        assertEquals(Backend.url("/CCCService"), config.getServiceUrl("CCCService"));
        assertEquals(Backend.url("/hsi"), config.getServiceUrl("hsi"));
        assertEquals(Backend.url("/pics/") + "a.png", config.getPicsUrl("a.png"));
    }
}
