// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), not served by Maven Central: only the members the app calls.
package com.google.ads.interactivemedia.v3.api;

public interface AdsLoader {
    void addAdsLoadedListener(AdsLoadedListener listener);
    void removeAdsLoadedListener(AdsLoadedListener listener);
    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);
    void removeAdErrorListener(AdErrorEvent.AdErrorListener listener);
    void requestAds(AdsRequest request);

    interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }
}
