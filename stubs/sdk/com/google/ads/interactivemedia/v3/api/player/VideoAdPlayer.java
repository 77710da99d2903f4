// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), not served by Maven Central: only the members the app calls.
package com.google.ads.interactivemedia.v3.api.player;

import com.google.ads.interactivemedia.v3.api.AdPodInfo;

public interface VideoAdPlayer {
    void addCallback(VideoAdPlayerCallback callback);
    void removeCallback(VideoAdPlayerCallback callback);
    VideoProgressUpdate getAdProgress();
    int getVolume();
    void loadAd(AdMediaInfo adMediaInfo, AdPodInfo adPodInfo);
    void playAd(AdMediaInfo adMediaInfo);
    void pauseAd(AdMediaInfo adMediaInfo);
    void stopAd(AdMediaInfo adMediaInfo);
    void release();

    interface VideoAdPlayerCallback {
        void onLoaded(AdMediaInfo adMediaInfo);
        void onPlay(AdMediaInfo adMediaInfo);
        void onPause(AdMediaInfo adMediaInfo);
        void onEnded(AdMediaInfo adMediaInfo);
        void onError(AdMediaInfo adMediaInfo);
        void onVolumeChanged(AdMediaInfo adMediaInfo, int percentage);
        void onAdProgress(AdMediaInfo adMediaInfo, VideoProgressUpdate progress);
    }
}
