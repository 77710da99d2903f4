// Stand-in for the Firebase Analytics SDK (not served in a usable version): events go to logcat under the tag "FA".
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    /**
     * This stub ignores the context and creates the shared instance the first time it is asked for
     * it.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * This stub does not check the event name or its parameters, unlike Firebase, which drops
     * events whose names break its rules.
     */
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
        public static final String VIEW_ITEM = "view_item";
        public static final String VIEW_ITEM_LIST = "view_item_list";
        public static final String SELECT_PROMOTION = "select_promotion";
        public static final String BEGIN_CHECKOUT = "begin_checkout";
        public static final String PURCHASE = "purchase";
    }

    public static final class Param {
        public static final String SEARCH_TERM = "search_term";
        public static final String CREATIVE_NAME = "creative_name";
        public static final String ITEM_CATEGORY = "item_category";
        public static final String CURRENCY = "currency";
        public static final String VALUE = "value";
        public static final String ITEMS = "items";
        public static final String ITEM_LIST_NAME = "item_list_name";
        public static final String PROMOTION_NAME = "promotion_name";
        public static final String TRANSACTION_ID = "transaction_id";
    }
}
