/*
 * Checks that Robolectric starts LitvApplication from the manifest and that its start-up wires
 * ApiClient. The application becomes the singleton instance and sets the project number. An error
 * body fed to ApiClient's stored callback logs the account out and sends a broadcast. A request
 * that fails before it is sent is logged as an analytics event.
 */
package com.normedex.mobile.gp.litv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

import account.AccountManager;
import app.net.ApiClient;
import app.net.ApiRequest;
import app.net.ResponseHandler;
import app.net.StringCallback;
import device.DeviceInfo;

@RunWith(RobolectricTestRunner.class)
public class LitvApplicationTest {

    @Test
    public void startsFromTheManifestAndWiresApiClient() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof LitvApplication);
        assertSame(app, LitvApplication.getInstance());
        // No Play services here, so the build reports itself as LTAGP03.
        assertEquals("LTAGP03", DeviceInfo.getInstance().getProjectNum());

        // An intercepted error body reaches ErrorClassifier: 42000026 ends the stored login.
        AccountManager.getInstance().login("0912345678", "account-1", "token-1");
        // Logs in first so the logout can be seen. The callback is a private field, read by
        // reflection so a response body can be fed to it directly, with no network call.
        Field field = ApiClient.class.getDeclaredField("callback");
        field.setAccessible(true);
        StringCallback callback = (StringCallback) field.get(ApiClient.getInstance());
        // The body's code, not its message, is what ends the login.
        callback.onResult("{\"code\":\"42000026\",\"message\":\"signed in on another device\"}");
        assertFalse(AccountManager.getInstance().isLoggedIn());
        // get(0) expects the logout broadcast to be the first one the application sent in this
        // test.
        assertEquals("com.normedex.action.LOGIN_OUT", shadowOf(app).getBroadcastIntents().get(0).getAction());

        // A request that fails on this side reaches Analytics.log as a "Connection" event.
        ApiClient.getInstance().execute(new ApiRequest.ApiRequestBuilder().setUrl("").build(), new ResponseHandler() {
            // The empty URL makes the request fail inside the client, so this handler has nothing
            // to parse.
            @Override
            public void parse(String result) {
            }
        });
        // ShadowLog keeps the logged lines; the event is matched by its name and by its detail
        // text.
        assertTrue(ShadowLog.getLogsForTag("FA").stream().anyMatch(log -> log.msg.contains("name=Connection")
                && log.msg.contains("81|empty_url")));
    }
}
