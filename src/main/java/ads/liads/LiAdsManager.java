/*
 * Runs roll advertising for a content player from one server ad description. startAds stores that
 * data and the player context; onAdFinished starts the pre-roll, whose end chains into the jingle;
 * mid-rolls and post-rolls start from detectors, the wall-clock schedule or content completion.
 * Each roll builds a slot selector from a part object, and loadNextSlot and loadNextAd walk its
 * slots, backfill unplayed ones from comm-ad, house-ad and content-pool selectors, and hand each
 * ad to loadIMA or to the house-ad loaders. triggerEventType, the selectors, currentSlot,
 * currentAdObjectDTO and isPlayingAd are shared by the loaders, the IMA listener and the
 * player-event overrides, so each step reads the phase and slot left by the one before. Every roll
 * ends in onRollFinish, which reports onAdProgress to the host listener, while pause and stop
 * reset or end the session.
 */
package ads.liads;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.gson.internal.LinkedTreeMap;
import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp4.libsssv2.ccc.object.liad.liad3.AdObjectDTO;
import com.normedex.mobile.gp4.libsssv2.ccc.object.liad.liad3.LiAds3DTO;
import com.normedex.mobile.gp4.libsssv2.ccc.object.liad.liad3.PartObjDTO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import ads.ima.AdPlaybackController;
import ads.ima.ImaAdController;
import ads.ima.MediaPlayerControl;
import ads.ima.ViewObstruction;
import ads.macro.AdMacroReplacer;
import ad.report.AdReportApi;
import app.util.VersionInfo;
import app.norvilia.NorviLiaApi;
import app.advertising.AdvertisingIdHelper;
import app.advertising.UserAgentHelper;
import app.net.RequestTask;
import app.settings2.SettingManager;
import loadservice.AdUrlsRequest;
import loadmodel.AdUrlResponse;
import app.error.ApiError;
import ads.dto.AdScheduledTime;

/**
 * Several overrides serve as player-event handlers, as their log text and bodies show: hideAd
 * handles playback completion, showAd a player error, release the end of an image ad,
 * updatePosition a prepared player, markAdPlayed an image start, setPosition playhead progress,
 * and onAdFinished starts the pre-roll. Callers must route those player events to these methods
 * for the flow to advance.
 */
public class LiAdsManager implements AdController {
    private static final String TAG = "LiAdsV3";

    /**
     * Current roll phase, returned by getState and passed with every listener callback: 0 jingle,
     * 1 pre-roll, 2 mid-roll, 3 post-roll, as describeTriggerEventType maps them. Each roll loader
     * sets it before building slots and onRollFinish dispatches on it, so changing a loader's
     * value changes what happens when that roll ends.
     */
    private int triggerEventType = 1;
    /**
     * Starts mid-rolls through its callbacks. setScheduleTimes installs a MetaTimeCodeTracker over
     * playhead time codes, and setAdSchedule always clears it before building a MidRollTracker
     * over the wall-clock schedule. setPosition feeds it positions through seekTo, updatePosition
     * and markAdPlayed start it, resumeAd stops it, and a mid-roll's end calls setPlaying(false)
     * on it.
     */
    private PlaybackControl midRollDetector = null;
    /**
     * Time-code path: the result code and value are ignored and any result starts a mid-roll
     * without a schedule counter. Because setScheduleTimes clears the wall-clock schedule, a
     * mid-roll started this way normally has no schedule that could break it.
     */
    private final PlaybackControl.ProgressCallback<Long> midRollTimeCodeCallback = new PlaybackControl.ProgressCallback<Long>() {
        @Override
        public void onProgress(long progress) {
            // nothing to do
        }

        @Override
        public void onResult(int result, Long value) {
            Log.error(TAG, " onMidroll by timeCode");
            loadMidRoll();
        }
    };

    /**
     * Wall-clock ad windows set by setAdSchedule. Null or empty means the channel has no schedule,
     * which turns off roll breaks, in-window content-pool refills, image polling and the legacy
     * poll in setPosition. pause and setScheduleTimes clear it.
     */
    private ArrayList<AdScheduledTime> adScheduleTimes = null;
    /**
     * Non-null only while a schedule-triggered mid-roll runs. isBreakAdFlowByAdScheduledTime
     * trusts its times-up flag over the window check, and onRollFinish and scheduleCheckRunnable
     * read it as well; every reset path sets it to null.
     */
    private MidRollAdFlowTimeCounter midRollAdFlowCounter = null;
    private final PlaybackControl.ProgressCallback<AdScheduledTime> adScheduleCallback = new PlaybackControl.ProgressCallback<AdScheduledTime>() {
        @Override
        public void onProgress(long progress) {
            // nothing to do
        }

        @Override
        public void onResult(int result, AdScheduledTime value) {
            // A fresh counter is made for the matched window before loadMidRoll, so the first
            // loadSingleAd break check already measures that window's duration. The counter starts
            // here, not when the first ad plays.
            midRollAdFlowCounter = new MidRollAdFlowTimeCounter(value);
            Log.error(TAG, " onMidroll by adScheduleTimeCode, create midRollAdFlowTimeCounter " + midRollAdFlowCounter);
            midRollAdFlowCounter.start();
            loadMidRoll();
        }
    };

    /**
     * Slot whose ads are being polled. loadNextAd uses its empty, filled and comm/house flags to
     * choose between polling again, backfilling and moving on; updatePosition and markAdPlayed set
     * it filled once an ad actually plays.
     */
    private AdSlot currentSlot = null;
    /**
     * Selector of the running roll. loadNextSlot takes slots from it, tryToFillSlot and the
     * content-pool paths push borrowed slots back into it, and it holds the played-ad records used
     * by the duplicate checks. Replacing it in the middle of a roll therefore also drops those
     * records.
     */
    private SlotSelector currentRollSlotGetter = null;
    /**
     * Backfill selectors of the running roll: comm-ad slots fill unplayed roll slots, house-ad
     * slots fill unplayed comm-ad slots, and the content pool refills an exhausted roll inside a
     * schedule window. clearRollSlots drops all three together with the roll selector.
     */
    private SlotSelector commAdSlotGetter = null;
    private SlotSelector houseAdSlotGetter = null;
    private SlotSelector contentPoolSlotGetter = null;
    private SlotSelector spareSlotGetter = null;
    /**
     * Pause-banner selector and its current slot, built by getNextAd and drained by getCurrentAd.
     * clearRollSlots leaves both alone, so they survive roll changes.
     */
    private SlotSelector pauseAdSlotGetter = null;
    private AdSlot pauseAdSlot = null;
    /**
     * Corner logo selectors, rebuilt on each getAdList call.
     */
    private SlotSelector logoTRSlotGetter = null;
    private SlotSelector logoBRSlotGetter = null;
    private SlotSelector logoTLSlotGetter = null;
    private SlotSelector logoBLSlotGetter = null;
    /**
     * The maximum ad bitrate in kbps handed to IMA (the user's last bitrate, 9999 when unknown).
     * startAds replaces it.
     */
    private int timeoutMillis = 9999;

    /**
     * Loads one IMA ad. Macros in the VAST URL are replaced with the puid, vast params,
     * advertising id and user agent only when the container has a context; otherwise the raw data
     * string is used. A request is reported, the previous controller is released, and a new
     * ImaAdController loads with a listener whose events drive the rest of the ad. Any exception
     * while setting up, including one from a missing container, is logged and the flow moves on
     * through loadNextAd.
     */
    private void loadIMA(AdObjectDTO adObjectDTO) {
        // After activity destroy or a content player error no ad starts and nothing else is
        // called, so the roll does not report completion either.
        if (isActivityDestroy || isContentMediaPlayerError) {
            return;
        }
        Log.info(TAG, " loadIMA(), id = " + adObjectDTO.getId() + ", space_id = " + adObjectDTO.getSpaceId() + ", unitId = " + adObjectDTO.getUnitId());
        String vastURL = adObjectDTO.getData();
        String finalVastURL = vastURL;
        if (adUrlBuilder == null) {
            adUrlBuilder = new AdMacroReplacer();
        }
        String readPuid = SettingManager.getInstance().getPuid();
        Log.info(TAG, " loadIMA, read puid = " + readPuid);
        if (reportHandler != null) {
            reportHandler.setPuid(readPuid);
        }
        if (adContainer != null && adContainer.getContext() != null) {
            finalVastURL = adUrlBuilder.replaceMacros(readPuid, adContainer.getContext(), vastURL, vastParams, googleAdInfo, UserAgentHelper.getUserAgent(adContainer.getContext()));
        }
        Log.info(TAG, " --> loadIMA() after replace url " + "finalVastURL : " + finalVastURL);
        // Set before the load so that every IMA callback, the duplicate check on LOADED and the
        // event reports read this ad.
        currentAdObjectDTO = adObjectDTO;

        try {
            reportAdLoaded(adObjectDTO);
            // Only one controller is live at a time; the one startAds created, or the one from the
            // previous IMA ad, is destroyed here and replaced.
            releaseImaSdkHandler();
            imaSdkHandler = new ImaAdController();
            // A player provider set through setPlayerSource replaces the MediaPlayerControl given
            // to startAds, for this and later IMA loads.
            if (playerProvider != null) {
                playerControl = playerProvider.getPlayer();
            }
            imaSdkHandler.loadAd2(adContainer.getContext(), finalVastURL, timeoutMillis, adContainer, playerControl, createImaListener());
        } catch (Exception e) {
            Log.warn(TAG, " loadIMA Exception  : " + e.getMessage());
            loadNextAd();
        }
    }

    /**
     * House ad: an ad whose duplicate key, set to the space id in loadSingleAd, is already
     * recorded as played in this roll is skipped. Otherwise it dispatches on media type: images
     * and videos go to their loaders, and any other type is reported with code 9406 and skipped.
     */
    private void loadLiTVAd(final AdObjectDTO adObjectDTO) {
        Log.info(TAG, " loadLiTVAd() , id = " + adObjectDTO.getId() + ", space_id = " + adObjectDTO.getSpaceId() + ", unitId = " + adObjectDTO.getUnitId());
        SlotSelector slotGetter = currentRollSlotGetter;
        if (slotGetter != null && slotGetter.isDuplicateAd(adObjectDTO.getAdIdForDetectDuplicateAd())) {
            Log.error(TAG, " loadLiTVAd() fail, duplicate ! " + adObjectDTO.getId());
            loadNextAd();
            return;
        }
        currentAdObjectDTO = adObjectDTO;
        String mediaType = adObjectDTO.getMediaType();
        if (adObjectDTO.isMediaTypeImage()) {
            loadLiTVImageAd(adObjectDTO);
        } else if (mediaType.equalsIgnoreCase(AdObjectDTO.MEDIA_TYPE_VIDEO)) {
            loadLiTVVideoAd(adObjectDTO);
        } else {
            reportAdNoFill(adObjectDTO, "9406");
            loadNextAd();
        }
    }

    /**
     * Image house ad: the data string goes to the host through onNextAdStart, which raises
     * onAdReady, and the host ends the image by calling release. For a zero duration inside a
     * schedule window, scheduleCheckRunnable polls once per second and calls release itself when
     * the window ends or the mid-roll counter runs out.
     */
    private void loadLiTVImageAd(final AdObjectDTO adObjectDTO) {
        Log.info(TAG, " loadLiTVImageAd() , id = " + adObjectDTO.getId() + ", space_id = " + adObjectDTO.getSpaceId() + ", unitId = " + adObjectDTO.getUnitId());
        final int duration = adObjectDTO.getDuration();
        singleAdListener.onNextAdStart(adObjectDTO.getUnitId(), adObjectDTO.getData(), adObjectDTO);
        // Removing first keeps at most one polling chain, even when an earlier image left one
        // pending. With a nonzero duration, or outside every window, no chain runs.
        mainHandler.removeCallbacks(scheduleCheckRunnable);
        if (duration == 0 && isAdLoaded()) {
            mainHandler.post(scheduleCheckRunnable);
        }
    }

