/*
 * Standalone helper that resolves an image name to ConfigManager's pics URL.
 */
package app.base;

import app.service.ConfigManager;

public class StringLocalizer {

    public String localize(String name) {
        return ConfigManager.getInstance().getPicsUrl(name);
    }
}
