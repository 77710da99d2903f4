package com.normedex.mobile.gp4.libsssv2.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.normedex.mobile.gp4.libsssv2.account.api.AccountServiceAccountStatusApiImpl;
import com.normedex.mobile.gp4.libsssv2.account.object.AccountStatusDTO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.service.ConfigManager;
import backend.Backend;
import device.DeviceInfo;

/** The older libsssv2 client layer runs on the app's transport: an AccountService call answered by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LibsssApiTaskTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Test
    public void accountStatusThroughTheLibsssv2Client() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The ID is written before DeviceInfo.init so that the device reads this value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        DeviceInfo.getInstance().init(app);
        ConfigManager config = ConfigManager.getInstance();
        config.setContext(app);
        config.start();
        Object[] answer = new Object[1];
        // One deadline covers both waits. For example, if the config takes 15 s, the account call
        // has only 5 s left.
        long end = System.currentTimeMillis() + 20000;
        while (config.getServiceUrl("AccountService").isEmpty() && System.currentTimeMillis() < end) {
            // Idling the main looper runs anything posted to it, and the short sleep gives
            // background threads time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        new AccountServiceAccountStatusApiImpl().getAccountStatus("0911000111", new ApiTask.NetworkCallback() {
            @Override
            public void onError(Object responseObject) {
                answer[0] = responseObject;
            }

            @Override
            public void onFailure(int statusCode, String errorMessage) {
                // A failure is stored as text such as "500 message", so the assertion below fails
                // and prints it.
                answer[0] = statusCode + " " + errorMessage;
            }

            @Override
            public void onSuccess(Object responseObject) {
                answer[0] = responseObject;
            }
        });
        while (answer[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // An answer from onError is stored too, but it only passes if it is an AccountStatusDTO.
        assertTrue("answer: " + answer[0], answer[0] instanceof AccountStatusDTO);
        assertEquals(true, ((AccountStatusDTO) answer[0]).getExists());
    }
}
