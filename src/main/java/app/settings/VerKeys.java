/*
 * Loads string settings from the Config.dat asset, which holds one JSON object. Each public getter
 * calls load() first and then returns its static field. load() reads and parses the file once,
 * sets every field with an empty-string default for missing keys, and marks success with loaded.
 * If reading or parsing fails, loaded stays false, the fields keep their earlier values, null
 * before any success, and the next getter call tries again.
 */
package app.settings;

import android.content.res.AssetManager;

import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.LitvApplication;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class VerKeys {
    private static String uri;
    private static String initUri;

    private static boolean loaded;

    /**
     * Reads the stream line by line and ends every line with '\n', so "a\r\nb" becomes "a\nb\n".
     * The reader is closed only when reading succeeds.
     */
    private static String readStream(InputStream is) throws Exception {
        BufferedReader r = new BufferedReader(new InputStreamReader(is));
        StringBuilder total = new StringBuilder();
        String line;
        while ((line = r.readLine()) != null) {
            total.append(line).append('\n');
        }
        r.close();
        return total.toString();
    }

    public static String getFuKey() {
        load();
        return fuKey;
    }

    public static String getGcmKey() {
        load();
        return gcmKey;
    }

    private static String fcFile;
    private static String faKey;
    private static String hsiBrand;
    private static String hsiBannerId;
    private static String gaKey;
    private static String fuKey;
    private static String gcmKey;

    public static String getGaKey() {
        load();
        return gaKey;
    }

    public static String getHsiBrand() {
        load();
        return hsiBrand;
    }

    public static String getInitUri() {
        load();
        return initUri;
    }

    public static String getUri() {
        load();
        return uri;
    }

    /**
     * Returns the whole asset as text. If opening or reading fails, it logs the error and returns
     * "". The JSONObject parse in load() rejects that, so load() returns false.
     */
    private static String readAsset(String filename) {
        AssetManager am = LitvApplication.getInstance().getAssets();
        InputStream is = null;
        String data;
        try {
            is = am.open(filename);
            data = readStream(is);
        } catch (Exception e) {
            Log.error("VerKeys", e.toString());
            return "";
        } finally {
            // Close errors are logged rather than thrown. If open() failed, is is still null here,
            // and the resulting exception is caught and logged by the catch below.
            try {
                is.close();
            } catch (Exception e) {
                Log.error("VerKeys", e.toString());
            }
        }
        return data;
    }

    /**
     * Synchronized on the class, so concurrent getters parse the file at most once. After a
     * success, later calls return straight away.
     */
    private static synchronized boolean load() {
        if (loaded) return true;
        try {
            // A missing or non-JSON asset throws here, before any field is assigned.
            JSONObject json = new JSONObject(readAsset("Config.dat"));
            fcFile = json.optString("fcFile", "");
            faKey = json.optString("faKey", "");
            hsiBrand = json.optString("hsiBrand", "");
            hsiBannerId = json.optString("hsiBannerId", "");
            gaKey = json.optString("gaKey", "");
            fuKey = json.optString("fuKey", "");
            uri = json.optString("uri", "");
            initUri = json.optString("initUri", "");
            gcmKey = json.optString("gcmKey", "");
            // Set only after every field is assigned, so a failed attempt leaves loaded false and
            // the next call repeats the load.
            loaded = true;
        } catch (Exception e) {
            Log.error("VerKeys", e.toString());
            return false;
        }
        return true;
    }
}
