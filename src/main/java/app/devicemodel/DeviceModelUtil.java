/*
 * Describes the device as text built from Build fields and vendor system properties, and
 * classifies the device either by model code or by that full description, which isBobiiDevice
 * compares against stored fingerprints.
 */
package app.devicemodel;

import android.os.Build;

import com.normedex.mobile.gp.litv.LitvApplication;

import java.lang.reflect.Method;
import java.util.Arrays;

public class DeviceModelUtil {
    private static final String[] tvModelCodes = {"LTMSD06", "LTSNY01", "LTAGP02", "LTSMP00", "LTLAN06", "LTFCS00"};

    private static final String[] recognitionPackages = {"frontier.kiwi.recognition", "com.iflytek.xiri"};
    private static final String[] bobiiFingerprints = {
            "rockchip|Bobii (P/N:RBE-003)|rk3399_mid|rk30board"
    };
    private static final String[] bobiiProjectFingerprints = {
            "rockchip|Bobii (P/N:RBE-003)|rk3399_mid|rk30board"
    };

    /**
     * Appends a flag to Build.HARDWARE when the app runs under one of two package names, compared
     * ignoring case, giving "hardware|cable" or "hardware|freeTv". Any exception leaves the bare
     * hardware name.
     */
    public static String getHardwareWithFlags() {
        StringBuilder deviceModel = new StringBuilder();
        deviceModel.append(Build.HARDWARE);
        try {
            if (LitvApplication.getInstance().getPackageName().equalsIgnoreCase("com.normedex.cable.home")) {
                deviceModel.append("|").append("cable");
            } else if (LitvApplication.getInstance().getPackageName().equalsIgnoreCase("com.normedex.free.home")) {
                deviceModel.append("|").append("freeTv");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceModel.toString();
    }

    /** The TV models, whose screens hide the system bars. */
    public static boolean isFullscreenDevice() {
        // The model match is exact and case-sensitive.
        return Arrays.asList(tvModelCodes).contains(Build.MODEL);
    }

    public static String getOvoModel() {
        String projId = "";
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection. The
            // receiver passed to invoke is ignored because get is static, and any failure returns
            // the empty string.
            Class classType = Class.forName("android.os.SystemProperties");
            Method getMethod = classType.getDeclaredMethod("get", String.class);
            String getVal = (String) getMethod.invoke(classType, "ovo.device.model");
            if (null != getVal) {
                projId = getVal;
            }
        } catch (Exception e) {
        }
        return projId;
    }

    public static String getDeviceInfo() {
        String device_info = "";
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(Build.BRAND).append("|");
            // Model and the two vendor suffixes are joined with no separator. With model "M1", an
            // empty ovo model and project "DMG", this field reads "M1DMG". The whole result has
            // four pipe-separated fields, or five when a hardware flag is added.
            stringBuilder.append(Build.MODEL).append(getOvoModel()).append(getProjectId()).append("|");
            stringBuilder.append(Build.DEVICE).append("|");
            stringBuilder.append(getHardwareWithFlags());
            device_info = stringBuilder.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return device_info;
    }

    /**
     * Returns the vendor project id only when it is "DMG", otherwise an empty string.
     */
    public static String getProjectId() {
        String projId = "";
        try {
            Class classType = Class.forName("android.os.SystemProperties");
            Method getMethod = classType.getDeclaredMethod("get", String.class);
            String getVal = (String) getMethod.invoke(classType, "persist.vendor.vasott.project_id");
            if (null != getVal) {
                // The comparison ignores case and the value is returned as read, so "dmg" comes
                // back lower-case.
                if (getVal.equalsIgnoreCase("DMG")) {
                    projId = getVal;
                }
            }
        } catch (Exception e) {
        }
        return projId;
    }

    public static boolean isBobiiDevice() {
        String deviceInfo = getDeviceInfo();
        for (String info : bobiiFingerprints) {
            // The whole description must match a fingerprint, ignoring case; a partial match does
            // not count.
            if (deviceInfo.equalsIgnoreCase(info)) {
                return true;
            }
        }
        return false;
    }
}
