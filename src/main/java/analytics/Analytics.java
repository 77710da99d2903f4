/*
 * Converts event parameters into a Bundle of strings and logs them to Firebase. Every public entry
 * point ends in send, which does nothing until init has set the shared FirebaseAnalytics instance.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * Sends the app's own events (connection errors, ad reports, player and push events) to Firebase
 * Analytics. Events logged before init are dropped.
 */
public class Analytics {
    private static FirebaseAnalytics firebaseAnalytics;

    public static void init(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Each JSON value is copied in its string form through optString, so the number 5 becomes "5"
     * and a nested object becomes its JSON text.
     */
    public static void log(String eventName, JSONObject params) {
        Bundle bundle = new Bundle();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            bundle.putString(key, params.optString(key));
        }
        send(eventName, bundle);
    }

    /**
     * logEvent, logJsonEvent and track all pass their arguments unchanged to log, so all of them
     * produce identical events.
     */
    public static void logEvent(String eventName, JSONObject params) {
        log(eventName, params);
    }

    public static void logJsonEvent(String eventName, JSONObject params) {
        log(eventName, params);
    }

    public static void track(String eventName, JSONObject params) {
        log(eventName, params);
    }

    /**
     * Map values go into the Bundle as given, with no conversion.
     */
    public static void logEvent(String eventName, Map<String, String> params) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        send(eventName, bundle);
    }

    /** A push notification event (e.g. "Notification_impression") with the notification's title. */
    public static void logNotificationEvent(String title, String eventName) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        send(eventName, bundle);
    }

    /**
     * This is the only method that reaches Firebase.
     */
    private static void send(String eventName, Bundle bundle) {
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(eventName, bundle);
        }
    }
}
