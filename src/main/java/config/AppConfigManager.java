package config;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import app.service.ConfigManager;
import response.ConfigResponse;

/**
 * The name under which the libsssv2 clients and a few screens reach the config: every lookup is a
 * service URL of app.service.ConfigManager.
 */
public class AppConfigManager {
    private static final AppConfigManager instance = new AppConfigManager();

    public static AppConfigManager getInstance() {
        return instance;
    }

    /**
     * getString, getConfigValue, getConfig and getApiUrl all return this same service URL. They
     * differ only in name.
     */
    public String getServiceUrl(String service) {
        return ConfigManager.getInstance().getServiceUrl(service);
    }

    public String getString(String service) {
        return getServiceUrl(service);
    }

    public String getConfigValue(String service) {
        return getServiceUrl(service);
    }

    public String getConfig(String service) {
        return getServiceUrl(service);
    }

    public String getApiUrl(String service) {
        return getServiceUrl(service);
    }

    /** The client's address as the config server saw it (detected_ip of the saved no-auth config), or "". */
    public String getClientIp() {
        Context context = ConfigManager.getInstance().getContext();
        // Before ConfigManager holds a context there are no preferences to read, so the answer is
        // "".
        if (context == null) {
            return "";
        }
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString("config_no_auth", "");
        // A missing key reads as "", which Gson turns into null rather than an object. The check
        // below then gives "".
        ConfigResponse config = new Gson().fromJson(json, ConfigResponse.class);
        return config == null || config.getDetectedIp() == null ? "" : config.getDetectedIp();
    }
}
