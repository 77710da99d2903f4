/*
 * Connects the IMA SDK to a host-supplied MediaPlayerControl, so ads play through the host's own
 * player. loadAd2 stores the player and listener, then posts SDK setup to the main thread: a
 * display container wrapping an internal VideoAdPlayer, an ads loader, obstruction registration
 * and an ad request. When the ads manager arrives it is initialized, and start plays it. The SDK
 * then drives the internal player (load, play, pause, stop), which forwards to MediaPlayerControl,
 * while the host's progress, volume and completion calls are relayed back to the SDK's player
 * callbacks. SDK events and errors reach the CustomAdEventListener. Any ad error destroys the
 * controller, after which the destroyed flag makes many callbacks return early.
 */
package ads.ima;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.normedex.lib.utils.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ImaAdController implements AdPlaybackController {
    private static final String TAG = "ImaSdk";

    // Internal player event codes forwarded to the IMA player callbacks
    private static final int AD_EVENT_LOADED = 0;
    private static final int AD_EVENT_PLAY = 1;
    private static final int AD_EVENT_PAUSE = 2;
    private static final int AD_EVENT_STOP = 3;
    /**
     * RELEASE and STOP reach dispatchCallbacks but only log there; no SDK callback is invoked for
     * them.
     */
    private static final int AD_EVENT_RELEASE = 4;
    private static final int AD_EVENT_END = 5;
    private static final int AD_EVENT_PROGRESS_UPDATE = 6;
    private static final int AD_EVENT_VOLUME_PROGRESS_CHANGE = 7;

    /**
     * Created inside loadAd2's posted runnable and null until it runs, so obstruction calls made
     * earlier throw inside their try blocks and are swallowed.
     */
    private AdDisplayContainer adDisplayContainer;
    private AdsLoader adsLoader;
    private AdsManager adsManager;
    private VideoAdPlayer videoAdPlayer;
    private ViewGroup adContainer = null;
    /**
     * Host player that every VideoAdPlayer method drives; destroy nulls it, which turns those
     * methods into no-ops.
     */
    private MediaPlayerControl player = null;
    /**
     * Filled by the SDK through addCallback. ALL_ADS_COMPLETED clears it, and onPlayerCompleted
     * treats an empty list as "ads are over".
     */
    private List<VideoAdPlayer.VideoAdPlayerCallback> videoAdPlayerCallbacks = null;
    private AdsRenderingSettings renderingSettings = null;
    /**
     * Bound to the main looper, so the SDK setup posted by loadAd2 runs on the main thread
     * whichever thread called it.
     */
    private Handler handler = null;
    private AdPlaybackController.CustomAdEventListener customEventListener = null;
    /**
     * Set only by destroy. loadAd2 does not reset it, so requestAds returns early and a destroyed
     * controller cannot request ads again.
     */
    private boolean destroyed = false;
    /**
     * Updated on every SDK event, even after destroy, so notifyAdCanceled can report the ad from
     * the most recent event.
     */
    private AdEvent lastAdEvent = null;
    private Ad currentAd = null;
    private AdMediaInfo adMediaInfo = null;
    private AdPodInfo adPodInfo = null;
    /**
     * Zero turns off all friendly-obstruction registration and unregistration; any other value
     * enables it.
     */
    private int overlayMode = 1;
    /**
     * Told each ad tag URL just before the request is built; nothing is notified while this is
     * null.
     */
    private AdTagListener adTagListener = null;

    /**
     * Receives the loaded ads manager, keeps it for start and destroy, attaches this controller's
     * listeners and initializes it.
     */
    private final AdsLoader.AdsLoadedListener adsLoadedListener = new AdsLoader.AdsLoadedListener() {
        @Override
        public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
            Log.debug(TAG, " onAdsManagerLoaded" + " adsManagerLoadedEvent = " + adsManagerLoadedEvent);
            AdsManager mAdsManager = adsManagerLoadedEvent.getAdsManager();
            ImaAdController.this.adsManager = mAdsManager;
            Log.warn(TAG, " onAdsManagerLoaded" + " mAdsManager = " + ImaAdController.this.adsManager);
            // Removing before adding means a listener that is already attached is not attached a
            // second time if the manager is delivered again.
            ImaAdController.this.adsManager.removeAdErrorListener(ImaAdController.this.adErrorListener);
            ImaAdController.this.adsManager.removeAdEventListener(ImaAdController.this.adEventListener);
            ImaAdController.this.adsManager.addAdErrorListener(ImaAdController.this.adErrorListener);
            ImaAdController.this.adsManager.addAdEventListener(ImaAdController.this.adEventListener);
            // renderingSettings is assigned in loadAd2's runnable before requestAds runs, so it is
            // already set when the manager arrives.
            ImaAdController.this.adsManager.init(renderingSettings);
        }
    };
    /**
     * Handles errors from both the loader and the manager. Every error ends by destroying the
     * controller, so one failed request ends this controller's life.
     */
    private final AdErrorEvent.AdErrorListener adErrorListener = new AdErrorEvent.AdErrorListener() {

        @Override
        public void onAdError(AdErrorEvent adErrorEvent) {
            Log.error(TAG, "  onAdError " + adErrorEvent.getError() + " isDestroy = " + ImaAdController.this.destroyed + ", adMediaInfo = " + ImaAdController.this.adMediaInfo);
            // Cleared before the destroyed check, so the current ad is dropped even for errors
            // that arrive after teardown.
            ImaAdController.this.currentAd = null;
            if (ImaAdController.this.destroyed) {
                return;
            }
            // The timeout handling only applies once the SDK has supplied a non-empty media URL
            // through loadAd, meaning the host player may already be loading it.
            if (ImaAdController.this.adMediaInfo != null && ImaAdController.this.adMediaInfo.getUrl() != null && !ImaAdController.this.adMediaInfo.getUrl().equalsIgnoreCase("")) {
                AdError mAdError = adErrorEvent.getError();
                switch (mAdError.getErrorCode()) {
                    case VAST_MEDIA_LOAD_TIMEOUT:
                        if (ImaAdController.this.player != null) {
                            ImaAdController.this.player.stop();
                            Log.error(TAG, " onAdError VAST_MEDIA_LOAD_TIMEOUT, stop player");
                        }
                        break;
                }
            }
            // The listener must be notified before destroy, because destroy nulls it. destroy also
            // calls notifyAdCanceled, so the host can receive onAdError followed by onAdCanceled
            // for the last event's ad.
            if (ImaAdController.this.customEventListener != null) {
                ImaAdController.this.customEventListener.onAdError(adErrorEvent.getError());
            }
            ImaAdController.this.destroy();
        }
    };
    /**
     * Records each SDK event, updates the current ad and obstruction state, and forwards the event
     * to the host listener while the controller is alive.
     */
    private final AdEvent.AdEventListener adEventListener = new AdEvent.AdEventListener() {
        @Override
        public void onAdEvent(AdEvent sdkAdEvent) {
            String adWrapperSystems = "";
            String universalAdIds = "";
            Ad sdkAd;
            // Stored before the switch and before the destroyed check, so notifyAdCanceled sees
            // events that were never forwarded.
            ImaAdController.this.lastAdEvent = sdkAdEvent;
            switch (sdkAdEvent.getType()) {
                case LOADED:
                    sdkAd = sdkAdEvent.getAd();
                    if (sdkAd == null) {
                        Log.info(TAG, " onAdEvent = " + sdkAdEvent.getType() + " ");
                    } else {
                        // Failures in these two getters are swallowed, so the log simply shows an
                        // empty string for that field instead of aborting the event.
                        try {
                            adWrapperSystems = Arrays.toString(sdkAd.getAdWrapperSystems());
                        } catch (Exception ee) {

                        }
                        try {
                            universalAdIds = Arrays.toString(sdkAd.getUniversalAdIds());
                        } catch (Exception ee) {

                        }
                        Log.debug(TAG, " onAdEvent type = " + sdkAdEvent.getType() +
                                "\nAdSystem = " + sdkAd.getAdSystem() +
                                "\nAdTitle = " + sdkAd.getTitle() +
                                "\nAdvertiserName = " + sdkAd.getAdvertiserName() +
                                "\nDescription = " + sdkAd.getDescription() +
                                "\nCreativeId = " + sdkAd.getCreativeId() +
                                "\nCreativeAdId = " + sdkAd.getCreativeAdId() +
                                "\nAdId = " + sdkAd.getAdId() +
                                "\nDealId = " + sdkAd.getDealId() +
                                "\nContentType = " + sdkAd.getContentType() +
                                "\nSurveyUrl = " + sdkAd.getSurveyUrl() +
                                "\ngetAdWrapperSystems = " + adWrapperSystems +
                                "\ngetUniversalAdIds = " + universalAdIds +
                                "\ngetUiElements = " + sdkAd.getUiElements() +
                                "\ngetTraffickingParameters = " + sdkAd.getTraffickingParameters() +
                                "\ngetAdData = " + sdkAdEvent.getAdData() +
                                "");
                    }
                    ImaAdController.this.currentAd = sdkAd;

                    break;

                case ALL_ADS_COMPLETED:
                    ImaAdController.this.currentAd = null;
                    Log.debug(TAG, " onAdEvent = " + sdkAdEvent.getType());
                    // Emptying the list stops further progress and volume relays. It also makes a
                    // later onPlayerCompleted synthesize ALL_ADS_COMPLETED instead of calling
                    // onEnded.
                    ImaAdController.this.videoAdPlayerCallbacks.clear();
                    unregisterObstructions();
                    break;
                // Progress events arrive repeatedly during playback and are deliberately not
                // logged, but they are still forwarded below.
                case AD_PROGRESS:
                    break;
                default:
                    Log.info(TAG, " onAdEvent = " + sdkAdEvent.getType() + " ");
            }
            // destroy also nulls the listener, so this check and the null check both stop
            // forwarding after teardown.
            if (ImaAdController.this.destroyed) {
                return;
            }
            if (ImaAdController.this.customEventListener != null) {
                ImaAdController.this.customEventListener.onAdEvent(sdkAdEvent);
            }
        }

    };


    /**
     * The callback list and the main-thread handler exist from construction, so SDK callbacks and
     * loadAd2 can use them straight away.
     */
    public ImaAdController() {
        Log.info(TAG, " constructor ");
        videoAdPlayerCallbacks = new ArrayList();
        handler = new Handler(Looper.getMainLooper());

    }


    /**
     * Reports the ad attached to the most recent SDK event as canceled. It needs the listener, the
     * event, its type and its ad; if any is missing, it logs and reports nothing.
     */
    private void notifyAdCanceled() {


        if (customEventListener == null) {
            Log.error(TAG, " checkAdCancel fail, customImaEventListener is null");
            return;
        }

        AdEvent lastedAdEvent = lastAdEvent;

        if (lastedAdEvent != null) {

            AdEvent.AdEventType adEventType = lastedAdEvent.getType();

            Ad ad = lastAdEvent.getAd();

            if (adEventType == null) {
                Log.error(TAG, " checkAdCancel fail, adEventType is null");
                return;
            }
            if (ad == null) {
                Log.error(TAG, " checkAdCancel fail, AdEventType.Ad is null");
                return;
            }

            Log.debug(TAG, " checkAdCancel response onAdCanceled, ad : " + ad);

            customEventListener.onAdCanceled(ad);

        } else {
            Log.error(TAG, " checkAdCancel fail, lastedAdEvent is null");
        }


    }


    /**
     * A null maxBitrateKbps leaves the SDK's bitrate default in place. The mime list restricts ad
     * media to HLS and MP4.
     */
    private AdsRenderingSettings createRenderingSettings(Integer maxBitrateKbps) {
        final AdsRenderingSettings settings = ImaSdkFactory.getInstance().createAdsRenderingSettings();
        if (maxBitrateKbps != null) {
            settings.setBitrateKbps(maxBitrateKbps);
        }
        final ArrayList<String> supportedMimeTypes = new ArrayList<>();
        supportedMimeTypes.add("application/x-mpegURL");
        supportedMimeTypes.add("video/mp4");
        settings.setMimeTypes(supportedMimeTypes);
        return settings;
    }


    /**
     * Walks a view tree and gathers the views to register as friendly obstructions. A
     * non-ViewGroup is returned alone; a ViewGroup contributes its children's subtrees.
     */
    private ArrayList<View> collectObstructionViews(View view) {

        if (!(view instanceof ViewGroup)) {
            ArrayList list = new ArrayList<>();
            list.add(view);
            return list;
        } else {

            ArrayList adViews = new ArrayList<>();

            ViewGroup vp = (ViewGroup) view;

            for (int i = 0; i < vp.getChildCount(); i++) {

                View child = vp.getChildAt(i);


                boolean skip = false;

                try {
                    // The match is on the full class string, package included. A matching child
                    // and its whole subtree are left out, so for example a layout holding a Button
                    // and a SurfaceView yields the Button but nothing from the SurfaceView.
                    if (child.getClass().toString().contains("MultiPlayer")) {
                        skip = true;
                    }

                    if (child.getClass().toString().contains("SurfaceRenderView")) {
                        skip = true;
                    }

                    if (child.getClass().toString().contains("SurfaceView")) {
                        skip = true;
                    }
                } catch (Exception ee) {

                }


                if (!skip) {
                    ArrayList childViews = new ArrayList();
                    childViews.add(view);
                    childViews.addAll(collectObstructionViews(child));
                    adViews.addAll(childViews);
                }

            }

            // A ViewGroup with no children, or whose children are all skipped, yields an empty
            // list.
            return adViews;

        }

    }


    @Override
    public void onPlayerVolumeChange(int progress) {
        Log.info(TAG, " onPlayerVolumeChange progress " + progress);
        dispatchAdEvent(AD_EVENT_VOLUME_PROGRESS_CHANGE, adMediaInfo);
    }

    @Override
    public void onPlayerProgress(long pos) {
        if (player == null) {
            return;
        }
        VideoProgressUpdate updateVideoProgress = new VideoProgressUpdate(pos, (long) player.getDuration());
        dispatchCallbacks(AD_EVENT_PROGRESS_UPDATE, adMediaInfo, updateVideoProgress);

    }

    @Override
    public void addFriendlyObstruction(ViewObstruction friendlyObstruction) {

        if (overlayMode == 0) {
            return;
        }
        try {
            adDisplayContainer.registerFriendlyObstruction(friendlyObstruction);
        } catch (Exception ee) {

        }

    }

    @Override
    public void onPlayerCompleted() {

        if (destroyed) {
            Log.error(TAG, "  onPlayerCompleted fail, sdk handler is destroyed ");
            return;
        }
        if (videoAdPlayerCallbacks == null || videoAdPlayerCallbacks.isEmpty()) {
            Log.error(TAG, "  onPlayerCompleted but google ad player callback is null or empty , simulate ALL_ADS_COMPLETED event");
            if (customEventListener != null) {
                // The synthetic event carries no ad and no ad data, so listeners must handle null
                // from getAd and getAdData.
                AdEvent adEvent = new AdEvent() {
                    @Override
                    public Ad getAd() {
                        return null;
                    }

                    @Override
                    public Map<String, String> getAdData() {
                        return null;
                    }

                    @Override
                    public AdEvent.AdEventType getType() {
                        return AdEvent.AdEventType.ALL_ADS_COMPLETED;
                    }
                };
                customEventListener.onAdEvent(adEvent);
            }
            return;
        } else {
            dispatchAdEvent(AD_EVENT_END, adMediaInfo);
        }


    }


    @Override
    public void destroy() {
        // This must run first, because it reports through customEventListener, which is nulled two
        // lines later.
        notifyAdCanceled();
        destroyed = true;
        Log.error(TAG, " destroyAdsManager() , instance = " + this);
        customEventListener = null;
        // The listeners are detached before the manager is destroyed, so this controller receives
        // no further events from it.
        if (adsManager != null) {
            adsManager.removeAdErrorListener(adErrorListener);
            adsManager.removeAdEventListener(adEventListener);
            adsManager.destroy();
            adsManager = null;
            Log.error(TAG, " destroyAdsManager() mAdsManager destroy ");
        }
        player = null;
        videoAdPlayer = null;

        if (adsLoader != null) {
            adsLoader.removeAdsLoadedListener(adsLoadedListener);
            adsLoader = null;
        }


    }

    @Override
    public void loadAd2(final Context context, final String adTagUrl, final Integer maxBitrateKbps, final ViewGroup container, MediaPlayerControl playerInterfaceForIMA, AdPlaybackController.CustomAdEventListener customImaEventListener) throws IllegalArgumentException {
        currentAd = null;
        if (context == null) {
            throw (new IllegalArgumentException(" IllegalArgumentException : context is null"));
        }

        if (customImaEventListener == null) {
            throw (new IllegalArgumentException(" IllegalArgumentException : CustomImaEventListener is null"));
        }

        if (adTagUrl == null || adTagUrl.equalsIgnoreCase("")) {
            throw (new IllegalArgumentException(" IllegalArgumentException : adTagUrl is null or empty string < " + adTagUrl + " >"));
        }
        adContainer = container;

        player = playerInterfaceForIMA;
        customEventListener = customImaEventListener;

        // Runs later on the main looper, so adDisplayContainer, adsLoader and renderingSettings
        // stay null until this runnable executes.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ImaSdkSettings imaSdkSettings = ImaSdkFactory.getInstance().createImaSdkSettings();
                imaSdkSettings.setLanguage("zh_tw");
                Log.info(TAG, " loadAd tag url = " + adTagUrl);
                // The display container wraps this controller's VideoAdPlayer, so the SDK drives
                // the host player through it.
                adDisplayContainer = ImaSdkFactory.createAdDisplayContainer(container, createVideoAdPlayer());
                adsLoader = ImaSdkFactory.getInstance().createAdsLoader(context, imaSdkSettings, adDisplayContainer);
                adsLoader.removeAdsLoadedListener(adsLoadedListener);
                adsLoader.addAdsLoadedListener(adsLoadedListener);
                adsLoader.removeAdErrorListener(adErrorListener);
                adsLoader.addAdErrorListener(adErrorListener);
                // Must be set before requestAds, because onAdsManagerLoaded passes it to the
                // manager's init.
                renderingSettings = createRenderingSettings(maxBitrateKbps);
                // Needs adDisplayContainer, which is created above, so it must stay after that
                // line.
                registerObstructions(container);
                requestAds(adTagUrl);
            }
        });

    }


    @Override
    public void start() {
        if (destroyed) {
            return;
        }
        if (adsManager != null) {
            adsManager.start();
        }

    }


    /**
     * Builds an ad request for the tag URL and submits it. A synchronous failure is turned into an
     * ad error, so it follows the same path as an SDK error.
     */
    private void requestAds(String adTagUrl) {

        if (destroyed) {
            return;
        }

        if (adTagListener != null) {
            adTagListener.onAdTagRequested(adTagUrl);
        }

        AdsRequest request = ImaSdkFactory.getInstance().createAdsRequest();
        request.setAdTagUrl(adTagUrl);
        // The content progress provider always returns this same zero position and duration.
        VideoProgressUpdate progress = new VideoProgressUpdate(0L, 0);
        request.setContentProgressProvider(new ContentProgressProvider() {
            @Override
            public VideoProgressUpdate getContentProgress() {
                return progress;
            }
        });
        try {
            if (!destroyed) {
                Log.error(TAG, "  mAdsLoader.requestAds: " + adTagUrl);
                adsLoader.requestAds(request);
            } else {
                Log.error(TAG, "  block mAdsLoader.requestAds: " + adTagUrl + ", isDestroy = " + destroyed);
            }


        } catch (Exception ee) {
            ee.printStackTrace();
            Log.error(TAG, " requestAds Exception : " + ee.getMessage());
            try {
                // Wraps the exception as a LOAD / INTERNAL_ERROR AdError. getError builds a new
                // AdError on each call, carrying the exception message.
                AdErrorEvent adErrorEvent = new AdErrorEvent() {
                    @Override
                    public AdError getError() {
                        AdError adError = new AdError(AdError.AdErrorType.LOAD, AdError.AdErrorCode.INTERNAL_ERROR, " requestAds Exception : " + ee.getMessage());
                        return adError;
                    }

                    @Override
                    public Object getUserRequestContext() {
                        return null;
                    }
                };
                Log.error(TAG, "  callback onAdError" + adErrorEvent.getError().getMessage());

                // Routing through the shared listener notifies the host with onAdError and then
                // destroys the controller.
                adErrorListener.onAdError(adErrorEvent);

            } catch (Exception wtf) {
                Log.error(TAG, "  IMA SDK Exception WTF e : " + wtf.getMessage());
                wtf.printStackTrace();
                // The fallback tears the controller down directly, as onAdError would have done.
                destroy();
            }
        }


    }

    /**
     * Registers every view under the container's parent, except the container itself, as a
     * VIDEO_CONTROLS obstruction. Any failure stops the loop, and views already registered stay
     * registered.
     */
    private void registerObstructions(ViewGroup container) {

        if (overlayMode == 0) {
            return;
        }
        try {

            // A parent that is not a ViewGroup throws ClassCastException here, which the catch
            // below swallows, so nothing is registered.
            ViewGroup parentView = (ViewGroup) container.getParent();


            ArrayList childViews = collectObstructionViews(parentView);

            ViewObstruction obstruction;

            View friendlyObstructionView;
            for (Object view : childViews) {

                friendlyObstructionView = (View) view;

                // The ad container itself shows the ad, so it is never reported as an obstruction.
                if (friendlyObstructionView.equals(container)) {
                    continue;
                }

                // Purpose code 0 maps to VIDEO_CONTROLS in ViewObstruction.getPurpose.
                obstruction = new ViewObstruction(0, "player ui", friendlyObstructionView);
                adDisplayContainer.registerFriendlyObstruction(obstruction);
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Called when all ads complete. It removes every registration at once, including those added
     * through addFriendlyObstruction.
     */
    private void unregisterObstructions() {
        if (overlayMode == 0) {
            return;
        }

        try {
            Log.debug(TAG, " registerVideoControlsOverlay unregisterAllFriendlyObstructions ");
            adDisplayContainer.unregisterAllFriendlyObstructions();
        } catch (Exception ee) {
            Log.error(TAG, " unregisterAllVideoControlsOverlays exception e : " + ee.getMessage());
        }
    }


    /**
     * Adapts the SDK's player contract to MediaPlayerControl. Commands from the SDK go to the host
     * player, and each command is echoed to the SDK callbacks through dispatchAdEvent.
     */
    private VideoAdPlayer createVideoAdPlayer() {
        VideoAdPlayer adPlayer = new VideoAdPlayer() {


            // Set by stopAd and cleared by playAd; while set, pauseAd neither pauses the player
            // nor sends onPause.
            private boolean adStopped = false;

            // The SDK registers the callbacks that dispatchCallbacks later notifies.
            public void addCallback(VideoAdPlayer.VideoAdPlayerCallback adPlayerCallback) {


                Log.debug(TAG, "  VideoAdPlayer addCallback(), videoAdPlayerCallback = " + adPlayerCallback);

                if (videoAdPlayerCallbacks == null) {
                    return;
                }

                videoAdPlayerCallbacks.add(adPlayerCallback);
            }

            // Polled by the SDK. It returns VIDEO_TIME_NOT_READY when there is no player, after
            // destroy, without media info, with an empty media URL, or while the duration is
            // negative.
            public VideoProgressUpdate getAdProgress() {

                if (player == null || destroyed) {
                    VideoProgressUpdate getAdProgressVideoReady = VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                    Log.debug(TAG, "  VideoAdPlayer getAdProgress(), return VIDEO_TIME_NOT_READY : " + getAdProgressVideoReady + ", playerInterfaceForIMA = " + player + ", isDestroy = " + destroyed);
                    return getAdProgressVideoReady;
                }


                if (adMediaInfo == null) {
                    Log.error(TAG, "  VideoAdPlayer getAdProgress(), adMediaInfo is null, return VIDEO_TIME_NOT_READY");
                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                }

                String receiverUrl = adMediaInfo.getUrl();

                if (receiverUrl == null || receiverUrl.equalsIgnoreCase("")) {
                    VideoProgressUpdate getAdProgressVideoReady = VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                    Log.error(TAG, "  VideoAdPlayer getAdProgress(), receiveAdURL : " + receiverUrl + ", return VIDEO_TIME_NOT_READY : " + getAdProgressVideoReady);
                    return getAdProgressVideoReady;
                }


                Long duration = player.getDuration();
                Long adPosition = player.getCurrentPosition();


                // A negative duration is read as "not known yet" and reported as not ready instead
                // of as a bad range.
                if (duration < 0) {
                    VideoProgressUpdate getAdProgressVideoReady = VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                    Log.debug(TAG, "  VideoAdPlayer getAdProgress(), duratin < 0, return VIDEO_TIME_NOT_READY : " + getAdProgressVideoReady + ", duration = " + duration);
                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                }


                VideoProgressUpdate progressUpdate = new VideoProgressUpdate(adPosition, duration);

                Log.debug(TAG, "  VideoAdPlayer getAdProgress(), currentPosition = " + adPosition + " duration = " + duration);


                // Clamps overshoot. For example, position 15200 with duration 15000 returns
                // (15000, 15000). A duration of 0 skips this clamp and returns the raw pair.
                if (duration > 0 && adPosition > duration) {

                    Log.error(TAG, " VideoAdPlayer getAdProgress() adPosition = " + adPosition + ", duration = " + duration);

                    return new VideoProgressUpdate(duration, duration);
                }


                return progressUpdate;
            }

            // Returns the host's volume narrowed to int, or 0 when there is no player.
            public int getVolume() {

                if (player == null) {
                    return 0;
                }

                int ver = (int) player.getVolume();
                Log.warn(TAG, " ima sdk VideoAdPlayer getVolume = " + ver);
                return ver;

            }

            // The media and pod info are stored even without a player, so getAdProgress can see
            // the URL. onLoaded and the URL hand-off to the host only happen once a player is
            // attached.
            public void loadAd(AdMediaInfo adMediaInfo, AdPodInfo adPodInfo) {
                if (destroyed) {
                    return;
                }
                if (adMediaInfo == null) {
                    return;
                }

                ImaAdController.this.adMediaInfo = adMediaInfo;
                ImaAdController.this.adPodInfo = adPodInfo;
                Log.debug(TAG, "  VideoAdPlayer loadAd adMediaInfo.getUrl() = " + adMediaInfo.getUrl() + ", adPodInfo = " + adPodInfo);

                if (player == null) {
                    return;
                }
                dispatchAdEvent(AD_EVENT_LOADED, adMediaInfo);
                String adUrl = adMediaInfo.getUrl();
                if (customEventListener != null) {
                    customEventListener.onAdUrlReceive(adUrl);
                }

            }


            // onPause is sent to the SDK before the host player is paused.
            public void pauseAd(AdMediaInfo adMediaInfo) {
                if (destroyed) {
                    return;
                }
                Log.debug(TAG, "  VideoAdPlayer pauseAd(), playerInterfaceForIMA = " + player);
                if (player == null) {
                    return;
                }

                if (adStopped) {
                    return;
                }

                dispatchAdEvent(AD_EVENT_PAUSE, adMediaInfo);

                player.pause();


            }

            // Clears the stopped flag so later pauses work again, tells the SDK it is playing,
            // then starts the host player.
            public void playAd(AdMediaInfo adMediaInfo) {
                if (destroyed) {
                    return;
                }
                Log.debug(TAG, "  VideoAdPlayer playAd() , adMediaInfo = " + ImaAdController.this.adMediaInfo);
                if (player == null) {
                    return;
                }
                adStopped = false;
                dispatchAdEvent(AD_EVENT_PLAY, adMediaInfo);
                player.start();

            }

            // Runs even after destroy; the RELEASE dispatch only logs.
            public void release() {
                Log.debug(TAG, "  VideoAdPlayer release(), playerInterfaceForIMA = " + player);
                dispatchAdEvent(AD_EVENT_RELEASE, adMediaInfo);
            }

            public void removeCallback(VideoAdPlayer.VideoAdPlayerCallback adPlayerCallback) {

                Log.debug(TAG, "  VideoAdPlayer removeCallback(), videoAdPlayerCallback = " + adPlayerCallback);

                if (videoAdPlayerCallbacks == null) {
                    return;
                }

                videoAdPlayerCallbacks.remove(adPlayerCallback);
            }

            // The player is stopped before the STOP dispatch, which only logs, so the SDK gets no
            // callback for a stop.
            public void stopAd(AdMediaInfo adMediaInfo) {

                if (destroyed) {
                    return;
                }
                Log.debug(TAG, "  VideoAdPlayer stopAd(), playerInterfaceForIMA = " + player);
                if (player == null) {
                    return;
                }

                adStopped = true;

                player.stop();
                dispatchAdEvent(AD_EVENT_STOP, adMediaInfo);
            }
        };

        videoAdPlayer = adPlayer;

        return videoAdPlayer;
    }


    /**
     * Fans one internal event code out to every registered SDK callback. An empty or null list
     * sends nothing.
     */
    private void dispatchCallbacks(int event, AdMediaInfo adMediaInfo, VideoProgressUpdate updateVideoProgress) {

        if (videoAdPlayerCallbacks == null || videoAdPlayerCallbacks.isEmpty()) {
            return;
        }

        int curVolumeProgress;

        for (VideoAdPlayer.VideoAdPlayerCallback callback : videoAdPlayerCallbacks) {
            switch (event) {
                case AD_EVENT_PAUSE:
                    callback.onPause(adMediaInfo);
                    Log.warn(TAG, " onAdEventReceive AD_EVENT_PAUSE ");
                    break;
                case AD_EVENT_END:
                    Log.warn(TAG, " onAdEventReceive AD_EVENT_END ");
                    callback.onEnded(adMediaInfo);
                    break;
                case AD_EVENT_PLAY:
                    callback.onPlay(adMediaInfo);
                    Log.warn(TAG, " onAdEventReceive AD_EVENT_PLAY ");
                    break;
                case AD_EVENT_RELEASE:
                    Log.warn(TAG, " onAdEventReceive AD_EVENT_RELEASE ");
                    break;

                case AD_EVENT_VOLUME_PROGRESS_CHANGE:

                    // This return leaves the whole method, not just the case, so without a player
                    // no callback gets the volume change.
                    if (player == null) {
                        return;
                    }

                    curVolumeProgress = (int) player.getVolume();
                    Log.warn(TAG, " onAdEventReceive AD_EVENT_VOLUME_PROGRESS_CHANGE ，get player volume = " + curVolumeProgress);
                    callback.onVolumeChanged(adMediaInfo, curVolumeProgress);
                    break;

                case AD_EVENT_STOP:
                    Log.warn(TAG, " onAdEventReceive AD_EVENT_STOP ");
                    break;
                case AD_EVENT_PROGRESS_UPDATE:

                    if (updateVideoProgress == null) {
                        return;
                    }
                    callback.onAdProgress(adMediaInfo, updateVideoProgress);
                    break;
                // After onLoaded each callback also gets the current volume, so the SDK starts
                // from the player's real level.
                case AD_EVENT_LOADED:


                    if (player == null) {
                        return;
                    }
                    callback.onLoaded(adMediaInfo);
                    curVolumeProgress = (int) player.getVolume();

                    Log.warn(TAG, " onAdEventReceive AD_EVENT_LOADED ，get player volume = " + curVolumeProgress);
                    callback.onVolumeChanged(adMediaInfo, curVolumeProgress);
                    break;

            }
        }
    }

    /**
     * Passes no progress, so a progress-update code sent through here would reach no callback;
     * progress goes through dispatchCallbacks directly.
     */
    private void dispatchAdEvent(int event, AdMediaInfo adMediaInfo) {
        dispatchCallbacks(event, adMediaInfo, null);
    }


}
