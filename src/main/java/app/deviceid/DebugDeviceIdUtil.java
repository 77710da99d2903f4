/*
 * Reads one debug system property and treats debug mode as on only when its value names the
 * running app's package.
 */
package app.deviceid;

import android.content.Context;
import android.text.TextUtils;

import app.analyticslogging.AnalyticsLogger;
import app.deviceidbase.DeviceIdUtilBase;

/**
 * Checks whether analytics debug mode is enabled for this app.
 */
public class DebugDeviceIdUtil extends DeviceIdUtilBase {

    public static boolean isDebugMode(Context context) {
        String debugApp = getSystemProperty("debug.huawei.hms.analytics.app", "");
        // A null context, or a property that is unset (it is read with an empty default), yields
        // false. Otherwise the property must equal the package name exactly, including case.
        if (context == null || TextUtils.isEmpty(debugApp)) {
            AnalyticsLogger.log("DeviceIdUtilBase", "debugMode disabled.");
            return false;
        } else {
            return debugApp.equals(context.getPackageName());
        }
    }

}
