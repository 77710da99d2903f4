// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), not served by Maven Central: only the members the app calls.
package com.google.ads.interactivemedia.v3.api;

import java.util.Map;

public interface AdEvent {
    AdEventType getType();
    Ad getAd();
    Map<String, String> getAdData();

    enum AdEventType {
        LOADED, STARTED, FIRST_QUARTILE, MIDPOINT, THIRD_QUARTILE, COMPLETED, ALL_ADS_COMPLETED,
        SKIPPED, CLICKED, AD_PROGRESS, PAUSED, RESUMED
    }

    interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }
}
