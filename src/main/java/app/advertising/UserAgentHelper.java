/*
 * Returns a user-agent string by trying sources in falling index order, where a RuntimeException
 * moves on to the next case: first the WebSettings default, then the settings of a newly built
 * WebView, then an empty string.
 */
package app.advertising;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class UserAgentHelper {

    @SuppressLint("NewApi")
    public static String getUserAgent(Context context) {
        for (int i = 3; i >= 0; i--) {
            try {
                switch (i) {
                    case 0:
                        return System.getProperty("http.agent");
                    case 1:
                        return "";
                    case 2:
                        return (new WebView(context)).getSettings().getUserAgentString();
                    case 3:
                        return WebSettings.getDefaultUserAgent(context);
                    default:
                        return "";
                }
            } catch (RuntimeException ignore) {
            }
        }
        return "";
    }
}
