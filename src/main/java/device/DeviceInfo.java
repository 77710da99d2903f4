package device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.normedex.mobile.gp.litv.R;

import app.device.DeviceInfoProvider;
import app.mac.MacAddressManager;
import app.util.VersionInfo;

/**
 * The device's identity as the API calls send it: one process-wide instance, filled by init at start-up.
 */
public class DeviceInfo {
    private static final DeviceInfo instance = new DeviceInfo();

    /**
     * The id is "" until init runs.
     */
    private String deviceId = "";
    private String deviceCategory = "mobile";
    /**
     * A null value means no login type, and getDeviceType then falls back to the category.
     */
    private String loginType = null;

    public static DeviceInfo getInstance() {
        return instance;
    }

    /**
     * getIdentity and getNetworkInfo return the same single instance as getInstance.
     */
    public static DeviceInfo getIdentity() {
        return instance;
    }

    public static DeviceInfo getNetworkInfo() {
        return instance;
    }

    /**
     * Reads the Android ID and the device category: "pad" on a tablet, else "mobile".
     */
    public void init(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can come back null. It is stored as "", so getDeviceId never returns null.
        deviceId = androidId == null ? "" : androidId;
        // The value is read once here, and a later change of configuration does not update it.
        deviceCategory = context.getResources().getBoolean(R.bool.isTablet) ? "pad" : "mobile";
    }

    public void initialize(Context context) {
        init(context);
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * The project code and version are read from VersionInfo on every call, not kept from init.
     */
    public String getProjectNum() {
        return VersionInfo.getInstance().getProjectCode();
    }

    public String getSwVersion() {
        return VersionInfo.getInstance().getFullVersion();
    }

    public String getSwver() {
        return getSwVersion();
    }

    public static String getSoftwareVersion() {
        return VersionInfo.getInstance().getFullVersion();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /** The package of the TV's home app (the TV platform BasePlayer names "com.js.litv.home"). */
    public static String getHomePackageName() {
        return "com.js.litv.home";
    }

    public String getBrand() {
        return Build.BRAND;
    }

    /** BRAND|MODEL|DEVICE|HARDWARE */
    public String getModelInfo() {
        return DeviceInfoProvider.getDeviceDescriptor();
    }

    public String getDeviceCategory() {
        return deviceCategory;
    }

    /**
     * The login type, once set (a Hami Pass user is "hami"), takes the place of the device category.
     */
    public String getDeviceType() {
        // For example, category "pad" with login type "hami" gives "hami", and setLoginType(null)
        // returns it to "pad".
        return loginType != null ? loginType : deviceCategory;
    }

    /**
     * getPlatform is the same value as getDeviceType, so a login type changes both.
     */
    public String getPlatform() {
        return getDeviceType();
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getMacAddress() {
        return MacAddressManager.getInstance().getMacAddress();
    }

    /**
     * The welcome page hands over what it found at start-up; the MAC address is the one
     * getMacAddress reports from then on.
     */
    public void reportDeviceInfo(String swVersion, String model, String brand, String macAddress, String appVersion) {
        MacAddressManager.getInstance().setMacAddress(macAddress);
    }
}
