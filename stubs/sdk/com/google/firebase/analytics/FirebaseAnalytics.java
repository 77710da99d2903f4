// Stand-in for the Firebase Analytics SDK (not served in a usable version): events go to logcat under the tag "FA".
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.v("FA", "Logging event: name=" + name + ", params=" + params);
    }

    public void setUserId(String id) {
        Log.v("FA", "Setting user id: " + id);
    }

    public void setUserProperty(String name, String value) {
        Log.v("FA", "Setting user property: " + name + "=" + value);
    }

    public static final class Event {
        public static final String SEARCH = "search";
    }

    public static final class Param {
        public static final String SEARCH_TERM = "search_term";
        public static final String CREATIVE_NAME = "creative_name";
        public static final String ITEM_CATEGORY = "item_category";
    }
}
