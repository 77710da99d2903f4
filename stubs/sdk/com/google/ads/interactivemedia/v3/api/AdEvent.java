// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), not served by Maven Central: only the members the app calls.
package com.google.ads.interactivemedia.v3.api;

import java.util.Map;

public interface AdEvent {
    AdEventType getType();
    Ad getAd();
    Map<String, String> getAdData();

    enum AdEventType {
        LOADED, STARTED, FIRST_QUARTILE, MIDPOINT, THIRD_QUARTILE, COMPLETED, ALL_ADS_COMPLETED,
        SKIPPED, CLICKED, AD_PROGRESS, PAUSED, RESUMED, CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED,
        AD_BUFFERING, SKIPPABLE_STATE_CHANGED, ICON_TAPPED, TAPPED, CUEPOINTS_CHANGED, AD_PERIOD_STARTED,
        AD_PERIOD_ENDED, AD_BREAK_STARTED, AD_BREAK_READY, AD_BREAK_FETCH_ERROR, AD_BREAK_ENDED
    }

    interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }
}
