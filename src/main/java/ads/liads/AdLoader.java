/*
 * Declares how ads are requested, loaded, prefetched, checked in cache, removed and cancelled for
 * a ProgramDetail, with results delivered to an AdLoadListener passed per call or set once through
 * setListener.
 */
package ads.liads;

import java.util.ArrayList;

import app.model3.ProgramDetail;
import app.model3.ProgramInfo;
import app.model3.Series2;

/**
 * 所有广告加载的统一接口.
 */
public interface AdLoader {

    void setListener(AdLoadListener listener);

    void requestAds(String pageType, AdLoadListener listener);
    void loadAd(ProgramDetail program, AdLoadListener listener);
    void loadAdWhenReady(boolean isPlaying, ProgramDetail program, AdLoadListener listener);
    void prefetchAd(ProgramDetail program, AdLoadListener listener);
    boolean isAdCached(ProgramDetail program);
    void removeAd(String adId);
    void cancel();

    /**
     * 广告加载结果回调.
     */
    interface AdLoadListener {

        /**
         * onFailed also receives a Series2 and onLoadedWithTracks a ProgramInfo list; onError
         * carries only a code and message, with no program.
         */
        void onLoaded(ProgramDetail program);
        void onFailed(ProgramDetail program, Series2 series);
        void onLoadedWithTracks(ProgramDetail program, ArrayList<ProgramInfo> programInfoList);
        void onError(String errorCode, String errorMsg);
    }
}
