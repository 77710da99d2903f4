package analytics;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports a screen coming to the front and leaving it, by its activity name.
 */
public class ActivityTracker {

    public static void trackResume(Activity activity) {
        track("Activity_resume", activity);
    }

    public static void trackPause(Activity activity) {
        track("Activity_pause", activity);
    }

    private static void track(String event, Activity activity) {
        JSONObject params = new JSONObject();
        try {
            // Only the simple class name is sent, so same-named activities in different packages
            // report alike. Putting a string on a new object does not throw, so the catch stays
            // empty.
            params.put("screen", activity.getClass().getSimpleName());
        } catch (JSONException ignored) {
        }
        Analytics.log(event, params);
    }
}
