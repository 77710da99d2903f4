package app.util;

import com.normedex.config.AppConfig;

/**
 * Version values from AppConfig under a project code; the build without Google Play reports LTAGP03.
 */
public class DefaultVersionProvider implements VersionInfo.Provider {
    private final String projectCode;

    public DefaultVersionProvider() {
        this("LTAGP03");
    }

    public DefaultVersionProvider(String projectCode) {
        this.projectCode = projectCode;
    }

    @Override
    public String getProjectCode() {
        return projectCode;
    }

    @Override
    public int getVersionCode() {
        // The version code comes from AppConfig whatever the project code is.
        return AppConfig.VERSION_CODE;
    }

    @Override
    public String getFullVersion() {
        // The project code followed by the software code, for example LTAGP03 + VERSION_SW_CODE.
        return projectCode + AppConfig.VERSION_SW_CODE;
    }
}
