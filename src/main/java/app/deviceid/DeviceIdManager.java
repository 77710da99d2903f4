/*
 * Serves device identifiers and the push token through a lazily created singleton that keeps one
 * Context. setContext must be called first, because the ID lookups, the preferences fallback and
 * init all pass that Context on.
 */
package app.deviceid;

import android.content.Context;
import android.text.TextUtils;

import app.analyticsconfig.AnalyticsConfig;
import app.analyticslogging.AnalyticsLogger;
import app.deviceidbase.DeviceIdHelperBase;
import app.deviceidbase.DeviceIdUtilBase;
import app.deviceidconfig.DeviceIdCache;
import app.deviceidconfig.DeviceIdSwitch;
import app.preferences.PreferenceUtil;

public class DeviceIdManager {

    private static DeviceIdManager instance;
    private Context context;

    public static DeviceIdManager getInstance() {
        synchronized (DeviceIdManager.class) {
            if (instance == null) {
                instance = new DeviceIdManager();
            }
            return instance;
        }
    }

    /**
     * Returns an empty string when the switch for this tag and type is off. Otherwise it serves
     * the cached ID, and on a cache miss it reads the Android ID and caches it under the same tag
     * and type.
     */
    public String getDeviceId(String tag, String deviceIdType) {
        if (!DeviceIdSwitch.isEnabled(tag, deviceIdType)) {
            AnalyticsLogger.log("DeviceIdManager", "enableAndroidId is disabled TAG：" + tag + " type: " + deviceIdType);
            return "";
        }
        String deviceId = DeviceIdCache.get(tag, deviceIdType);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceIdUtilBase.getAndroidId(context);
            DeviceIdCache.put(tag, deviceIdType, deviceId);
        }
        return deviceId;
    }

    public void setContext(Context context) {
        // Only the first non-null Context is kept; later calls cannot replace it.
        if (this.context == null) {
            this.context = context;
        }
    }

    public String getPushToken() {
        String pushToken = AnalyticsConfig.getInstance().getGlobalConfig().getPushToken();
        // The value read from preferences is written back to the in-memory config. Once a
        // non-empty token is stored there, later calls skip the preferences read.
        if (TextUtils.isEmpty(pushToken)) {
            pushToken = PreferenceUtil.getString(context, "global_v2", "push_token", "");
            AnalyticsConfig.getInstance().getGlobalConfig().setPushToken(pushToken);
        }
        return pushToken;
    }

    public String getDeviceIdByType(String tag, String deviceIdType) {
        return DeviceIdHelperBase.queryDeviceId(context, tag, deviceIdType);
    }

    public String getDeviceIdValue() {
        return DeviceIdHelper.getDeviceId();
    }

    public void init() {
        DeviceIdHelper.init(context);
    }

}