    /**
     * Video house ad: the asset id in the data string is resolved to a playable URL by the ad-URL
     * request, sent with the project code, puid, device type and the fixed media type "others". On
     * success the URL goes to the host through onNextAdStart. An HTTP error, an API failure or an
     * empty URL all end in onError with ERR0x0001004, which notifies onAdError and moves to the
     * next ad.
     */
    private void loadLiTVVideoAd(final AdObjectDTO adObjectDTO) {
        Log.info(TAG, " loadLiTVVideoAd() , id = " + adObjectDTO.getId() + ", space_id = " + adObjectDTO.getSpaceId() + ", unitId = " + adObjectDTO.getUnitId());
        String runMaxerCode = VersionInfo.getInstance().getProjectCode();
        String uuid = SettingManager.getInstance().getPuid();
        String asset = adObjectDTO.getData();
        String deviceType = getDeviceType();
        String mediaType = "others";
        Log.info(TAG, " call getAdURLs API, asset = " + asset + ", puid = " + uuid + ", deviceType = " + deviceType + ", mediaType (client hardcode others) = " + mediaType);
        new AdUrlsRequest().getAdUrls(asset, deviceType, mediaType, uuid, runMaxerCode, new RequestTask.ResultListener<AdUrlResponse, ApiError>() {
            @Override
            public void onHttpError(int resCode, String error) {
                Log.error(TAG, " --> loadLiTVVideoAd() getAdURLs onInternetError = " + error);

                if (singleAdListener != null) {
                    singleAdListener.onError(adObjectDTO, "ERR0x0001004", "LiAdsHouseAdError, getAdURL error  (" + resCode + ", " + error + ")");
                }
            }

            @Override
            public void onFail(ApiError error) {
                Log.error(TAG, " --> loadLiTVVideoAd()  getAdURLs onFail = " + error.getCode() + ", " + error.getMessage());
                if (singleAdListener != null) {
                    singleAdListener.onError(adObjectDTO, "ERR0x0001004", "LiAdsHouseAdError, getAdURL error  (" + error.getCode() + ", " + error.getMessage() + ")");
                }
            }

            @Override
            public void onSuccess(AdUrlResponse adUrlResponse) {
                ArrayList<String> assetURLs = adUrlResponse.getAssetUrls();
                Log.error(TAG, " --> loadLiTVVideoAd() getAdURLs success, assetURLs = " + assetURLs);

                if (singleAdListener != null) {
                    String adURL = adUrlResponse.getUrl();
                    // A null or empty URL is routed through onFail with a made-up ApiError, so it
                    // takes the same error path and message format as a server failure.
                    if (adURL == null || adURL.equals("")) {
                        onFail(new ApiError("ERR0x0001004", "LiAdsHouseAdError, getAdURL error "));
                    } else {
                        singleAdListener.onNextAdStart(adObjectDTO.getUnitId(), adURL, adObjectDTO);
                    }
                }
            }
        });
    }

    /**
     * Idempotent: a second call finds the field null and does nothing. Callers use it before every
     * new load and on every reset.
     */
    private void releaseImaSdkHandler() {
        if (imaSdkHandler != null) {
            imaSdkHandler.destroy();
            imaSdkHandler = null;
            imaListener = null;
        }
    }

    /**
     * Stops the counter's pending ticks before dropping the reference; a null counter is just left
     * null.
     */
    private void destroyMidRollCounter() {
        if (midRollAdFlowCounter != null) {
            midRollAdFlowCounter.destroy();
        }
        midRollAdFlowCounter = null;
    }

    /**
     * Mid-roll: without ads data it still goes through onRollFinish with type 2, so the detector
     * and counter cleanup run. Otherwise it marks an ad as playing, clears the previous roll's
     * selectors and builds the mid-roll selector by ratio. Only when slots exist does it call
     * rollListener.onDone, build the backfill selectors and start the first slot; a miss finishes
     * the roll at once.
     */
    private void loadMidRoll() {
        if (liAds3DTO == null) {
            Log.error(TAG, " loadMidRoll() fail , liads3DTO = null;");
            triggerEventType = 2;
            onRollFinish(triggerEventType);
            return;
        }

        // Set before the selectors are built; when the ratio misses, onRollFinish resets it, so a
        // missed mid-roll turns playing on and off within this one call.
        setPlayingAd(true, "loadMidRoll()");
        Log.debug(TAG, " loadMidRoll() ");
        clearRollSlots();
        triggerEventType = 2;
        PartObjDTO partObjMidRoll = liAds3DTO.getMidrolls();
        this.currentRollSlotGetter = createSlotGetterByRatio(isLive, partObjMidRoll, liAds3DTO.getElements());
        if (currentRollSlotGetter == null || currentRollSlotGetter.isEmpty()) {
            Log.error(TAG, " loadMidRoll() fail , currentRollSlotGetter is empty or null " + currentRollSlotGetter);
            onRollFinish(triggerEventType);
        } else {
            if (rollListener != null) {
                rollListener.onDone();
            }
            loadCommAdAndHouseAd();
            loadNextSlot();
        }
    }

    /**
     * Jingle roll, reached only from onRollFinish after the pre-roll, with isPlayingAd left as the
     * pre-roll set it. loadCommAdAndHouseAd is not called, so after clearRollSlots the comm-ad and
     * house-ad selectors are null and an unfilled jingle slot falls through tryToFillSlot to the
     * next slot.
     */
    private void loadPreRollSlots() {
        if (liAds3DTO == null) {
            triggerEventType = 0;
            onRollFinish(triggerEventType);
            return;
        }

        clearRollSlots();
        triggerEventType = 0;
        PartObjDTO partObjDTO = liAds3DTO.getJingle();
        this.currentRollSlotGetter = createSlotGetterByRatio(isLive, partObjDTO, liAds3DTO.getElements());
        if (currentRollSlotGetter == null || currentRollSlotGetter.isEmpty()) {
            onRollFinish(triggerEventType);
        } else {
            loadNextSlot();
        }
    }

    /**
     * Draws a uniform integer in minRatio..maxRatio inclusive and hits when it does not exceed the
     * ratio. With the 1..10 range used here, ratio 7 hits on 7 of 10 values (70%), a ratio of 0 or
     * less never hits, and 10 or more always hits. maxRatio must not be below minRatio, since
     * Random.nextInt needs a positive bound.
     */
    private boolean isRatioHit(int minPartObjectRatio, int minRatio, int maxRatio) {
        int randomInt = new Random().nextInt(maxRatio - minRatio + 1) + minRatio;
        return randomInt <= minPartObjectRatio;
    }

    /**
     * Builds the backfill chain for a roll whose selector already exists. The comm-ad selector's
     * pop limit is set to the roll selector's getFilling value, and the house-ad selector's limit
     * to the comm-ad selector's getFilling value. Each selector is rolled by ratio; if the comm-ad
     * roll misses, the house-ad selector is not built and stays null.
     */
    private void loadCommAdAndHouseAd() {
        if (liAds3DTO == null) {
            return;
        }
        PartObjDTO dtoCommAd = liAds3DTO.getCommAd();
        PartObjDTO dtoHouseAd = liAds3DTO.getHouseAd();

        this.commAdSlotGetter = createSlotGetterByRatio(isLive, dtoCommAd, liAds3DTO.getElements());
        Log.info(TAG, " loadCommAdAndHouseAd(), commAdSlotGetter = " + commAdSlotGetter);
        if (commAdSlotGetter == null) {
            return;
        }
        commAdSlotGetter.setPopMaxLimit(currentRollSlotGetter.getFilling());

        this.houseAdSlotGetter = createSlotGetterByRatio(isLive, dtoHouseAd, liAds3DTO.getElements());
        Log.info(TAG, " loadCommAdAndHouseAd(), houseAdSlotGetter = " + houseAdSlotGetter);
        if (houseAdSlotGetter == null) {
            return;
        }
        houseAdSlotGetter.setPopMaxLimit(commAdSlotGetter.getFilling());
    }

    /**
     * Returns null when the part is missing, the element map is null or empty, the ratio roll
     * misses, or the SlotSelector constructor throws; callers treat null like an empty selector.
     * The ratio is rolled again on every call, so repeated calls for the same part can give
     * different results.
     */
    private SlotSelector createSlotGetterByRatio(boolean isLive, PartObjDTO partObjDTO, LinkedTreeMap<String, AdObjectDTO> elementMap) {
        if (partObjDTO == null) {
            return null;
        }
        if (elementMap == null || elementMap.isEmpty()) {
            return null;
        }
        boolean isHit = isRatioHit(partObjDTO.getPartobjRatio(), 1, 10);
        if (!isHit) {
            Log.error(TAG, " create " + partObjDTO.getPartObjType() + " Getter fail, ratio = " + partObjDTO.getPartobjRatio());
            return null;
        }
        try {
            return new SlotSelector(isLive, partObjDTO, elementMap);
        } catch (Exception e) {
            Log.warn(TAG, " createSlotGetterByRatio e : " + e.getMessage());
            return null;
        }
    }

    /**
     * Same checks as createSlotGetterByRatio without the ratio roll. It is used for the content
     * pool, so whether the pool is available does not depend on chance.
     */
    private SlotSelector createSlotGetterIgnoreRatio(boolean isLive, PartObjDTO partObjDTO, LinkedTreeMap<String, AdObjectDTO> elementMap) {
        if (partObjDTO == null) {
            return null;
        }
        if (elementMap == null || elementMap.isEmpty()) {
            return null;
        }
        try {
            return new SlotSelector(isLive, partObjDTO, elementMap);
        } catch (Exception e) {
            Log.warn(TAG, " createSlotGetterIgnoreRatio e : " + e.getMessage());
            return null;
        }
    }

    /**
     * Drops only the roll and backfill selectors. currentSlot, the pause and logo selectors and
     * the schedule state are kept, so callers that need a clean slot reset it themselves.
     */
    private void clearRollSlots() {
        currentRollSlotGetter = null;
        commAdSlotGetter = null;
        houseAdSlotGetter = null;
        contentPoolSlotGetter = null;
    }

