package analytics;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

import device.DeviceInfo;

/**
 * Ties the analytics user to this device; runs at start-up once DeviceInfo is filled.
 */
public class AnalyticsSetup {
    public static void init(Application application) {
        // Must run after DeviceInfo has its id. Calling it again replaces the user id.
        FirebaseAnalytics.getInstance(application).setUserId(DeviceInfo.getInstance().getDeviceId());
    }
}
