package app.util;

import android.net.Uri;

import app.settings.VerKeys;

/**
 * URL helpers: the app's own link prefix "$APP$" in menu and init URIs, and query parameters.
 */
public class UrlUtil {

    /**
     * "$APP$?view=vod" becomes the app's own URI (Config.dat "uri") followed by "?view=vod".
     */
    public static String replaceTemplateVars(String uri) {
        if (uri == null) {
            return null;
        }
        String self = VerKeys.getUri();
        // Every occurrence is replaced. With no app URI the prefix becomes empty, so
        // "$APP$?view=vod" yields "?view=vod".
        return uri.replace("$APP$", self == null ? "" : self);
    }

    public static String addQuery(String url, String key, String value) {
        // The value is percent-encoded. An existing parameter with the same key is kept and this
        // one is appended after it.
        return Uri.parse(url).buildUpon().appendQueryParameter(key, value).build().toString();
    }
}
