/*
 * Declares the contract for an ad playback controller. It covers preparing, binding, playing,
 * pausing, seeking, skipping and releasing ads described by AdObjectDTO, keeping the current and
 * queued ads, and reporting outcomes through the nested callback interfaces. Callers install
 * listeners and sources through the setters. startAds takes the ad set, the views to hide, the
 * content player and an AdEventListener in one call.
 */
package ads.liads;

import android.view.View;
import android.view.ViewGroup;

import ads.ima.MediaPlayerControl;
import ads.ima.ViewObstruction;
import ads.macro.AdMacroReplacer;
import ad.report.AdReportApi;
import app.norvilia.NorviLiaApi;
import com.normedex.mobile.gp4.libsssv2.ccc.object.liad.liad3.AdObjectDTO;
import com.normedex.mobile.gp4.libsssv2.ccc.object.liad.liad3.LiAds3DTO;

import java.util.ArrayList;

import ads.dto.AdScheduledTime;

public interface AdController {

    void prepareAd(AdObjectDTO ad);

    void playAd(AdObjectDTO ad);

    void bindAd(AdObjectDTO ad);

    void skipAd();

    void release();

    void resumeAd();

    void start();

    boolean isAdLoaded();

    void setPlayerListener(AdMacroReplacer listener);

    void setAdViewListener(ViewObstruction listener);

    void seekTo(long position);

    void stop();

    void setCallback(AdDoneCallback callback);

    AdObjectDTO getCurrentAd();

    void pause();

    void setCurrentAd(AdObjectDTO ad);

    void clearAd();

    void setOverlayProvider(AdReportApi provider);

    void showAd();

    void hideAd();

    long getDuration();

    void setAdTag(String tag);

    int getState();

    void reportAdStart();

    /**
     * Declared to throw IllegalArgumentException, which is unchecked, so an implementation may
     * reject the supplied arguments at start while callers are not forced by the compiler to catch
     * it.
     */
    void startAds(boolean needReportPlaybackInfo, String adId,
                  int count, LiAds3DTO ads,
                  ViewGroup hideViews, MediaPlayerControl player,
                  AdEventListener listener) throws IllegalArgumentException;

    void setPlayerSource(AdPlayerProvider provider);

    void registerVideoControlsOverlay(View view);

    void hideOverlay();

    void markAdPlayed(AdObjectDTO ad);

    boolean hasNextAd();

    void onAdStart();

    AdObjectDTO getNextAd();

    boolean isPlayingAd();

    AdObjectDTO peekAd();

    void setMode(int mode);

    void setSlotName(String slotName);

    String getAdId();

    void setPosition(long position);

    void updatePosition(long position);

    NorviLiaApi.ReportData.ReportDataBuilder getPlaybackInfo();

    int getStatus();

    void setAdSchedule(ArrayList<AdScheduledTime> schedule);

    void setScheduleTimes(ArrayList<Integer> times);

    ArrayList<AdObjectDTO> getAdList();

    void setPositionMillis(long positionMillis);

    void reset();

    /**
     * Supplies the MediaPlayerControl to a controller through setPlayerSource.
     */
    interface AdPlayerProvider {
        MediaPlayerControl getPlayer();
    }

    void onAdFinished();

    /**
     * Outcome and progress events for a run begun by startAds. onAdError has two overloads: one
     * carries only a code and message, the other also carries the index and ad that failed.
     */
    interface AdEventListener {
        void onAdComplete();
        void onAdSkipped();
        void onAdReady(int index, String url, AdObjectDTO response);
        void onAdError(String errorCode, String errorMessage);
        void onAdError(int index, AdObjectDTO ad, String errorCode, String errorMessage);
        void onAdProgress(int index, long progress);
    }

    interface AdDoneCallback {
        void onDone();
    }
}
