/*
 * Abstract holder for device identity (type, MAC address, serial number), the Android Context and
 * an optional logger. init overwrites all of these together. The log methods forward to the logger
 * only when one is set. getDeviceDescriptor builds a pipe-separated description from
 * android.os.Build fields.
 */
package app.device;

import android.content.Context;
import android.os.Build;

public abstract class DeviceInfoProvider {

    public enum DeviceType {
        unknown,
        tv,
        mobile,
        pad,
        car,
        hami
    }

    public interface Logger {
        void logcat(final String msg);

        void logWithLevel(final int level, final String tag, final String msg);
    }

    private boolean m_initialized = false;

    public Logger m_logger = null;

    public Context context = null;

    /**
     * Placeholder values remain in effect until init supplies real ones.
     */
    public DeviceType deviceType = DeviceType.tv;

    public String macAddress = "001122334455";
    public String serialNumber = "LTAGP0230381LTV20180207101010";

    /**
     * init replaces every field at once, so passing null for logger turns logging off.
     */
    public void init(final Context context, final String macAddress, final String serialNumber, final DeviceType deviceType, final Logger logger) {
        m_initialized = false;
        m_logger = logger;
        this.context = context;
        this.deviceType = deviceType;
        this.macAddress = macAddress;
        this.serialNumber = serialNumber;
    }

    /**
     * When no logger is set, the message is dropped without error.
     */
    public void log(final String msg) {
        if (m_logger != null)
            m_logger.logcat(msg);
    }

    public void logWithLevel(final int level, final String tag, final String msg) {
        if (m_logger != null)
            m_logger.logWithLevel(level, tag, msg);
    }

    public boolean isInitialized() {
        return m_initialized;
    }

    /**
     * The result joins BRAND, MODEL, DEVICE and HARDWARE, e.g. "b|m|d|h". If reading them throws,
     * the empty string is returned.
     */
    public static String getDeviceDescriptor() {
        String deviceDescriptor = "";

        try {
            deviceDescriptor = Build.BRAND + "|" + Build.MODEL + "|" + Build.DEVICE + "|" + Build.HARDWARE;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceDescriptor;
    }
}