    /**
     * Finds the schedule window that contains the current wall-clock time. Entries are scanned in
     * list order, unknown types are skipped and the first match wins. A mid-roll window's start is
     * delayed by the mid-roll reqTimeshift, and both bounds are exclusive. Example: start
     * 12:00:00, shift 30 and end 12:05:00 match only strictly between 12:00:30 and 12:05:00.
     * Post-roll windows count here.
     */
    private AdScheduledTime getNowAdScheduledTime() {
        boolean isListEmpty = adScheduleTimes == null || adScheduleTimes.isEmpty();
        if (isListEmpty) {
            Log.error(TAG, " getNowAdScheduledTime fail, it is empty ");
            return null;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss"); // log use
        long currentTime = System.currentTimeMillis(); // current time
        for (AdScheduledTime time : adScheduleTimes) {
            if (time.getType() == -1) {
                continue; // skip unknown type
            }
            long startTime = time.getStartTime();
            if (liAds3DTO != null) {
                if (time.getType() == 0) {
                    PartObjDTO partObj = liAds3DTO.getMidrolls();
                    if (partObj != null) {
                        int requestShift = partObj.getReqTimeshift();
                        // Seconds to milliseconds: a shift of 30 moves the start by 30000 ms. Only
                        // the start moves, so a shift longer than the window leaves that window
                        // unreachable.
                        long shiftMilleSeconds = requestShift * 1000;
                        startTime = startTime + shiftMilleSeconds;
                    }
                }
            }
            long endTime = time.getEndTime();
            if (currentTime < endTime) {
                if (currentTime > startTime) {
                    // for debug
                    Log.debug(TAG, " getNowAdScheduledTime success"
                            + ", currentTime (" + dateFormat.format(new Date(currentTime)) + ")"
                            + " in range (" + dateFormat.format(new Date(startTime)) + " ~ " + dateFormat.format(new Date(endTime)) + ")"
                            + ", adType : " + time.getTypeName());
                    return time;
                }
            }
        }
        // for debug
        Log.error(TAG, " getNowAdScheduledTime fail, current time not in range ");
        return null;
    }

    /**
     * Same scan as getNowAdScheduledTime but with post-roll entries skipped too, so the playhead
     * poll in setPosition can only find mid-roll windows here.
     */
    private AdScheduledTime getNowAdScheduledTimeExceptPostRoll() {
        boolean isListEmpty = adScheduleTimes == null || adScheduleTimes.isEmpty();
        if (isListEmpty) {
            Log.error(TAG, " getNowAdScheduledTime fail, it is empty ");
            return null;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss"); // log use
        long currentTime = System.currentTimeMillis(); // current time
        for (AdScheduledTime time : adScheduleTimes) {
            if (time.getType() == -1) {
                continue; // skip unknown type
            }
            if (time.getType() == 1) {
                continue;
            }
            long startTime = time.getStartTime();
            if (liAds3DTO != null) {
                if (time.getType() == 0) {
                    PartObjDTO partObj = liAds3DTO.getMidrolls();
                    if (partObj != null) {
                        int requestShift = partObj.getReqTimeshift();
                        long shiftMilleSeconds = requestShift * 1000;
                        startTime = startTime + shiftMilleSeconds;
                    }
                }
            }
            long endTime = time.getEndTime();
            if (currentTime < endTime) {
                if (currentTime > startTime) {
                    // for debug
                    Log.debug(TAG, " getNowAdScheduledTime success"
                            + ", currentTime (" + dateFormat.format(new Date(currentTime)) + ")"
                            + " in range (" + dateFormat.format(new Date(startTime)) + " ~ " + dateFormat.format(new Date(endTime)) + ")"
                            + ", adType : " + time.getTypeName());
                    return time;
                }
            }
        }
        // for debug
        Log.error(TAG, " getNowAdScheduledTime fail, current time not in range ");
        return null;
    }

    /**
     * Decides whether the running roll must stop, in this order: no schedule never breaks; a
     * running mid-roll counter decides alone by its times-up flag; outside every window the roll
     * breaks when the post-roll window has ended or is missing, continues when the roll is a
     * post-roll, and breaks otherwise; inside a window it continues. loadSingleAd asks this before
     * every ad.
     */
    private boolean isBreakAdFlowByAdScheduledTime() {
        boolean adScheduledTimesEmpty = adScheduleTimes == null || adScheduleTimes.isEmpty();
        if (adScheduledTimesEmpty) {
            Log.info(TAG, " isBreakAdFlowByAdScheduledTime = false, adScheduleTimes == null or empty " + adScheduleTimes + ", maybe not playout channel, do not break ad");
            return false;
        }

        // if midRollAdFlowTimeCounter not null, use it to determine break ad or not
        if (midRollAdFlowCounter != null) {
            boolean isTimesUp = midRollAdFlowCounter.isTimesUp();
            if (isTimesUp) {
                Log.error(TAG, " isBreakAdFlowByAdScheduledTime = " + isTimesUp + ", midRollAdFlowTimeCounter != null , isTimesUp = " + isTimesUp + ", break ad flow");
            } else {
                Log.info(TAG, " isBreakAdFlowByAdScheduledTime = " + isTimesUp + ", midRollAdFlowTimeCounter != null , isTimesUp = " + isTimesUp);
            }
            return isTimesUp;
        }

        // not in a scheduled time range, check whether the post-roll end time is exceeded
        if (!isAdLoaded()) {
            boolean isOver = isCurrentTimeExceedPostRollEndTime();
            if (isOver) {
                Log.error(TAG, " isBreakAdFlowByAdScheduledTime = true, isCurrentTimeExceedPostRollEndTime = true, break ad flow");
                return true;
            }
            if (triggerEventType == 3) {
                Log.warn(TAG, " isBreakAdFlowByAdScheduledTime return false, because current time may not exceed the Post-Roll start time");
                return false;
            }
            Log.error(TAG, " isBreakAdFlowByAdScheduledTime return true, not in schedule range, trigger event type = " + this.triggerEventType);
            return true;
        }

        // in scheduled time, allow continue ad flow
        Log.debug(TAG, " isBreakAdFlowByAdScheduledTime return false, in ad schedule range");
        return false;
    }

    /**
     * Only the first post-roll entry is used. No schedule or no post-roll entry counts as
     * exceeded; otherwise the current time must be at or after its end. Example: an end of
     * 22:00:00 gives true from 22:00:00.000 onward.
     */
    private boolean isCurrentTimeExceedPostRollEndTime() {
        if (adScheduleTimes == null || adScheduleTimes.isEmpty()) {
            return true;
        }
        AdScheduledTime postrollAdSchedule = null;
        for (AdScheduledTime time : this.adScheduleTimes) {
            if (time.getType() == 1) {
                postrollAdSchedule = time;
                break;
            }
        }
        if (postrollAdSchedule == null) {
            Log.error(TAG, " isCurrentTimeExceedPostRollEndTime return true, because postrollAdSchedule not found");
            return true;
        }
        long currentTime = System.currentTimeMillis();
        long adEndTime = postrollAdSchedule.getEndTime();
        if (currentTime >= adEndTime) {
            Log.warn(TAG, " isCurrentTimeExceedPostRollEndTime return true, because currentTime( " + currentTime + " ) > adEndTime ( " + adEndTime + " )");
            return true;
        }
        Log.warn(TAG, " isCurrentTimeExceedPostRollEndTime return false,  currentTime( " + currentTime + " ) > adEndTime ( " + adEndTime + " )");
        return false;
    }

    /**
     * Gate for every ad of a roll. The schedule break check comes first, so a roll stops before
     * its next ad even when the slot still holds ads; it clears the selectors and currentSlot and
     * finishes through onRollFinish. The duplicate key is reset to the space id here, and the IMA
     * LOADED event may replace it later. An empty schema is skipped. An unknown schema is reported
     * as 9404 and goes through onError, which notifies the host and moves on.
     */
    private void loadSingleAd(AdObjectDTO adObjectDTO) {
        if (isActivityDestroy || isContentMediaPlayerError) {
            Log.error(TAG, " loadSingleAd fail, isActivityDestroy = " + isActivityDestroy);
            return;
        }
        if (isBreakAdFlowByAdScheduledTime()) {
            Log.error(TAG, " isBreakAdFlowByAdScheduledTime = true, break ad flow, currentSlot set to null ");
            clearRollSlots();
            // With currentSlot null, a later loadNextAd goes to loadNextSlot, and with the roll
            // selector cleared that ends in onRollFinish instead of playing a leftover ad.
            currentSlot = null;
            onRollFinish(triggerEventType);
            return;
        }
        Log.info(TAG, " loadSingleAd() , adObj = " + adObjectDTO.toString() + "\n");
        adObjectDTO.setAdIdForDetectDuplicateAd(adObjectDTO.getSpaceId());
        if (adObjectDTO.isSchemaEmpty()) {
            Log.error(TAG, " loadSingleAd() fail, schema = empty -> loadNextAd() ");
            loadNextAd();
            return;
        }

        if (adObjectDTO.isLiTVHouseAd()) {
            loadLiTVAd(adObjectDTO);
        } else if (adObjectDTO.isIMA()) {
            loadGoogleAdIdBeforeLoadIMA(adObjectDTO);
        } else {
            reportAdNoFill(adObjectDTO, "9404");
            if (singleAdListener != null) {
                singleAdListener.onError(adObjectDTO, "ERR0x0001002", "LiAdsMetaError, unknown schema error");
            }
        }
    }

    /**
     * Loads the post-roll. Without ads data it reports completion right away, at position 0, and
     * does not use onRollFinish. The break counter is always dropped, so that mid-roll timing
     * cannot end a post-roll.
     */
    private void loadPostRoll() {
        if (liAds3DTO == null) {
            Log.error(TAG, " loadPostRoll fail , liads3DTO = null;");
            triggerEventType = 3;
            midRollAdFlowCounter = null;
            setPlayingAd(false, " loadPostRoll but liAds3DTO = null");
            if (adEventListener != null) {
                adEventListener.onAdProgress(triggerEventType, 0);
            }

            return;
        }

        setPlayingAd(true, "loadPostRoll");
        Log.debug(TAG, " loadPostRoll");
        midRollAdFlowCounter = null;
        clearRollSlots();
        triggerEventType = 3;
        PartObjDTO partObjDTO = liAds3DTO.getPostrolls();
        // Unlike loadMidRoll, a post-roll does not call rollListener.onDone.
        this.currentRollSlotGetter = createSlotGetterByRatio(isLive, partObjDTO, liAds3DTO.getElements());
        if (currentRollSlotGetter == null || currentRollSlotGetter.isEmpty()) {
            onRollFinish(triggerEventType);
        } else {
            loadCommAdAndHouseAd();
            loadNextSlot();
        }
    }

    /**
     * The advertising id is fetched once and cached in googleAdInfo for later IMA ads. When the
     * fetch fails, IMA still loads with googleAdInfo left null for the macro step. loadIMA checks
     * the destroy and error flags again, which matters if they change before the callback runs.
     */
    private void loadGoogleAdIdBeforeLoadIMA(final AdObjectDTO adObjectDTO) {
        if (isActivityDestroy || isContentMediaPlayerError) {
            return;
        }
        if (googleAdInfo != null) {
            Log.info(TAG, " loadGoogleAdIdBeforeLoadIMA() cache success, info.id : " + googleAdInfo.getAdvertisingId() + ", isLimitAdTrackingEnabled = " + googleAdInfo.isLimitAdTrackingEnabled());
            this.loadIMA(adObjectDTO);
        } else {
            AdvertisingIdHelper.fetchAdvertisingId(this.adContainer.getContext(), new AdvertisingIdHelper.AdvertisingIdCallback() {
                @Override
                public void onError(String msg) {
                    Log.warn(TAG, " loadGoogleAdIdBeforeLoadIMA onGoogleAdInfoCallback onFail, exception : " + msg);
                    loadIMA(adObjectDTO);
                }

                @Override
                public void onSuccess(AdvertisingIdHelper.AdvertisingIdInfo info) {
                    Log.info(TAG, " loadGoogleAdIdBeforeLoadIMA() success, info.id : " + info.getAdvertisingId() + ", isLimitAdTrackingEnabled = " + info.isLimitAdTrackingEnabled());
                    googleAdInfo = info;
                    loadIMA(adObjectDTO);
                }
            });
        }
    }

    /**
     * Needs a non-null currentSlot, which each caller has checked. A slot that yields no ad is
     * given up and the next slot is taken.
     */
    private void loadNextAdByCurrentSlot() {
        AdObjectDTO adObjectDTO = currentSlot.pollAd();
        if (adObjectDTO == null) {
            Log.error(TAG, " loadNextAdByCurrentSlot() fail, adObjectDTO is null , loadNextSlot()");
            loadNextSlot();
            return;
        }
        loadSingleAd(adObjectDTO);
    }

    /**
     * Advances the roll. While the roll selector has slots, it takes the next one and plays it
     * through loadNextAd. Once the selector is exhausted inside a schedule window, and the ads
     * data has content-pool element ids, it refills from the content pool; otherwise, or outside
     * every window, the roll ends through onRollFinish.
     */
    private void loadNextSlot() {
        if (isActivityDestroy || isContentMediaPlayerError) {
            Log.error(TAG, " loadNextSlot fail, isActivityDestroy = " + isActivityDestroy
                    + ", isContentMediaPlayerError = " + isContentMediaPlayerError + " ");
            return;
        }

        if (currentRollSlotGetter != null) {
            if (!this.currentRollSlotGetter.isEmpty()) {
                this.currentSlot = currentRollSlotGetter.nextSlot();
                Log.warn(TAG, " loadNextSlot(), popSlot success, currentSlot = " + this.currentSlot);
                // Entering through loadNextAd means onAdComplete is also sent when a slot starts,
                // not only after an ad ends.
                loadNextAd();
                return;
            }

            // get from ContentPool
            if (currentRollSlotGetter != null) {
                if (isAdLoaded()) {
                    LiAds3DTO liAds3DTO = this.liAds3DTO;
                    if (liAds3DTO != null) {
                        PartObjDTO objContentPool = liAds3DTO.getContentPool();
                        if (objContentPool != null && objContentPool.getElementIds() != null
                                && !objContentPool.getElementIds().isEmpty()) {
                            // The content-pool selector is rebuilt once it runs dry, and the
                            // roll's played-ad records are cleared at the same time, so pool ads
                            // may repeat within a long window. tryToFillSlot pushes one pool slot
                            // into the roll selector and calls back here, so refilling goes on
                            // until the pool or the window checks stop it.
                            boolean isCreate = contentPoolSlotGetter == null || contentPoolSlotGetter.isEmpty();
                            if (isCreate) {
                                contentPoolSlotGetter = createSlotGetterIgnoreRatio(isLive, this.liAds3DTO.getContentPool(), this.liAds3DTO.getElements());
                                // clear played AdId when content pool ad re-play
                                currentRollSlotGetter.clearDuplicateAds();
                            }
                            // must call tryToFillSlot in this case
                            if (contentPoolSlotGetter != null && !contentPoolSlotGetter.isEmpty()) {
                                tryToFillSlot(contentPoolSlotGetter);
                                return;
                            }
                        }
                        // Reached when the pool has no element ids, or its selector could not be
                        // built or is empty; the roll then ends below.
                        Log.error(TAG, " server content pool is null !!");
                    }
                }
            }

            // handle rollSlot is empty (no any good ad id for roll ad)
            onRollFinish(triggerEventType);

        } else {
            onRollFinish(triggerEventType);
        }

    }

    /**
     * Ends a roll according to its type. The jingle's end clears isPlayingAd and reports progress
     * with the playhead position, which completes the pre-roll chain. The pre-roll's end starts
     * the jingle instead of reporting. Mid-roll and post-roll ends first try to continue with the
     * content pool while the schedule allows and report only when that fails: mid-roll with the
     * playhead position, post-roll with 0. An unknown type reports ERR0x0001007.
     */
    private void onRollFinish(int triggerEventType) {
        switch (triggerEventType) {
            case 0:
                isScheduledRoll = false;
                Log.warn(TAG, " onRollFinish TRIGGER_EVENT_TYPE_JINGLE (" + triggerEventType + ")");
                setPlayingAd(false, " onRollFinish() -> TRIGGER_EVENT_TYPE_JINGLE");
                if (adEventListener != null) {
                    Log.warn(TAG, " onAllAdsComplete TRIGGER_EVENT_TYPE_JINGLE (" + triggerEventType + ")");
                    adEventListener.onAdProgress(triggerEventType, playheadPosition);
                }
                break;
            // Mid-roll: the detector gets setPlaying(false) before any content-pool attempt. With
            // a running counter, the pool is tried only while time remains; once time is up, or
            // the pool fails, the counter is destroyed. Without a counter, the pool is tried only
            // inside a window.
            case 2:
                Log.warn(TAG, " onRollFinish TRIGGER_EVENT_TYPE_MIDROLL (" + triggerEventType + ")");
                boolean hasAdScheduleAtMidRoll = (adScheduleTimes != null && !adScheduleTimes.isEmpty());
                if (hasAdScheduleAtMidRoll) {
                    isScheduledRoll = false;
                }
                if (midRollDetector != null) {
                    midRollDetector.setPlaying(false);
                }

                // check whether ContentPool ads can still be played here
                if (midRollAdFlowCounter != null) {
                    if (!midRollAdFlowCounter.isTimesUp() && tryToCreateContentPool()) {
                        return;
                    }
                    Log.error(TAG, " destroy midRollAdFlowTimeCounter ");
                    destroyMidRollCounter();
                } else {
                    Log.error(TAG, " onRollFinish, midroll , midRollAdFlowTimeCounter never created, check schedule");
                    if (isAdLoaded()) {
                        Log.error(TAG, " onMidRollFinish currentRollSlotGetter = " + currentRollSlotGetter + ", contentPoolSlotGetter = " + contentPoolSlotGetter);
                        if (tryToCreateContentPool()) {
                            return;
                        }
                    }
                }
                midRollAdFlowCounter = null; // set null after tryToCreateContentPool
                setPlayingAd(false, " onRollFinish() -> TRIGGER_EVENT_TYPE_MIDROLL");
                if (adEventListener != null) {
                    Log.warn(TAG, " onAllAdsComplete TRIGGER_EVENT_TYPE_MIDROLL (" + triggerEventType + ")");
                    adEventListener.onAdProgress(triggerEventType, playheadPosition);
                }

                break;
            case 3:
                Log.warn(TAG, " onRollFinish TRIGGER_EVENT_TYPE_POSTROLL (" + triggerEventType + ")");
                boolean hasAdScheduleAtPostRoll = (adScheduleTimes != null && !adScheduleTimes.isEmpty());
                if (hasAdScheduleAtPostRoll) {
                    isScheduledRoll = false;
                }

                // check whether ContentPool ads can still be played here
                if (isAdLoaded()) {
                    Log.error(TAG, " onPostrollFinish currentRollSlotGetter = " + currentRollSlotGetter + ", contentPoolSlotGetter = " + contentPoolSlotGetter);
                    boolean tryToCreateResult = tryToCreateContentPool();
                    if (tryToCreateResult) {
                        return;
                    }
                }

                // When the in-window attempt did not run or failed, one more attempt is made while
                // the post-roll window has not ended. This needs a schedule with a post-roll
                // entry, since the check counts a missing one as ended. True means a new roll
                // started, so completion is not reported yet.
                if (!isCurrentTimeExceedPostRollEndTime()) {
                    Log.error(TAG, " onPostrollFinish but isCurrentTimeExceedPostRollEndTime() = false");
                    boolean tryToCreateResult = tryToCreateContentPool();
                    if (tryToCreateResult) {
                        return;
                    }
                }

                setPlayingAd(false, " onRollFinish() -> TRIGGER_EVENT_TYPE_POSTROLL");
                if (adEventListener != null) {
                    Log.warn(TAG, " onAllAdsComplete TRIGGER_EVENT_TYPE_POSTROLL (3");
                    adEventListener.onAdProgress(triggerEventType, 0);
                }
                break;
            // When the pre-roll finishes, the jingle loads next, and the jingle's own end (type 0)
            // sends the progress report.
            case 1:
                Log.warn(TAG, " onRollFinish TRIGGER_EVENT_TYPE_PREROLL (" + triggerEventType + ")");
                loadPreRollSlots();
                break;
            default:
                Log.warn(TAG, " onRollFinish UNKNOWN_EVENT (" + triggerEventType + ")");
                setPlayingAd(false, " onRollFinish() -> TRIGGER_EVENT_TYPE UNKNOWN!! ");
                if (adEventListener != null) {
                    adEventListener.onAdError("ERR0x0001007", "LiAdsProgrammerError, unknown triggerEventType error");
                }
                break;
        }
    }

    /**
     * Continues a finished roll with the content pool, but only when the roll selector is null or
     * empty. The pool selector, built without a ratio roll, becomes the roll selector itself, so
     * contentPoolSlotGetter is reset, played-ad records are cleared so pool ads may play again,
     * and loadNextSlot starts it. Returns false when there is no pool, the roll selector still has
     * slots, or the pool gives no slots.
     */
    private boolean tryToCreateContentPool() {
        if (liAds3DTO != null && liAds3DTO.getContentPool() != null) {
            if (currentRollSlotGetter == null || currentRollSlotGetter.isEmpty()) {
                currentRollSlotGetter = createSlotGetterIgnoreRatio(isLive, liAds3DTO.getContentPool(), liAds3DTO.getElements());
                contentPoolSlotGetter = null;
                if (currentRollSlotGetter == null || currentRollSlotGetter.isEmpty()) {
                    // handle rollSlot is empty (no any good ad id for roll ad)
                    Log.error(TAG, " tryToCreateContentPool, no some roll ad,  but content pool is null or empty, create fail ");
                    return false;
                }
                Log.debug(TAG, " tryToCreateContentPool, create success");
                currentRollSlotGetter.clearDuplicateAds();
                loadNextSlot();
                return true;
            }
        }
        return false;
    }

    /**
     * Pause banner: the pause selector is rebuilt with a fresh ratio roll on every call, its next
     * slot is kept in pauseAdSlot, and the first ad of that slot is returned. getCurrentAd
     * continues from the kept slot. Null means no ads data, a ratio miss, no slots or an empty
     * slot.
     */
    @Override
    public AdObjectDTO getNextAd() {
        LiAds3DTO liAds = this.liAds3DTO;
        if (liAds == null) {
            return null;
        }
        PartObjDTO partObjDTO = liAds.getPauseAd();
        this.pauseAdSlotGetter = createSlotGetterByRatio(isLive, partObjDTO, liAds.getElements());
        if (partObjDTO != null) {
            // check params
            Log.info(TAG, "getPauseBanner elementSampling = " + liAds.getPauseAd().getElementSampling());
            Log.info(TAG, "getPauseBanner getElementIds = " + liAds.getPauseAd().getElementIds());
        }
        if (pauseAdSlotGetter == null || pauseAdSlotGetter.isEmpty()) {
            Log.warn(TAG, " getPauseBanner pauseAdSlotGetter : " + pauseAdSlotGetter);
            return null;
        } else {
            Log.warn(TAG, " getPauseBanner slot : " + pauseAdSlotGetter.toString());
            this.pauseAdSlot = pauseAdSlotGetter.nextSlot();
            if(this.pauseAdSlot == null){
                return null;
            }
            return this.pauseAdSlot.pollAd();
        }
    }

    /**
     * Takes one slot from the given backfill selector and pushes it back into the current roll
     * selector, so loadNextSlot pops it next. A null, empty or exhausted backfill selector just
     * advances to the next roll slot. The method therefore always ends in loadNextSlot.
     */
    private void tryToFillSlot(SlotSelector slotGetter) {
        if (slotGetter == null || slotGetter.isEmpty()) {
            Log.error(TAG, " tryToFillSlot error commAdOrHouseAdSlotGetter = (" + slotGetter + ")");
            loadNextSlot();
            return;
        }
        AdSlot commAdOrHouseAdSlot = slotGetter.nextSlot();
        if (commAdOrHouseAdSlot != null) {
            Log.warn(TAG, " tryToFillSlot success commAdOrHouseAdSlot = (" + commAdOrHouseAdSlot + ")");
            // restoreSlot puts the borrowed slot into the roll selector. The following
            // loadNextSlot then plays it as if it were a normal roll slot.
            currentRollSlotGetter.restoreSlot(commAdOrHouseAdSlot);
            loadNextSlot();
        } else {
            Log.error(TAG, " tryToFillSlot error commAdOrHouseAdSlot = (" + commAdOrHouseAdSlot + ")");
            loadNextSlot();
        }
    }

    /**
     * Adds at most one ad, the first of the selector's next slot, and returns the same list. A
     * null or empty selector, a missing slot or an empty slot leaves the list unchanged.
     */
    private ArrayList<AdObjectDTO> appendNextAd(SlotSelector slotGetter, ArrayList<AdObjectDTO> adList) {
        if (slotGetter != null && !slotGetter.isEmpty()) {
            AdSlot slot = slotGetter.nextSlot();
            if (slot == null) {
                return adList;
            }
            AdObjectDTO adObjectDTO = slot.pollAd();
            if (adObjectDTO == null) {
                return adList;
            }
            adList.add(adObjectDTO);
        }
        return adList;
    }

    /**
     * Moves to the next ad and decides how. It always releases the IMA controller and the report
     * tracker first, then returns if the flow is stopped. Otherwise onAdComplete is sent, and: no
     * slot takes the next slot; a slot with ads polls again; an empty slot with a played ad moves
     * on; an unplayed roll slot borrows a comm-ad slot; an unplayed comm-ad slot borrows a
     * house-ad slot; an unplayed house-ad slot moves on. Example: a roll slot whose only IMA ad
     * returned no ad is empty and unfilled, so a comm-ad slot is tried.
     */
    private void loadNextAd() {
        releaseImaSdkHandler();
        // The tracker is reset even when the flow is stopped, so getPlaybackInfo returns null
        // until the next IMA ad fills it.
        clearAdTracker();
        if (isActivityDestroy || isContentMediaPlayerError) {
            Log.error(TAG, " loadNextAd fail, isActivityDestroy = " + isActivityDestroy);
            return;
        }
        if (adEventListener != null) {
            adEventListener.onAdComplete();
        }
        if (currentSlot == null) {
            Log.error(TAG, " loadNextAd() fail, currentSlot is null, loadNextSlot() ");
            loadNextSlot();
            return;
        }
        boolean isEmptySlot = currentSlot.isEmpty();
        if (!isEmptySlot) {
            loadNextAdByCurrentSlot();
            return;
        }
        boolean isFilledSlot = currentSlot.isFilled();
        if (isFilledSlot) {
            loadNextSlot();
            return;
        }
        boolean isCommOrHouse = currentSlot.isCommOrHouse();
        if (!isCommOrHouse) {
            tryToFillSlot(commAdSlotGetter);
            return;
        }

        boolean isCommAd = currentSlot.isCommAd();
        if (isCommAd) {
            tryToFillSlot(houseAdSlotGetter);
        } else {
            loadNextSlot();
        }
    }

    @Override
    public boolean isPlayingAd() {
        return isPlayingAd;
    }

    /**
     * The single place where isPlayingAd changes, with the caller's name logged. The flag steers
     * the player-event handlers: during an ad, completion, errors and progress act on the ad;
     * otherwise they act on content.
     */
    private void setPlayingAd(boolean isPlayingAdExpected, String who) {
        Log.info(TAG, " setIsPlayingAd (" + isPlayingAdExpected + "), who = " + who);
        isPlayingAd = isPlayingAdExpected;
    }

    /**
     * Each report helper below skips a null ad or a missing report handler and sends the ad's
     * title, unit id and space id to the handler method called in its body. The helper names do
     * not always match those methods, so go by the body.
     */
    private void reportDuplicateAd(AdObjectDTO adObjectDTO) {
        if (adObjectDTO == null || reportHandler == null) {
            return;
        }
        reportHandler.reportDuplicateAd(adObjectDTO.getTitle(), adObjectDTO.getUnitId(), adObjectDTO.getSpaceId());
    }

    private void reportAdError(AdObjectDTO adObjectDTO, String errorCode) {
        if (adObjectDTO == null || reportHandler == null) {
            return;
        }
        reportHandler.reportError(adObjectDTO.getTitle(), adObjectDTO.getUnitId(), adObjectDTO.getSpaceId(), errorCode);
    }

    /**
     * Sent as a video-click report; playAd calls it.
     */
    private void reportAdClosed(AdObjectDTO adObjectDTO) {
        if (adObjectDTO == null || reportHandler == null) {
            return;
        }
        reportHandler.reportVideoClick(adObjectDTO.getTitle(), adObjectDTO.getUnitId(), adObjectDTO.getSpaceId());
    }

    /**
     * Sent as an image-impression report; prepareAd calls it.
     */
    private void reportAdMute(AdObjectDTO adObjectDTO) {
        if (adObjectDTO == null || reportHandler == null) {
            return;
        }
        reportHandler.reportImgImpression(adObjectDTO.getTitle(), adObjectDTO.getUnitId(), adObjectDTO.getSpaceId());
    }

    /**
     * Sent as an image-click report; bindAd calls it.
     */
    private void reportAdDetailShown(AdObjectDTO adObjectDTO) {
        if (adObjectDTO == null || reportHandler == null) {
            return;
        }
        reportHandler.reportImgClick(adObjectDTO.getTitle(), adObjectDTO.getUnitId(), adObjectDTO.getSpaceId());
    }

    /**
     * Video impression for house video ads, sent from updatePosition when the player is prepared;
     * IMA impressions go through reportAdStarted instead.
     */
    private void reportAdPrepared(AdObjectDTO adObjectDTO) {
        if (adObjectDTO == null || reportHandler == null) {
            return;
        }
        reportHandler.reportVideoImpression(adObjectDTO.getTitle(), adObjectDTO.getUnitId(), adObjectDTO.getSpaceId());
    }

    /**
     * Schema-error report with a code: 9404 for an unknown schema, 9406 for an unknown house-ad
     * media type.
     */
    private void reportAdNoFill(AdObjectDTO adObjectDTO, String errorCode) {
        if (adObjectDTO == null || reportHandler == null) {
            return;
        }
        reportHandler.reportSchemaError(adObjectDTO.getTitle(), adObjectDTO.getUnitId(), adObjectDTO.getSpaceId(), errorCode);
    }

    private void reportAdClicked(AdObjectDTO adObjectDTO) {
        if (adObjectDTO == null || reportHandler == null) {
            return;
        }
        reportHandler.reportClick(adObjectDTO.getTitle(), adObjectDTO.getUnitId(), adObjectDTO.getSpaceId());
    }

    private void reportAdCompleted(AdObjectDTO adObjectDTO) {
        if (adObjectDTO == null || reportHandler == null) {
            return;
        }
        reportHandler.reportComplete(adObjectDTO.getTitle(), adObjectDTO.getUnitId(), adObjectDTO.getSpaceId());
    }

    private void reportAdStarted(AdObjectDTO adObjectDTO) {
        if (adObjectDTO == null || reportHandler == null) {
            return;
        }
        reportHandler.reportImpression(adObjectDTO.getTitle(), adObjectDTO.getUnitId(), adObjectDTO.getSpaceId());
    }

    private void reportAdNoAdResponse(AdObjectDTO adObjectDTO) {
        if (adObjectDTO == null || reportHandler == null) {
            return;
        }
        reportHandler.reportNoAd(adObjectDTO.getTitle(), adObjectDTO.getUnitId(), adObjectDTO.getSpaceId());
    }

    /**
     * Request report, sent in loadIMA before the controller is created; reportAdLoadedOk sends the
     * matching serve report on the LOADED event.
     */
    private void reportAdLoaded(AdObjectDTO adObjectDTO) {
        if (adObjectDTO == null || reportHandler == null) {
            return;
        }
        reportHandler.reportRequest(adObjectDTO.getTitle(), adObjectDTO.getUnitId(), adObjectDTO.getSpaceId());
    }

    private void reportAdLoadedOk(AdObjectDTO adObjectDTO) {
        if (adObjectDTO == null || reportHandler == null) {
            return;
        }
        reportHandler.reportServe(adObjectDTO.getTitle(), adObjectDTO.getUnitId(), adObjectDTO.getSpaceId());
    }

    /**
     * Sent as a VIP-skip report; setCurrentAd calls it.
     */
    private void reportAdExpired(AdObjectDTO adObjectDTO) {
        if (adObjectDTO == null || reportHandler == null) {
            return;
        }
        reportHandler.reportVipSkip(adObjectDTO.getTitle(), adObjectDTO.getUnitId(), adObjectDTO.getSpaceId());
    }

    /**
     * Next pause-banner ad: polls the slot kept by getNextAd and, once that slot is empty, takes
     * another slot from the pause selector. Without an earlier getNextAd the selector is null, and
     * this returns null.
     */
    @Override
    public AdObjectDTO getCurrentAd() {
        if (liAds3DTO == null) {
            Log.error(TAG, " getFillPauseBanner() fail, liAds3DTO = null");
            return null;
        }

        if (pauseAdSlot == null || pauseAdSlot.isEmpty()) {
            Log.info(TAG, " getFillPauseBanner, currentPauseAdSlot = " + pauseAdSlot + ", popNewSlot");
            if (pauseAdSlotGetter == null) {
                Log.info(TAG, " getFillPauseBanner, pauseAdSlotGetter is null, popNewSlot fail");
                return null;
            }
            this.pauseAdSlot = pauseAdSlotGetter.nextSlot();
            if(this.pauseAdSlot == null){
                Log.error(TAG, " getFillPauseBanner fail, popSlot null");
                return null;
            }
        }
        AdObjectDTO adObj = pauseAdSlot.pollAd();
        Log.info(TAG, " getFillPauseBanner nextAdObj = " + adObj);
        return adObj;
    }

    /**
     * Handles the end of an image ad, from the host or from scheduleCheckRunnable, by moving to
     * the next ad. It is ignored when no ad is playing.
     */
    @Override
    public void release() {
        Log.info(TAG, " playerEvent :  onInStreamImageAdComplete, isPlayingAd = " + isPlayingAd);
        if (isPlayingAd) {
            loadNextAd();
        }
    }

    /**
     * Handles a completed seek. The detector is stopped only for content without a schedule while
     * no ad plays; with a schedule, or during an ad, nothing happens. updatePosition or
     * markAdPlayed start the detector again.
     */
    @Override
    public void resumeAd() {
        Log.error(TAG, " playerEvent : onPlayerSeekCompleted isPlayingAd = " + isPlayingAd);
        boolean hasAdSchedule = adScheduleTimes != null && !adScheduleTimes.isEmpty();
        if (hasAdSchedule) {
            return;
        }
        if (isPlayingAd) {
            return;
        }
        if (midRollDetector != null) {
            midRollDetector.stop();
        }
    }

    /**
     * Starts the roll that the current wall-clock window asks for: a mid-roll window loads the
     * mid-roll and a post-roll window the post-roll. Without a schedule it reports ERR0x0001008,
     * and outside every window it reports mid-roll completion at the playhead position.
     * adEventListener must be set, since it is called without a null check.
     */
    @Override
    public void skipAd() {
        Log.warn(TAG, " loadAdByScheduledTime ");
        boolean isListEmpty = adScheduleTimes == null || adScheduleTimes.isEmpty();
        if (isListEmpty) {
            adEventListener.onAdError("ERR0x0001008", "LiAdsMetaError, playout time_code or time_code_duration error");
            return;
        }
        AdScheduledTime currentAdScheduledTime = getNowAdScheduledTime();
        if (currentAdScheduledTime == null) {
            Log.error(TAG, " loadAdByScheduledTime currentAdScheduledTime = null,  onAllAdsComplete " + describeTriggerEventType(2));
            adEventListener.onAdProgress(2, playheadPosition);
        } else {
            int adTpe = currentAdScheduledTime.getType();
            switch (adTpe) {
                case 0:
                    loadMidRoll();
                    break;
                case 1:
                    loadPostRoll();
                    break;
                case -1:
                    Log.error(TAG, " loadAdByScheduledTime currentAdScheduledTime adTpe = AD_TYPE_UNKNONWN, onAllAdsComplete " + describeTriggerEventType(2));
                    adEventListener.onAdProgress(2, playheadPosition);
                    break;
            }
        }
    }

    private String describeAdObject(AdObjectDTO adObjectDTO) {
        if (adObjectDTO == null) {
            return " AdObjectDTO is null ";
        }
        return " AdObjectDTO: " + adObjectDTO.getTitle()
                + ", space_id = " + adObjectDTO.getSpaceId()
                + ", schema = " + adObjectDTO.getSchema()
                + ", media_type = " + adObjectDTO.getMediaType();
    }

    /**
     * Reads the isTablet boolean resource through the ad container, so it needs the container that
     * stop clears.
     */
    private String getDeviceType() {
        if (adContainer.getResources().getBoolean(com.normedex.mobile.gp.litv.R.bool.isTablet)) {
            return "pad";
        }
        return "mobile";
    }

    private String describeTriggerEventType(int triggerEventType) {
        switch (triggerEventType) {
            case 0:
                return "TRIGGER_EVENT_TYPE_JINGLE";
            case 1:
                return "TRIGGER_EVENT_TYPE_PREROLL";
            case 2:
                return "TRIGGER_EVENT_TYPE_MIDROLL";
            case 3:
                return "TRIGGER_EVENT_TYPE_POSTROLL";
            default:
                return "unknown trigger event type";
        }
    }

    private void clearAdTracker() {
        adTracker = null;
    }

    /**
     * Report data for one IMA ad: onAdUrlReceive sets the media URL, and LOADED sets the tag, unit
     * id, ad system and duration. loadNextAd drops it, and getPlaybackInfo returns it or null.
     */
    private NorviLiaApi.ReportData.ReportDataBuilder adTracker = null;

    private NorviLiaApi.ReportData.ReportDataBuilder getOrCreateAdTracker() {
        if (adTracker == null) {
            adTracker = new NorviLiaApi.ReportData.ReportDataBuilder();
        }
        return adTracker;
    }

    @Override
    public void setCurrentAd(AdObjectDTO adObjectDTO) {
        reportAdExpired(adObjectDTO);
    }

    /**
     * Handles playback completion. During an IMA ad with a live controller, the controller is told
     * that the player completed, and the flow continues when the listener's ALL_ADS_COMPLETED case
     * calls loadNextAd. For a house ad, or without a controller, the next ad loads directly. When
     * content completes, the playhead is reset to 0 and the post-roll starts.
     */
    @Override
    public void hideAd() {
        Log.info(TAG, " playerEvent :  onPlayerComplete(), isPlayingAd = " + isPlayingAd + ", currentPlayingAd = " + describeAdObject(currentAdObjectDTO) + ", imaSdkHandler = " + imaSdkHandler);
        if (isPlayingAd) {
            if (currentAdObjectDTO != null && currentAdObjectDTO.isIMA() && imaSdkHandler != null) {
                imaSdkHandler.onPlayerCompleted();
            } else {
                loadNextAd();
            }
        } else {
            playheadPosition = 0;
            loadPostRoll();
        }
    }

    /**
     * Replaces the macro replacer that loadIMA would otherwise create on first use.
     */
    @Override
    public void setPlayerListener(AdMacroReplacer playerListener) {
        this.adUrlBuilder = playerListener;
    }

    /**
     * Registers with the controller that exists at call time; loadIMA replaces the controller for
     * each IMA ad, so the registration stays with that one controller.
     */
    @Override
    public void setAdViewListener(ViewObstruction adViewListener) {
        if (imaSdkHandler != null) {
            imaSdkHandler.addFriendlyObstruction(adViewListener);
        }
    }

    /**
     * The provider must not be null, since it is dereferenced at once; its event reporting is
     * switched on here.
     */
    @Override
    public void setOverlayProvider(AdReportApi provider) {
        this.reportHandler = provider;
        provider.setFlurryEnabled(true);
    }

    /**
     * Seeks during an ad are ignored, so the stored content position is kept for the progress
     * reports.
     */
    @Override
    public void seekTo(long milliseconds) {
        Log.info(TAG, " playerEvent : onPlayerSeekTo (" + milliseconds + ") isPlayingAd = " + isPlayingAd);
        if (isPlayingAd) {
            return;
        }
        this.playheadPosition = milliseconds;
    }

    @Override
    public int getState() {
        return triggerEventType;
    }

    /**
     * Handles a player error. During an ad it skips to the next one; otherwise the content-error
     * flag stops every loader until startAds or onAdStart clears it.
     */
    @Override
    public void showAd() {
        if (isPlayingAd) {
            Log.error(TAG, " playerEvent : onPlayerError ,load next ad");
            loadNextAd();
        } else {
            Log.error(TAG, " playerEvent : onPlayerError , isContentMediaPlayerError set true");
            isContentMediaPlayerError = true;
        }
    }

    @Override
    public void prepareAd(AdObjectDTO adObjectDTO) {
        reportAdMute(adObjectDTO);
    }

    /**
     * Returns the start position set through setPositionMillis; clearAd sets it back to 0.
     */
    @Override
    public long getDuration() {
        return startPosition;
    }

    /**
     * Resets per-content state: IMA controller, client data, schedule, counter, image polling, ads
     * data, current ad and slot. The playhead becomes -1 and isPlayingAd false. The listener,
     * report handler, container, player and destroy flag are kept. startAds calls it first.
     */
    @Override
    public void pause() {
        lastAdUrl = "";
        releaseImaSdkHandler();
        if (reportHandler != null) {
            reportHandler.setClientData("");
        }
        if (midRollAdFlowCounter != null) {
            midRollAdFlowCounter.destroy();
        }
        playheadPosition = -1;
        adScheduleTimes = null;
        Log.error(TAG, " midRollAdFlowTimeCounter set null from resetLiAdsData ");
        midRollAdFlowCounter = null;
        mainHandler.removeCallbacks(scheduleCheckRunnable);
        setPlayingAd(false, "resetLiAdsData()");
        channelId = "";
        liAds3DTO = null;
        currentAdObjectDTO = null;
        currentSlot = null;
    }

    @Override
    public void setAdTag(String contentId) {
        this.contentId = contentId;
    }

    @Override
    public String getAdId() {
        return contentId;
    }

    /**
     * Time-code mode: clears the wall-clock schedule and counter, then, when the ads data has a
     * mid-roll part, builds a MetaTimeCodeTracker over the codes shifted by reqTimeshift. Example:
     * codes [600, 1200] with shift 5 become [605, 1205]. A null list removes the detector; without
     * ads data or a mid-roll part the existing detector is kept.
     */
    @Override
    public void setScheduleTimes(ArrayList<Integer> timeCodes) {
        Log.warn(TAG, " setMidRollTimeCodes (" + timeCodes + ")");
        adScheduleTimes = null;
        Log.error(TAG, " midRollAdFlowTimeCounter set null from setMidRollTimeCodes ");
        midRollAdFlowCounter = null;
        if (liAds3DTO != null && liAds3DTO.getMidrolls() != null) {
            if (timeCodes == null) {
                midRollDetector = null;
                return;
            }
            PartObjDTO midRollPartObj = liAds3DTO.getMidrolls();
            int requestShift = 0;
            if (midRollPartObj != null) {
                requestShift = midRollPartObj.getReqTimeshift();
            }
            ArrayList<Integer> shiftedTimeCodes = new ArrayList<>();
            for (Integer timeCode : timeCodes) {
                shiftedTimeCodes.add(Integer.valueOf(timeCode.intValue() + requestShift));
            }
            midRollDetector = new MetaTimeCodeTracker(midRollPartObj.getMinInterval(), shiftedTimeCodes, midRollTimeCodeCallback);
            return;
        }
        Log.error(TAG, " TomTrace setMidRollTimeCodes fail , liAds3DTO = " + liAds3DTO);
        if (liAds3DTO != null) {
            Log.error(TAG, " TomTrace setMidRollTimeCodes fail , liAds3DTO.getMidrolls = " + liAds3DTO);
        }
    }

    /**
     * Mid-roll rewind value from the ads data, only during the mid-roll phase; 0 in any other
     * phase or without ads data.
     */
    @Override
    public int getStatus() {
        if (triggerEventType != 2) {
            Log.error(TAG, " getCurrentPartObjRewind() return 0, triggerEventType is not midroll, triggerEventType = " + triggerEventType);
            return 0;
        }
        LiAds3DTO liAds = this.liAds3DTO;
        if (liAds == null) {
            Log.error(TAG, " getCurrentPartObjRewind() return 0, liAds3DTO is null ");
            return 0;
        }
        PartObjDTO midRollPartObj = liAds.getMidrolls();
        if (midRollPartObj == null) {
            Log.error(TAG, " getCurrentPartObjRewind return 0, mid-roll part object isnull ");
            return 0;
        }
        int rewind = midRollPartObj.getRewind();
        Log.debug(TAG, " getCurrentPartObjRewind return " + rewind);
        return rewind;
    }

    /**
     * Handles activity destroy. isActivityDestroy is not reset by startAds or pause, so every
     * later load returns early. The container and player are dropped, and the IMA controller and
     * counter are torn down.
     */
    @Override
    public void stop() {
        Log.error(TAG, " onActivityDestroy() , isPlayingAd = " + isPlayingAd());
        isActivityDestroy = true;
        lastAdUrl = "";
        releaseImaSdkHandler();
        currentAdObjectDTO = null;
        adContainer = null;
        playerControl = null;
        setPlayingAd(false, " onActivityDestroy");
        if (midRollAdFlowCounter != null) {
            midRollAdFlowCounter.destroy();
        }
        midRollAdFlowCounter = null;
    }

    @Override
    public void setCallback(AdDoneCallback rollListener) {
        this.rollListener = rollListener;
    }

    @Override
    public void setSlotName(String vastParams) {
        this.vastParams = vastParams;
    }

    @Override
    public void playAd(AdObjectDTO adObjectDTO) {
        reportAdClosed(adObjectDTO);
    }

    /**
     * Starts the pre-roll. Without ads data it reports completion at once. When the ratio misses
     * or no slots exist, it goes straight on to the jingle through onRollFinish.
     */
    @Override
    public void onAdFinished() {
        if (liAds3DTO == null) {
            Log.error(TAG, " loadPreroll() fail, liAds3DTO is null");
            triggerEventType = 1;
            setPlayingAd(false, " loadPreRoll(), but LiAds3DTO is null");
            if (adEventListener != null) {
                adEventListener.onAdProgress(triggerEventType, 0);
            }
            return;
        }

        setPlayingAd(true, " loadPreRoll()");
        // Marks a roll in progress for setPosition's elapsed-time counting; the jingle's end
        // resets it.
        isScheduledRoll = true;
        clearRollSlots();
        triggerEventType = 1;
        PartObjDTO partObjDTO = liAds3DTO.getPrerolls();
        this.currentRollSlotGetter = createSlotGetterByRatio(isLive, partObjDTO, liAds3DTO.getElements());
        if (currentRollSlotGetter == null || currentRollSlotGetter.isEmpty()) {
            Log.error(TAG, " loadPreroll() fail, currentRollSlotGetter is empty or null " + currentRollSlotGetter + ", " + describeTriggerEventType(2));
            onRollFinish(triggerEventType);
        } else {
            Log.warn(TAG, " loadPreroll() ");
            // Comm-ad and house-ad selectors are built only after currentRollSlotGetter is known
            // to be non-null and non-empty, because loadCommAdAndHouseAd reads its filling
            // without a null check. Keep that order in every roll loader.
            loadCommAdAndHouseAd();
            loadNextSlot();
        }
    }

    /**
     * Force-stops a playing ad: the player is stopped, the IMA controller released and the counter
     * dropped, then progress is reported for the current phase with the playhead position. Slots
     * and selectors are kept. Ignored when no ad is playing.
     */
    @Override
    public void reset() {
        if (!isPlayingAd) {
            Log.error(TAG, " forceStopAd blocked, cause by isPlayingAd = " + isPlayingAd);
            return;
        }
        Log.debug(TAG, " forceStopAd ");
        if (playerControl != null) {
            playerControl.stop();
        }
        lastAdUrl = "";
        releaseImaSdkHandler();
        if (currentAdObjectDTO != null && currentAdObjectDTO.isLiTVHouseAd()) {
            currentAdObjectDTO.isMediaTypeImage();
            if (currentAdObjectDTO.isMediaTypeVideo()) {
                if (playerControl != null) {
                    playerControl.stop();
                }
            }
        }
        midRollAdFlowCounter = null;
        setPlayingAd(false, "forceStopAd()");
        if (adEventListener != null) {
            Log.error(TAG, " forceStopAd(), onAllAdsComplete " + describeTriggerEventType(triggerEventType));
            adEventListener.onAdProgress(triggerEventType, playheadPosition);
        }
    }

    /**
     * Clears the content id, start position and pending state; the ad flow and schedule are left
     * as they are.
     */
    @Override
    public void clearAd() {
        contentId = null;
        startPosition = 0;
        pendingState = null;
    }

    /**
     * Sets both the start position returned by getDuration and the playhead sent with
     * onAdProgress.
     */
    @Override
    public void setPositionMillis(long position) {
        startPosition = position;
        playheadPosition = position;
    }

    /**
     * Prepares a new content session, with pause resetting the old state first. A null listener
     * throws. A null container, player or ads data is reported through onAdError with its own code
     * and leaves no ads data, so later roll loaders report completion at once. On success the ads
     * data, timeout, live flag and channel are stored, the report handler gets the channel and
     * device type, a fresh IMA controller is made so overlays can be registered before the first
     * ad, and listener.onAdSkipped is called last.
     */
    @Override
    public void startAds(boolean isLive, String channelId, int timeoutMillis, LiAds3DTO liAds3DTO, ViewGroup adContainer,
            MediaPlayerControl playerControl, AdEventListener listener) throws IllegalArgumentException {
        pause();
        adEventListener = listener;
        isContentMediaPlayerError = false;
        if (listener == null) {
            throw new IllegalArgumentException(" IllegalArgumentException : OnAdEventListener = null ");
        }
        if (adContainer == null) {
            listener.onAdError("ERR0x0001005", "LiAdsProgrammerError, IMA adUiContainer is null");
            return;
        }
        if (playerControl == null) {
            listener.onAdError("ERR0x0001006", "LiAdsProgrammerError, player interface is null");
            return;
        }
        if (liAds3DTO == null) {
            adEventListener = listener;
            listener.onAdError("ERR0x0001001", "LiAdsMetaError, LiAds object null");
            return;
        }
        this.liAds3DTO = liAds3DTO;
        // initPartObjType runs once per session, before any selector reads the part objects.
        liAds3DTO.initPartObjType();
        lastPlayerTime = 0;
        scheduleElapsedMillis = 0;
        isScheduledRoll = false;
        isContentMediaPlayerError = false;
        setPlayingAd(false, " setLiAds()");
        this.timeoutMillis = timeoutMillis;
        this.isLive = isLive;
        this.channelId = channelId;
        if (reportHandler != null) {
            reportHandler.setClientData(channelId);
            if (adContainer.getResources().getBoolean(com.normedex.mobile.gp.litv.R.bool.isTablet)) {
                reportHandler.setDeviceType("pad");
            } else {
                reportHandler.setDeviceType("mobile");
            }
        }
        this.adContainer = adContainer;
        this.playerControl = playerControl;
        releaseImaSdkHandler();
        Log.error(TAG, " midRollAdFlowTimeCounter set to null");
        midRollAdFlowCounter = null;
        imaSdkHandler = new ImaAdController();
        listener.onAdSkipped();
    }

    /**
     * Wraps the player UI view as a friendly obstruction on the current controller. Nothing
     * happens before startAds creates one, and a controller that loadIMA creates later does not
     * receive it.
     */
    @Override
    public void registerVideoControlsOverlay(View view) {
        if (imaSdkHandler != null) {
            ViewObstruction obstruction = new ViewObstruction(0, "player ui", view);
            imaSdkHandler.addFriendlyObstruction(obstruction);
        }
    }

    @Override
    public void setPlayerSource(AdPlayerProvider playerProvider) {
        this.playerProvider = playerProvider;
    }

    /**
     * Drops only the ads data; later loaders then report completion without ads.
     */
    @Override
    public void hideOverlay() {
        liAds3DTO = null;
    }

    /**
     * Handles an image ad start. During an ad the slot is marked filled, so loadNextAd moves on
     * instead of backfilling, and the ad's duplicate key is recorded. The detector is then
     * started, and the exception thrown when there is no detector is swallowed.
     */
    @Override
    public void markAdPlayed(AdObjectDTO adObjectDTO) {
        Log.info(TAG, " playerEvent :  onImageStart " + adObjectDTO);
        if (isPlayingAd) {
            if (currentSlot != null) {
                currentSlot.setFilled(true);
                if (currentAdObjectDTO != null) {
                    if (currentRollSlotGetter != null) {
                        currentRollSlotGetter.recordPlayedAd(currentAdObjectDTO.getAdIdForDetectDuplicateAd());
                    }
                }
            }
        }
        try {
            midRollDetector.start();
        } catch (Exception e) {
        }
    }

    /**
     * Corner logos: each selector is rebuilt by ratio and gives at most one ad, collected in the
     * order TR, TL, BR, BL. Returns null when there is no ads data or no logo came out.
     */
    @Override
    public ArrayList<AdObjectDTO> getAdList() {
        LiAds3DTO liAds = this.liAds3DTO;
        if (liAds == null) {
            Log.error(TAG, " getLogos() fail, liAds3DTO is null");
            return null;
        }
        logoBLSlotGetter = createSlotGetterByRatio(isLive, liAds.getLogoBL(), liAds3DTO.getElements());
        logoTLSlotGetter = createSlotGetterByRatio(isLive, liAds3DTO.getLogoTL(), liAds3DTO.getElements());
        logoBRSlotGetter = createSlotGetterByRatio(isLive, liAds3DTO.getLogoBR(), liAds3DTO.getElements());
        logoTRSlotGetter = createSlotGetterByRatio(isLive, liAds3DTO.getLogoTR(), liAds3DTO.getElements());
        ArrayList<AdObjectDTO> logoList = new ArrayList<>();
        logoList = appendNextAd(logoTRSlotGetter, logoList);
        logoList = appendNextAd(logoTLSlotGetter, logoList);
        logoList = appendNextAd(logoBRSlotGetter, logoList);
        logoList = appendNextAd(logoBLSlotGetter, logoList);
        if (logoList.isEmpty()) {
            Log.error(TAG, " getLogos() fail, logoList.isEmpty()");
            return null;
        }
        return logoList;
    }

    /**
     * To be notified of creative/ad events register a video event monitoring listener
     */
    private AdPlaybackController.CustomAdEventListener imaListener;

    /**
     * Builds the IMA callbacks and keeps them in imaListener. Errors and events are ignored once
     * the activity is destroyed or content has failed; cancels are reported in any case.
     */
    private AdPlaybackController.CustomAdEventListener createImaListener() {
        imaListener = new AdPlaybackController.CustomAdEventListener() {

            @Override
            public void onAdError(AdError adError) {
                if (isActivityDestroy || isContentMediaPlayerError) {
                    return;
                }
                AdError.AdErrorCode error = adError.getErrorCode();
                String errorMessage = adError.getMessage();
                Log.error("ImaSdk", " IMA Event : onAdError() : (" + error + ", " + errorMessage + ")");
                // The controller is released before any reporting, so the error path never reuses
                // it, and the next IMA ad gets a new one.
                releaseImaSdkHandler();
                // No-ad outcomes (asset not found, empty response, unknown response, or error
                // number 303) are reported as no-ad and skipped without telling the host. Every
                // other error is reported with its number and passed on through onError, which
                // calls onAdError.
                switch (error) {
                    case VAST_ASSET_NOT_FOUND:
                    case VAST_EMPTY_RESPONSE:
                    case UNKNOWN_AD_RESPONSE: {
                        Log.error(TAG, " ImaSdk onAdError (" + error + ", " + errorMessage + ") , modify to NoAd event");
                        reportAdNoAdResponse(currentAdObjectDTO);
                        singleAdListener.onNoAd(currentAdObjectDTO);
                    }
                    break;
                    default:
                        int errorNum = error.getErrorNumber();
                        switch (errorNum) {
                            case 303:
                                Log.error(TAG, " ImaSdk onAdError (" + errorNum + ", " + errorMessage + ") , modify to NoAd event");
                                reportAdNoAdResponse(currentAdObjectDTO);
                                singleAdListener.onNoAd(currentAdObjectDTO);
                                break;
                            default:
                                Log.error(TAG, " ImaSdk onAdError (" + errorNum + ", " + errorMessage + ")");
                                reportAdError(currentAdObjectDTO, errorNum + "");
                                singleAdListener.onError(currentAdObjectDTO, error + "", errorMessage);
                                break;
                        }
                        break;
                }
            }

            @Override
            public void onAdUrlReceive(String url) {
                if (isActivityDestroy || isContentMediaPlayerError) {
                    Log.error("ImaSdk", " IMA Event : onAdUrlReceive() url : " + url + ", " + "but isActivityDestroy = " + isActivityDestroy);
                    return;
                }
                // Tracker updates are best effort; a failure here must not stop the URL from
                // reaching the host.
                try {
                    getOrCreateAdTracker()
                            .setMediaUrl(url);
                } catch (Exception e) {
                }

                // Kept for the media_url field of later IMA event reports, and cleared on
                // ALL_ADS_COMPLETED. onNextAdStart then raises onAdReady with this URL, which
                // needs currentAdObjectDTO to be set.
                lastAdUrl = url;
                Log.debug("ImaSdk", " IMA Event : onAdUrlReceive() url : " + url);
                singleAdListener.onNextAdStart(currentAdObjectDTO.getUnitId(), url, currentAdObjectDTO);
            }

            @Override
            public void onAdCanceled(Ad ad) {
                Log.warn("ImaSdk", " onAdCanceled : " + ad);
                reportImaEvent("ImaAdCanceled", ad, lastAdUrl);
            }

            @Override
            public void onAdEvent(AdEvent adEvent) {
                if (isActivityDestroy || isContentMediaPlayerError) {
                    return;
                }
                final AdEvent.AdEventType eventType = adEvent.getType();
                final Ad ad = adEvent.getAd();
                switch (eventType) {
                    // The duplicate key becomes the IMA ad id joined to the creative id with "##".
                    // This replaces the space id set in loadSingleAd, so that the same creative
                    // served through different spaces is caught.
                    case LOADED: {
                        if (ad != null && currentAdObjectDTO != null) { // read ima Ad Id , for detect duplicate ad
                            String adIdForDetectDuplicateAd = ad.getAdId() + "##" + ad.getCreativeId();
                            Log.debug(TAG, " IMA Event : LOADED, setAdIdForDetectDuplicateAd (" + adIdForDetectDuplicateAd + ")");
                            currentAdObjectDTO.setAdIdForDetectDuplicateAd(adIdForDetectDuplicateAd);
                        }

                        // Checked after the key has been replaced, so the IMA ad and creative ids
                        // decide. A duplicate is reported and skipped without starting the
                        // controller.
                        if (currentAdObjectDTO != null && currentRollSlotGetter != null && currentRollSlotGetter.isDuplicateAd(currentAdObjectDTO.getAdIdForDetectDuplicateAd())) {
                            Log.error(TAG, " Ima Event : LOADED, adId duplicate : " + currentAdObjectDTO.getAdIdForDetectDuplicateAd());
                            reportDuplicateAd(currentAdObjectDTO);
                            loadNextAd();
                            return;
                        }

                        // Same best-effort tracker update as in onAdUrlReceive; the serve report
                        // and the start follow even when it throws.
                        try {
                            getOrCreateAdTracker()
                                    .setTag(currentAdObjectDTO.getSchema())
                                    .setUnitId(currentAdObjectDTO.getUnitId())
                                    .setAdSystem(ad.getAdSystem())
                                    .setDuration((int) ad.getDuration());
                        } catch (Exception e) {
                        }
                        reportAdLoadedOk(currentAdObjectDTO);
                        // Playback starts only here, after the duplicate check has passed.
                        imaSdkHandler.start();
                    }
                    break;
                    // An impression goes both to the IMA event report and to the ad report
                    // handler.
                    case STARTED: {
                        reportImaEvent("ImaAdImpression", ad, lastAdUrl);
                        reportAdStarted(currentAdObjectDTO);
                    }
                    break;
                    case SKIPPED: {
                        reportImaEvent("ImaAdSkipped", ad, lastAdUrl);
                    }
                    break;
                    case FIRST_QUARTILE: {
                        reportImaEvent("ImaAdFirstQuartile", ad, lastAdUrl);
                    }
                    break;
                    case MIDPOINT: {
                        reportImaEvent("ImaAdMidPoint", ad, lastAdUrl);
                    }
                    break;
                    case THIRD_QUARTILE: {
                        reportImaEvent("ImaAdThirdQuartile", ad, lastAdUrl);
                    }
                    break;
                    case CLICKED: {
                        reportAdClicked(currentAdObjectDTO);
                    }
                    break;
                    // End of the IMA ad: the URL used for event reports is cleared and the flow
                    // moves to the next ad, which also releases this controller.
                    case ALL_ADS_COMPLETED: {
                        lastAdUrl = "";
                        loadNextAd();
                    }
                    break;
                    // COMPLETED only reports; moving on waits for ALL_ADS_COMPLETED.
                    case COMPLETED: {
                        reportImaEvent("ImaAdComplete", ad, lastAdUrl);
                        reportAdCompleted(currentAdObjectDTO);
                    }
                    break;
                    default:
                        break;
                }
            }
        };
        return imaListener;
    }

    /**
     * Sends one IMA event to the report handler as JSON. It carries the current ad's title, unit
     * id and space id (empty strings when there is no ad), the IMA ad's system, id, title,
     * description and duration, the media URL, and a brand|model|device|hardware string. Nothing
     * is sent without a handler or an IMA ad, or when the IMA ad's title is "video" in any letter
     * case.
     */
    private void reportImaEvent(String event, Ad ad, String mediaUrl) {
        if (reportHandler == null) {
            Log.error("ImaSdk", " report " + event + " fail, reportHandler is null");
            return;
        }
        if (ad == null) {
            Log.error("ImaSdk", " report " + event + " fail, ad is null");
            return;
        }
        String unitId = "";
        String title = "";
        String spaceId = "";
        if (currentAdObjectDTO != null) {
            unitId = currentAdObjectDTO.getUnitId();
            title = currentAdObjectDTO.getTitle();
            spaceId = currentAdObjectDTO.getSpaceId();
        }
        if (ad.getTitle() != null && ad.getTitle().equalsIgnoreCase("video")) {
            Log.info("ImaSdk", " reportFlurry blocked, ad title is " + ad.getTitle() + ", do not report useless ad to flurry");
            return;
        }
        try {
            JSONObject params = new JSONObject();
            // liads
            params.put("liad_title", title);
            params.put("liad_unit_id", unitId);
            params.put("liad_space_id", spaceId);
            // ima
            params.put("ad_system", ad.getAdSystem());
            params.put("ad_id", ad.getAdId());
            params.put("ad_title", ad.getTitle());
            params.put("ad_description", ad.getDescription());
            params.put("media_url", mediaUrl);
            params.put("duration", ad.getDuration());
            // client
            String modelInfo = Build.BRAND + "|" + Build.MODEL + "|" + android.os.Build.DEVICE + "|" + Build.HARDWARE;
            params.put("model_info", modelInfo);
            reportHandler.reportFlurry(event, params);
        } catch (JSONException e) {
            Log.error("ImaSdk", " report " + event + " fail, JSONException, e : " + e.getMessage());
        } catch (Exception e) {
            Log.error("ImaSdk", " report " + event + " fail, Exception, e : " + e.getMessage());
        }
    }

    /**
     * True when the current wall-clock time lies in any known schedule window, with mid-roll
     * starts shifted; false without a schedule. Roll breaks, content-pool refills and image
     * polling rest on it, and each call reads the clock again.
     */
    @Override
    public boolean isAdLoaded() {
        AdScheduledTime item = getNowAdScheduledTime();
        return item != null;
    }

    @Override
    public void bindAd(AdObjectDTO adObjectDTO) {
        reportAdDetailShown(adObjectDTO);
    }

    /**
     * Handles a prepared player. During an ad the slot is marked filled and the duplicate key
     * recorded, and a house video ad gets its impression report. In the mid-roll phase the
     * detector is started.
     */
    @Override
    public void updatePosition(long position) {
        Log.info(TAG, " playerEvent :  onPlayerPrepared, isPlayingAd = " + isPlayingAd);
        if (isPlayingAd) {
            if (currentSlot != null) {
                currentSlot.setFilled(true);
                // record played ad id
                if (currentAdObjectDTO != null) {
                    if (currentRollSlotGetter != null) {
                        currentRollSlotGetter.recordPlayedAd(currentAdObjectDTO.getAdIdForDetectDuplicateAd());
                    }
                }
            }

            if (currentAdObjectDTO != null && currentAdObjectDTO.isLiTVHouseAd() && currentAdObjectDTO.isMediaTypeVideo()) {
                reportAdPrepared(currentAdObjectDTO);
            }
        }
        if (triggerEventType == 2) {
            if (midRollDetector != null) {
                midRollDetector.start();
            }
        }
    }

    /**
     * Passes the mode value to the IMA controller as a volume change; ignored without a
     * controller.
     */
    @Override
    public void setMode(int mode) {
        if (imaSdkHandler != null) {
            imaSdkHandler.onPlayerVolumeChange(mode);
        }
    }

    @Override
    public NorviLiaApi.ReportData.ReportDataBuilder getPlaybackInfo() {
        return adTracker;
    }

    /**
     * Clears the content-error flag, so loaders may run again after showAd set it.
     */
    @Override
    public void onAdStart() {
        isContentMediaPlayerError = false;
    }

    @Override
    public void reportAdStart() {
        Log.debug(TAG, " inPlayerScreenOn isPlayingAd = " + isPlayingAd + ", currentPlayingAd = " + currentAdObjectDTO);
    }

    /**
     * Handles playhead progress. During an IMA ad the position goes to the controller, and during
     * any ad the content playhead is left alone. For content, the playhead is stored and passed to
     * the detector. When a schedule exists but no detector, a legacy poll runs: once more than
     * 1000 ms of playback has built up, the non-post-roll window check runs, the total resets, and
     * a mid-roll starts when the time is inside a window.
     */
    @Override
    public void setPosition(long milliSeconds) {
        if (isPlayingAd) {
            if (currentAdObjectDTO != null && currentAdObjectDTO.isIMA()) {
                if (imaSdkHandler != null) {
                    imaSdkHandler.onPlayerProgress(milliSeconds);
                }
            }
            return;
        }
        this.playheadPosition = milliSeconds;
        if (midRollDetector != null) {
            midRollDetector.seekTo(milliSeconds);
        }

        // check liTV ad flow time
        boolean isListEmpty = adScheduleTimes == null || adScheduleTimes.isEmpty();
        if (!isListEmpty) {
            if (midRollDetector != null) {
                midRollDetector.seekTo(milliSeconds);
            } else {
                // Example: with lastPlayerTime 4000, calls at 4500 and 5200 add 500 and 700, so
                // the total of 1200 passes 1000 and the window is checked on the next call.
                // Counting stops while isScheduledRoll is set, so a roll started here is not
                // triggered again until its end resets the flag.
                if (scheduleElapsedMillis > 1000) {
                    AdScheduledTime item = getNowAdScheduledTimeExceptPostRoll();
                    scheduleElapsedMillis = 0;
                    if (item != null) {
                        int adType = item.getType();
                        switch (adType) {
                            case 0:
                                Log.warn(TAG, " AD_TYPE_MIDROLL inAdScheduleTimeRange, loadMidRoll()");
                                isScheduledRoll = true;
                                loadMidRoll();
                                break;
                            case 1:
                                Log.warn(TAG, " AD_TYPE_POSTROLL inAdScheduleTimeRange, loadPostRoll()");
                                isScheduledRoll = true;
                                loadPostRoll();
                                break;
                        }
                    }
                }

                if (!isScheduledRoll) {
                    long elapsedTime = milliSeconds - lastPlayerTime;
                    scheduleElapsedMillis = scheduleElapsedMillis + elapsedTime;
                }
                lastPlayerTime = milliSeconds;
            }
        }
    }

    @Override
    public void start() {
        Log.debug(TAG, " inPlayerScreenOff isPlayingAd = " + isPlayingAd + ", currentPlayingAd = " + currentAdObjectDTO);
    }

    /**
     * True only when an ad is current and it is an image.
     */
    @Override
    public boolean hasNextAd() {
        if (currentAdObjectDTO == null) {
            return false;
        }
        return currentAdObjectDTO.isMediaTypeImage();
    }

    /**
     * Returns the current ad; it stays set after its roll until pause, stop or the next ad.
     */
    @Override
    public AdObjectDTO peekAd() {
        if (currentAdObjectDTO == null) {
            Log.info(TAG, " getCurrentAdObjectDTO() currentPlayingAd is null ");
            return null;
        }
        Log.info(TAG, " getCurrentAdObjectDTO() "
                + currentAdObjectDTO.getTitle()
                + ", space_id = " + currentAdObjectDTO.getSpaceId()
                + ", schema = " + currentAdObjectDTO.getSchema()
                + ", media_type = " + currentAdObjectDTO.getMediaType());
        return currentAdObjectDTO;
    }

    /**
     * Wall-clock mode: drops the detector and counter, stores a copy of the list, then filters and
     * shifts the caller's own list. Unknown entries are removed from it, and each mid-roll entry's
     * time code gets reqTimeshift added (3600 with shift 10 becomes 3610). The copy holds the same
     * entry objects, so it sees the shifted codes but keeps the unknown entries, which the
     * scanners skip. With a mid-roll part, a MidRollTracker is built on the filtered list. Without
     * ads data the earlier schedule is kept.
     */
    @Override
    public void setAdSchedule(ArrayList<AdScheduledTime> adScheduleTimesIn) {
        Log.warn(TAG, " setAdScheduledTimes (" + adScheduleTimesIn + ")");
        midRollDetector = null; // stop old midroll flow  detector
        Log.error(TAG, " midRollAdFlowTimeCounter set null from setAdScheduledTimes ");
        midRollAdFlowCounter = null;

        if (adScheduleTimesIn == null) {
            // check params
            adScheduleTimes = null;
            Log.error(TAG, " setAdScheduledTimes fail, adScheduleTimes = " + adScheduleTimesIn);
            return;
        }

        if (this.liAds3DTO == null) {
            // check params
            Log.error(TAG, " setAdScheduledTimes fail, liAds3DTO = null");
            return;
        }
        adScheduleTimes = new ArrayList<>(adScheduleTimesIn);
        Log.debug(TAG, " setAdScheduleTimes : \n" + getAdScheduleText());

        // update mid roll timeCode
        PartObjDTO midRollPartObj = liAds3DTO.getMidrolls();
        int requestShift = 0;
        if (midRollPartObj != null) {
            requestShift = midRollPartObj.getReqTimeshift();
        }
        for (Iterator<AdScheduledTime> iterator = adScheduleTimesIn.iterator(); iterator.hasNext(); ) {
            AdScheduledTime adScheduleItem = iterator.next();
            int adType = adScheduleItem.getType();
            if (adType == -1) {
                iterator.remove();
                Log.error(TAG, " liAdsAdScheduledTime ad type = AD_TYPE_UNKNONWN , remove it");
                continue;
            }
            if (adType == 0) {
                long liAdsTimeCode = adScheduleItem.getTimeCode();
                long timeCodeWithReqShift = liAdsTimeCode + requestShift;
                Log.debug(TAG, " requestShift = " + requestShift + ", timeCode = " + liAdsTimeCode + ", merge = " + timeCodeWithReqShift);
                adScheduleItem.setTimeCode(timeCodeWithReqShift);
            }
        }

        if (liAds3DTO != null && liAds3DTO.getMidrolls() != null) {
            Log.error(TAG, " LiAdsAdScheduleMidRollEventDetector created ");
            midRollDetector = new MidRollTracker(liAds3DTO.getMidrolls().getMinInterval(), adScheduleTimesIn, adScheduleCallback);
        } else {
            Log.error(TAG, " setAdScheduledTimes create MidRollDetector fail, midroll is null");
        }
    }

    /**
     * Counts the elapsed seconds of a scheduled mid-roll on a Handler bound to the creating
     * thread's looper. start posts the first tick at once, and each tick adds one second until the
     * count reaches the window's duration, then sets isTimesUp. Example: a duration of 3 ticks at
     * 0, 1, 2 and 3 s and is up about 3 s after start; a duration of 0 is up on the first tick.
     * destroy stops ticking for good, so a counter destroyed early never reaches times up.
     */
    private class MidRollAdFlowTimeCounter {
        private boolean isTimesUp = false;
        private boolean isDestroyed = false;
        private long elapsedSeconds = 0;
        private final long timeCodeDurationSeconds;
        private AdScheduledTime adScheduleTime;
        private final Handler handler = new Handler();
        private final Runnable timeCounterRunnable = new Runnable() {

            public void run() {
                if (isDestroyed) {
                    Log.error(TAG, " MidRollAdFlowTimeCounter timeCounterRunnable but destroy ");
                    return;
                }

                if (elapsedSeconds >= timeCodeDurationSeconds) {
                    handler.removeCallbacks(this);
                    isTimesUp = true;
                    Log.error(TAG, " MidRollAdFlowTimeCounter midroll times up!! play time = " + elapsedSeconds + ", timeCodeDurationBySecond = " + timeCodeDurationSeconds);
                    return;
                }

                Log.debug(TAG, " MidRollAdFlowTimeCounter midroll play time = " + elapsedSeconds + ", timeCodeDurationBySecond = " + timeCodeDurationSeconds);
                elapsedSeconds++;
                handler.postDelayed(this, 1000);
            }
        };

        public MidRollAdFlowTimeCounter(AdScheduledTime adScheduleTime) {
            this.adScheduleTime = adScheduleTime;
            timeCodeDurationSeconds = adScheduleTime.getDuration();
        }

        public void destroy() {
            adScheduleTime = null;
            isDestroyed = true;
            if (handler != null) {
                handler.removeCallbacks(timeCounterRunnable);
            }
        }

        public void start() {
            handler.removeCallbacks(timeCounterRunnable);
            if (isDestroyed) {
                Log.error(TAG, " MidRollAdFlowTimeCounter start but destroy ");
                return;
            }
            Log.debug(TAG, " MidRollAdFlowTimeCounter start ");
            handler.post(timeCounterRunnable);
        }

        public boolean isTimesUp() {
            return isTimesUp;
        }
    }

    /**
     * Log text with one line per known entry: type, start and end, time code and duration. Entries
     * that fail to format are left out.
     */
    public String getAdScheduleText() {
        boolean isListEmpty = adScheduleTimes == null || adScheduleTimes.isEmpty();
        if (isListEmpty) {
            return " no ad schedule";
        }
        String adScheduledText = "";
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss"); // log use
        for (AdScheduledTime time : adScheduleTimes) {
            if (time.getType() == -1) {
                continue; // skip unknown type
            }
            try {
                long startTime = time.getStartTime();
                long endTime = time.getEndTime();
                String logInfo = " adType : " + time.getTypeName()
                        + ", (" + dateFormat.format(new Date(startTime))
                        + " - " + dateFormat.format(new Date(endTime))
                        + "), timeCode = " + time.getTimeCode()
                        + ", duration = " + time.getDuration()
                        + "";
                adScheduledText += logInfo + "\n";
            } catch (Exception e) {
            }
        }
        return adScheduledText;
    }

    /**
     * Per-ad outcome callbacks used by the house-ad loaders, loadSingleAd and the IMA listener.
     */
    private interface SingleAdListener {
        void onError(AdObjectDTO adObjectDTO, String errorCode, String errorMessage);

        void onNoAd(AdObjectDTO adObjectDTO);

        void onNextAdStart(String unitId, String url, AdObjectDTO adObjectDTO);
    }

    /**
     * onError notifies the listener through onAdError, then advances. onNoAd only advances.
     */
    private final SingleAdListener singleAdListener = new SingleAdListener() {
        @Override
        public void onError(AdObjectDTO adObjectDTO, String errorCode, String errorMessage) {
            adEventListener.onAdError(triggerEventType, adObjectDTO, errorCode, errorMessage);
            Log.error(TAG, " onSingleAdListener.onError (" + errorCode + ", " + errorMessage + ", " + describeAdObject(adObjectDTO) + ")");
            loadNextAd();
        }

        @Override
        public void onNextAdStart(String unitId, String url, AdObjectDTO adObjectDTO) {
            Log.warn(TAG, " onSingleAdListener onNextAdStart ( " + url + ", adDTO : " + describeAdObject(adObjectDTO));
            adEventListener.onAdReady(triggerEventType, url, adObjectDTO);
        }

        @Override
        public void onNoAd(AdObjectDTO adObjectDTO) {
            Log.debug(TAG, " onSingleAdListener onNoAd ( " + describeAdObject(adObjectDTO) + " )");
            loadNextAd();
        }
    };

    /**
     * URL of the IMA media file received last, used in IMA event reports.
     */
    private String lastAdUrl = "";
    private AdEventListener adEventListener = null;
    private boolean isLive = false;
    private String channelId = "";
    private ViewGroup adContainer = null;
    private MediaPlayerControl playerControl = null;
    /**
     * Set by stop; blocks the loaders, the advertising-id continuation and the IMA callbacks.
     */
    private boolean isActivityDestroy = false;
    /**
     * Set by showAd when content playback fails outside an ad; cleared by startAds and onAdStart.
     */
    private boolean isContentMediaPlayerError = false;
    private final boolean isAutoPlay = true;
    private long startPosition = 0;
    private String contentId = "";
    @Deprecated
    private long lastPlayerTime = 0;

    private String vastParams = "";

    private AdPlayerProvider playerProvider;

    private final boolean isLoadingEnabled = false;
    private AdDoneCallback rollListener = null;
    private AdvertisingIdHelper.AdvertisingIdInfo googleAdInfo = null;
    private AdPlaybackController imaSdkHandler = null;
    private AdReportApi reportHandler = null;
    private AdMacroReplacer adUrlBuilder = null;
    private boolean isPlayingAd = false;
    private AdObjectDTO currentAdObjectDTO = null;

    private LiAds3DTO liAds3DTO;

    private Object pendingState = null;
    /**
     * Content playhead sent with onAdProgress: -1 after pause and 0 when content completes,
     * otherwise updated by setPosition and seekTo only outside ads.
     */
    private long playheadPosition = 0;
    /**
     * Playback time built up since the last legacy window check in setPosition.
     */
    @Deprecated
    private long scheduleElapsedMillis = 0;

    @Deprecated
    private boolean isScheduledRoll = false;

    /**
     * Polls once per second on the main looper for zero-duration image ads.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Each run removes itself before reposting, so at most one poll stays pending. With a mid-roll
     * counter the image ends when the counter is up; without one it ends when the time leaves
     * every schedule window. release only advances when an ad is still playing.
     */
    private final Runnable scheduleCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (midRollAdFlowCounter != null) {
                if (midRollAdFlowCounter.isTimesUp()) {
                    mainHandler.removeCallbacks(this);
                    release();
                } else {
                    mainHandler.removeCallbacks(this);
                    mainHandler.postDelayed(this, 1000);
                }
                return;
            }

            if (isAdLoaded()) {
                mainHandler.removeCallbacks(this);
                mainHandler.postDelayed(this, 1000);
            } else {
                mainHandler.removeCallbacks(this);
                release();
            }
        }
    };

}
