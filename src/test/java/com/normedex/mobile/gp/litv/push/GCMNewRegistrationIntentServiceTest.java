/*
 * Follows GCM registration end to end. Launching MainActivity while logged out starts
 * GCMNewRegistrationIntentService, which the test then runs itself. It then checks that the
 * backend holds a registration for the device id, and that its registration_id equals the token
 * saved in the LITV_DATA preferences.
 */
package com.normedex.mobile.gp.litv.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.normedex.mobile.gp.litv.MainActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import account.AccountManager;
import backend.Backend;
import backend.Services;
import device.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** GCM registration as the welcome page starts it, with the backend stand-in answering. */
@RunWith(RobolectricTestRunner.class)
public class GCMNewRegistrationIntentServiceTest {

    /**
     * Unlike a throwing wait, this returns false on a 30-second timeout, so callers assert with
     * their own message. Each pass advances the main looper clock by 50 ms and sleeps 25 ms.
     */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        return done.getAsBoolean();
    }

    @Test
    public void theWelcomePageRegistersTheInstallsTokenWithTheBackend() throws Exception {
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "gcm-registration-test");
        DeviceInfo.getInstance().init(app);
        // The launch runs logged out, whatever state a previous test left behind.
        AccountManager.getInstance().logout();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(MainActivity.class, launch).setup();

        // Robolectric only records a started service; run it as the device would.
        final Intent[] started = {null};
        // The lambda stores the first started service it sees and keeps it, because
        // getNextStartedService removes each intent it returns.
        assertTrue("the registration service is started", await(() -> started[0] != null || (started[0] = shadowOf(app).getNextStartedService()) != null));
        assertEquals(GCMNewRegistrationIntentService.class.getName(), started[0].getComponent().getClassName());
        Robolectric.buildService(GCMNewRegistrationIntentService.class, started[0]).create().startCommand(0, 1);

        String deviceId = DeviceInfo.getInstance().getDeviceId();
        // Registration completes asynchronously, so this waits until Services has a record under
        // the device id that DeviceInfo reports.
        assertTrue("the backend records the registration", await(() -> Services.registration(deviceId) != null));
        JsonObject registration = Services.registration(deviceId);
        // The empty default makes a missing Registration_ID fail the non-empty check below.
        String token = app.getSharedPreferences("LITV_DATA", Context.MODE_PRIVATE).getString("Registration_ID", "");
        assertNotNull(registration);
        assertTrue(!token.isEmpty());
        assertEquals(token, registration.get("registration_id").getAsString());
    }
}
