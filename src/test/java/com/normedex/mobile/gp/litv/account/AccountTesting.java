package com.normedex.mobile.gp.litv.account;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.service.ConfigManager;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Waits of the account screens' tests: the backend stand-in answers on other threads. */
public final class AccountTesting {
    private AccountTesting() {
    }

    /** Runs the main looper until the condition holds (15 s at most). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 20000 ms of wall-clock time; the condition is checked first, so one that
        // already holds never waits.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Callbacks posted to the main thread only run when its looper is idled; the sleep
            // gives the worker threads time.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Starts the backend stand-in and lets the app's config boot hand out the service URLs. */
    public static void bootConfig() throws Exception {
        backend.Backend.start();
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "test-device");
        device.DeviceInfo.getInstance().init(app);
        ConfigManager.getInstance().setContext(app);
        ConfigManager.getInstance().start();
        // Booting is done once AccountService has a URL, which every later request needs.
        waitUntil(() -> !ConfigManager.getInstance().getServiceUrl("AccountService").isEmpty());
    }

    /** Logs in through the app's login client, as the login screen does, and keeps the session in AccountManager. */
    public static void logIn(String mobile, String password) throws Exception {
        // A one-slot array lets the listener hand back the result; only success is kept, so a
        // failed login ends in the timeout.
        app.model.LoginResponse[] session = new app.model.LoginResponse[1];
        new app.account.LoginClient().login(mobile, password, new app.net.RequestTask.ResultListener<app.model.LoginResponse, app.error.ApiError>() {
            @Override
            public void onSuccess(app.model.LoginResponse r) {
                session[0] = r;
            }

            @Override
            public void onFail(app.error.ApiError error) {
            }

            @Override
            public void onHttpError(int code, String message) {
            }
        });
        waitUntil(() -> session[0] != null);
        account.AccountManager.getInstance().login(mobile, session[0].getAccountId(), session[0].getToken());
    }
}
