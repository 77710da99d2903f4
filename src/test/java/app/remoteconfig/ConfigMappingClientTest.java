/*
 * Sends the device mapping request through the debug config client and checks that the JSON answer
 * reports success.
 */
package app.remoteconfig;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** The debug config client's fixed address (plain http) reaches the stand-in through the JVM's http proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class ConfigMappingClientTest {

    @BeforeClass
    public static void backend() {
        // Started once for the class, before any request is sent.
        Backend.start();
    }

    @Test
    public void deviceMappingIsSetOnTheStandIn() throws Exception {
        String[] answer = new String[1];
        new ConfigMappingClient().setDeviceDProxy(new ConfigTask.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                answer[0] = result;
            }

            @Override
            public void onError(int status, String msg) {
                // Errors are written into the same slot, so the wait also ends on failure and the
                // assertion message shows the status and text.
                answer[0] = "error " + status + " " + msg;
            }
        });
        long end = System.currentTimeMillis() + 20000;
        // The answer arrives through the main looper, which is pumped every 20 ms for up to 20
        // seconds.
        while (answer[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("answer: " + answer[0], answer[0] != null && answer[0].contains("\"Success\":true"));
    }
}
