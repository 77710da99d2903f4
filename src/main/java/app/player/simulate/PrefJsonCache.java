package app.player.simulate;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object kept in its own preferences file: init reads it back, save writes it, clear drops
 * it.
 */
public class PrefJsonCache {
    private static final String KEY = "pref_json_cache";
    private final SharedPreferences prefs;
    /**
     * Empty until init() runs, so a save() before init() overwrites the stored object with {}.
     */
    private JSONObject json = new JSONObject();

    public PrefJsonCache(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("pref_json_cache", Context.MODE_PRIVATE);
    }

    public void init() {
        try {
            // A missing key yields "{}". Stored text that fails to parse also falls back to an
            // empty object.
            json = new JSONObject(prefs.getString(KEY, "{}"));
        } catch (JSONException e) {
            json = new JSONObject();
        }
    }

    public void save() {
        // apply() writes in the background, and the in-memory object is already current.
        prefs.edit().putString(KEY, json.toString()).apply();
    }

    public void clear() {
        json = new JSONObject();
        prefs.edit().remove(KEY).apply();
    }
}
