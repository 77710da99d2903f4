/*
 * Declares the contract for one ad session: loadAd2 sets it up with a tag URL, a bitrate cap, a
 * container, the player and a listener, and start begins it. The player then feeds back progress,
 * volume and completion until destroy ends it. The nested listener receives the session's errors,
 * events, cancellations and resolved ad URLs.
 */
package ads.ima;

import android.content.Context;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdEvent;

/**
 * Plays one IMA ad tag through an app-supplied player (ImaAdController) and reports its events.
 */
public interface AdPlaybackController {

    void loadAd2(Context context, String adTagUrl, Integer maxBitrateKbps, ViewGroup container,
                 MediaPlayerControl player, CustomAdEventListener listener) throws IllegalArgumentException;

    void start();

    void destroy();

    void onPlayerVolumeChange(int progress);

    void onPlayerProgress(long position);

    void addFriendlyObstruction(ViewObstruction friendlyObstruction);

    void onPlayerCompleted();

    interface CustomAdEventListener {
        void onAdError(AdError adError);

        void onAdEvent(AdEvent adEvent);

        void onAdCanceled(Ad ad);

        void onAdUrlReceive(String url);
    }
}
