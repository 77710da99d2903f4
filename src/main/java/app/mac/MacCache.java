/*
 * Holds one MAC string in a lazily created singleton; only the argument of the first getInstance
 * call becomes the key and later arguments are ignored, while getDefault is getInstance with an
 * empty string. The cached value stays null until setCachedMac is called.
 */
package app.mac;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * MAC地址缓存单例类
 */
public class MacCache {
    // 单例实例
    private static MacCache instance;
    private final String key;
    private String cachedMac = null;
    private Map<String, String> cache = null;

    // 设备信息，格式为"品牌|型号"
    private final String deviceInfo;

    public MacCache(String mac) {
        this.key = mac;
        this.deviceInfo = Build.BRAND + "|" + Build.MODEL;
        this.cachedMac = null;
        this.cache = new HashMap<>();
    }

    public static MacCache getInstance(String mac) {
        if (instance == null) {
            instance = new MacCache(mac);
        }
        return instance;
    }

    public static MacCache getDefault() {
        return getInstance("");
    }

    public String getCachedMac() {
        return cachedMac;
    }

    public void setCachedMac(String mac) {
        this.cachedMac = mac;
    }

}
