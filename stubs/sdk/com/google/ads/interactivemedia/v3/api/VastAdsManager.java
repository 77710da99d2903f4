// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3): drives one VAST linear ad through the app's VideoAdPlayer and reports its events.
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class VastAdsManager implements AdsManager, VideoAdPlayer.VideoAdPlayerCallback {
    private final VideoAdPlayer player;
    private final Ad ad;
    private final AdMediaInfo media;
    private final List<AdEvent.AdEventListener> eventListeners = new ArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
    private boolean started;
    private boolean done;

    VastAdsManager(VideoAdPlayer player, Ad ad, String mediaUrl) {
        this.player = player;
        this.ad = ad;
        this.media = new AdMediaInfo(mediaUrl);
    }

    @Override
    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    @Override
    public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.remove(listener);
    }

    @Override
    public void addAdEventListener(AdEvent.AdEventListener listener) {
        eventListeners.add(listener);
    }

    @Override
    public void removeAdEventListener(AdEvent.AdEventListener listener) {
        eventListeners.remove(listener);
    }

    @Override
    public void init(AdsRenderingSettings settings) {
        player.addCallback(this);
        player.loadAd(media, null);
        fire(AdEvent.AdEventType.LOADED);
    }

    @Override
    public void start() {
        player.playAd(media);
    }

    @Override
    public void pause() {
        player.pauseAd(media);
    }

    @Override
    public void resume() {
        player.playAd(media);
    }

    @Override
    public void destroy() {
        done = true;
        player.removeCallback(this);
        eventListeners.clear();
        errorListeners.clear();
    }

    @Override
    public void onLoaded(AdMediaInfo adMediaInfo) {
    }

    @Override
    public void onPlay(AdMediaInfo adMediaInfo) {
        if (!started) {
            started = true;
            fire(AdEvent.AdEventType.STARTED);
        } else {
            fire(AdEvent.AdEventType.RESUMED);
        }
    }

    @Override
    public void onPause(AdMediaInfo adMediaInfo) {
        fire(AdEvent.AdEventType.PAUSED);
    }

    @Override
    public void onEnded(AdMediaInfo adMediaInfo) {
        if (done) {
            return;
        }
        done = true;
        fire(AdEvent.AdEventType.COMPLETED);
        fire(AdEvent.AdEventType.ALL_ADS_COMPLETED);
    }

    @Override
    public void onError(AdMediaInfo adMediaInfo) {
        final AdError error = new AdError(AdError.AdErrorType.PLAY, AdError.AdErrorCode.VIDEO_PLAY_ERROR, "ad media failed to play");
        for (AdErrorEvent.AdErrorListener l : new ArrayList<>(errorListeners)) {
            l.onAdError(new AdErrorEvent() {
                @Override
                public AdError getError() {
                    return error;
                }

                @Override
                public Object getUserRequestContext() {
                    return null;
                }
            });
        }
    }

    @Override
    public void onVolumeChanged(AdMediaInfo adMediaInfo, int percentage) {
    }

    @Override
    public void onAdProgress(AdMediaInfo adMediaInfo, VideoProgressUpdate progress) {
    }

    private void fire(final AdEvent.AdEventType type) {
        AdEvent event = new AdEvent() {
            @Override
            public AdEventType getType() {
                return type;
            }

            @Override
            public Ad getAd() {
                return ad;
            }

            @Override
            public Map<String, String> getAdData() {
                return null;
            }
        };
        for (AdEvent.AdEventListener l : new ArrayList<>(eventListeners)) {
            l.onAdEvent(event);
        }
    }
}
