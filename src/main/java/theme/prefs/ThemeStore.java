/*
 * Stores the chosen UI theme as one int in a private SharedPreferences file, with 1 as the default
 * on a missing key or any read error, and -1 from saveTheme when the write throws.
 */
package theme.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class ThemeStore {
    public static final String PREF_THEME = "com.normedex.home.theme";
    public static final String PREF_THEME_UI = "theme.ui";

    public static int loadTheme(Context context) {
        try {
            return readPreference(PREF_THEME_UI, 1, context, PREF_THEME);
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * A key stored with a non-int type makes getInt throw ClassCastException, which loadTheme
     * catches and turns into 1.
     */
    public static int readPreference(String key, int defaultValue, Context context, String fileName) {
        // A missing key yields defaultValue.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static int saveTheme(Context context, int theme) {
        try {
            writePreference(PREF_THEME_UI, theme, context, PREF_THEME);
            return theme;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static void writePreference(String key, int value, Context context, String fileName) {
        SharedPreferences.Editor edit = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        edit.putInt(key, value);
        // commit writes to disk before returning, blocking the calling thread.
        edit.commit();
    }
}
