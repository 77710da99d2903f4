package config;

import app.service.ConfigManager;

/**
 * The name under which the libsssv2 clients and a few screens reach the config: every lookup is a
 * service URL of app.service.ConfigManager.
 */
public class AppConfigManager {
    private static final AppConfigManager instance = new AppConfigManager();

    public static AppConfigManager getInstance() {
        return instance;
    }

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
}
