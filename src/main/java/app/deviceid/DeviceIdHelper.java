/*
 * Gives static access to the device ID held by the DeviceIdProvider singleton. A null context is
 * ignored, so the provider is only initialised with a real one.
 */
package app.deviceid;

import android.content.Context;

import app.deviceidbase.DeviceIdHelperBase;

public abstract class DeviceIdHelper extends DeviceIdHelperBase {

    public static String getDeviceId() {
        return DeviceIdProvider.getInstance().getDeviceId();
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        DeviceIdProvider.getInstance().init(context);
    }

}
