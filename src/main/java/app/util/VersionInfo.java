package app.util;

import com.normedex.config.AppConfig;

/**
 * The app's version as the API calls report it, read from a provider; the build's own values
 * (AppConfig) until setProvider replaces them.
 */
public class VersionInfo {

    public interface Provider {
        String getProjectCode();

        int getVersionCode();

        String getFullVersion();
    }

    public static final VersionInfo instance = new VersionInfo();

    /**
     * The project code is the first seven characters of SWVER_FULL_NAME. A shorter name throws as
     * soon as the class loads.
     */
    private Provider provider = new DefaultVersionProvider(AppConfig.SWVER_FULL_NAME.substring(0, 7));

    public static VersionInfo getInstance() {
        return instance;
    }

    /**
     * Every later call reads from the new provider.
     */
    public void setProvider(Provider provider) {
        this.provider = provider;
    }

    public String getProjectCode() {
        return provider.getProjectCode();
    }

    public int getVersionCode() {
        return provider.getVersionCode();
    }

    public String getFullVersion() {
        return provider.getFullVersion();
    }

    /**
     * Same value as getFullVersion.
     */
    public String getVersion() {
        return provider.getFullVersion();
    }

    /**
     * Same value as getProjectCode.
     */
    public String getAppCode() {
        return provider.getProjectCode();
    }
}
