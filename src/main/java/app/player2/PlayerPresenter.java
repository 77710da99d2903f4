/*
 * Drives a player page from a campaign document: a URL is loaded, the JSON is parsed into a
 * Campaign, and if the current time is inside its window a playout URL is fetched with or without
 * account credentials. The returned stream URL goes to the ad controller (startLiAds), which plays
 * scheduled ads and reports back through adListener; when ads end, resumeContent and
 * playWithBitrate pick an HLS variant that matches the user's quality setting and hand it to the
 * view. Campaign, contentType, assetId, format and channelName are written by the campaign
 * callback and read by every later step, so a page must be loaded before ad or playback callbacks
 * arrive. Helpers are created lazily by getter methods and reused.
 */
package app.player2;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp4.libsssv2.ccc.object.liad.liad3.AdObjectDTO;
import com.normedex.mobile.gp4.libsssv2.ccc.object.liad.liad3.LiAds3DTO;

import ad.report.AdReporter;
import ads.ima.MediaPlayerControl;
import ads.ima.ViewObstruction;
import ads.liads.AdController;
import ads.liads.LiAdsManager;
import ads.macro.AdMacroReplacer;
import account.AccountManager;
import analytics.Analytics;
import analytics.GoogleTracker;
import app.common.util.M3u8Parser;
import app.model3.EpisodeInfo;
import app.model3.PackageInfo2;
import app.model3.ProgramInfo;
import app.net.RequestTask;
import app.net.StringRequestTask;
import app.service.ConfigManager;
import app.settings2.SettingManager;
import app.settings2.VideoQuality;
import app.ui.VolumeBrightnessPresenter;
import app.uri.chain.UriChain;
import app.util.VersionInfo;
import request.RequestManager;
import request.RequestManagerImpl;
import campaigndata.BtmBarItem;
import campaigndata.Campaign;
import campaigndata.EventInfo;
import epg.ProgramItem;
import app.error.ApiError;
import loadmodel.AdUrlResponse;
import loadservice.UrlsApi;
import loadservice.UrlsNoAuthApi;
import loadservice.UrlsNoAuthRequest;
import loadservice.UrlsRequest;
import org.json.JSONObject;
import player.control.LogoPosition;
import text.validation.StringUtils;
import app.uri.ErrorClassifier;
import app.uri.Router;
import app.uri.error.ErrorAction;
import ads.dto.AdScheduledTime;
import lineup.EpgLineupDTO;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Presenter for a PageView; many interface methods have empty bodies here, and the behaviour sits
 * in the campaign, URL and ad callbacks plus the private playback helpers below.
 */
public class PlayerPresenter extends VolumeBrightnessPresenter implements PagePresenter {

    private final String TAG2 = PlayerPresenter.class.getSimpleName();
    /**
     * Every UI action goes through this view; the same object is handed to the superclass
     * constructor.
     */
    private final PageView view2;

    /**
     * Created on the first openPage or onPageSelected and reused for later loads, which all report
     * to campaignListener.
     */
    private RequestManager requestManager;
    /**
     * Shared by startLiAds and playWithBitrate so the stored last bitrate and the parsed variant
     * list come from one parser; created with an empty string on first use.
     */
    private M3u8Parser bitrateHelper;

    /**
     * Last parsed campaign; it is assigned before the null check, so a body that parses to null
     * also clears the previous campaign.
     */
    private Campaign campaign;
    /**
     * Set from the campaign; the ad callbacks call equals on it without a null check, so a
     * campaign must have been loaded before they fire.
     */
    private String contentType;
    private String channelName;
    private String assetId;
    private String format;

    private UrlsApi playoutFetcher;
    private UrlsNoAuthApi urlFetcher;
    /**
     * Set by hidePauseButton and consumed once by startLiAds, so the reload after a channel error
     * plays the stream without starting ads again.
     */
    private boolean pendingReload = false;
    private boolean impressionSent = false;
    /**
     * Holds the most recent successful URL response, stored by startAdsPlayback.
     */
    private AdUrlResponse urlResponse;
    private String currentLiAdId;
    private final PackageInfo2 currentAdResource=null;
    private final LinkedTreeMap<String,PackageInfo2> sResourceCache=null;
    /**
     * Built and wired by getAdManager; going through that getter makes sure the overlay provider,
     * slot name and macro listener are set before first use.
     */
    private AdController adManager=null;
    private AdMacroReplacer macroReplacer=null;
    private AdReporter overlayProvider=null;
    private final LinkedTreeMap<String, LiAds3DTO> sLiAdsCache =null;

    /**
     * The view is passed up so the volume and brightness superclass drives the same view.
     */
    public PlayerPresenter(PageView view2) {
        super(view2);
        this.view2 = view2;
    }

    /**
     * Passed to the ad controller as its schedule when an ad is skipped on playout-channel
     * content.
     */
    private ArrayList<AdScheduledTime> playlist;
    /**
     * Passed to showEndAd for each end ad that has a schema.
     */
    private String contentId;

    /**
     * Clears the CDN code, asset id and content id in the macro replacer so values from the
     * previous page do not go into the next ad request; openPage calls this before loading a new
     * page.
     */
    private void resetAdParams() {
        getMacroReplacer().setCdnCode("");
        getMacroReplacer().setAssetId("");
        getMacroReplacer().setContentId("");
    }

    private AdMacroReplacer getMacroReplacer() {
        if (macroReplacer == null) {
            macroReplacer = new AdMacroReplacer();
        }
        return macroReplacer;
    }

    private UrlsApi getPlayoutFetcher() {
        if (playoutFetcher == null) {
            playoutFetcher = new UrlsRequest();
        }
        return playoutFetcher;
    }

    private UrlsNoAuthApi getUrlFetcher() {
        if (urlFetcher == null) {
            urlFetcher = new UrlsNoAuthRequest();
        }
        return urlFetcher;
    }

    /**
     * First call creates the controller, attaches a new AdReporter as overlay provider, sets the
     * slot name from the config image URL and registers the macro replacer as player listener;
     * later calls return the same instance.
     */
    private AdController getAdManager() {
        if (adManager == null) {
            adManager = new LiAdsManager();
            overlayProvider = new AdReporter();
            adManager.setOverlayProvider(overlayProvider);
            adManager.setSlotName(ConfigManager.getInstance().getImageUrl());
            adManager.setPlayerListener(getMacroReplacer());
        }
        return adManager;
    }

    /**
     * Handles the credential-free URL fetch. Every failure is reported to analytics and then hides
     * loading; HTTP errors show a fixed network message with the status code as its code and
     * ignore the server text.
     */
    private final RequestTask.ResultListener<AdUrlResponse, ApiError> urlsNoAuthListener = new RequestTask.ResultListener<AdUrlResponse, ApiError>() {
        @Override
        public void onHttpError(int httpCode, String message) {
            reportError(String.valueOf(httpCode));
            view2.hideLoading();
            view2.showErrorAlert(httpCode + "", "網路異常，請確認網路連線後再試，謝謝！");
        }

        @Override
        public void onFail(ApiError error) {
            reportError(error.getCode());
            view2.hideLoading();
            handleError(error);
        }

        @Override
        public void onSuccess(AdUrlResponse data) {
            // A null response or one with no asset URLs is turned into an ApiError and sent
            // through onFail, so it is reported and classified like a server failure.
            if (data == null ||
                    data.getAssetUrls() == null || data.getAssetUrls().isEmpty()) {
                onFail(new ApiError("ERR0x0005527", "影片資料為空"));
                return;
            }
            Log.error(TAG2, " loadServiceNoAuthListener data.getAssetURLs = " + data.getAssetUrls());
            startAdsPlayback(data);
        }
    };

    /**
     * Same flow as the credential-free listener, except that HTTP errors show the server's
     * message.
     */
    private final RequestTask.ResultListener<AdUrlResponse, ApiError> urlsListener = new RequestTask.ResultListener<AdUrlResponse, ApiError>() {
        @Override
        public void onHttpError(int httpCode, String message) {
            reportError(String.valueOf(httpCode));
            view2.hideLoading();
            view2.showErrorAlert(String.valueOf(httpCode), message);
        }

        @Override
        public void onFail(ApiError error) {
            reportError(error.getCode());
            view2.hideLoading();
            handleError(error);
        }

        @Override
        public void onSuccess(AdUrlResponse data) {
            if (data == null ||
                    data.getAssetUrls() == null || data.getAssetUrls().isEmpty()) {
                onFail(new ApiError("ERR0x0005527", "影片資料為空"));
                return;
            }
            Log.error(TAG2, " loadServiceListener data.getAssetURLs = " + data.getAssetUrls());
            startAdsPlayback(data);
        }
    };

    /**
     * The classifier maps the error to an action; server code 42000087 shows the unplayable
     * screen, 42000076 shows the cover with the action's message, and any other code shows a
     * generic alert with the raw code and message.
     */
    private void handleError(ApiError error) {
        ErrorAction action = ErrorClassifier.Companion.fromError(error);
        switch (action.getServerCode()) {
            case SERVER_42000087:
                view2.showUnplayableError(action.getMessage());
                break;
            case SERVER_42000076:
                view2.showCover(action.getMessage());
                break;
            default:
                view2.showErrorAlert(error.getCode(), error.getMessage());
        }
    }

    /**
     * Receives the campaign document loaded by openPage or onPageSelected and decides whether
     * playback may start and which URL fetch to run.
     */
    private final StringRequestTask.StringResultListener campaignListener = new StringRequestTask.StringResultListener() {
        @Override
        public void onHttpError(int httpCode, String message) {
            view2.hideLoading();
            // Status 0 is also used for an empty body, so this path covers both transport errors
            // and empty responses.
            view2.setPlaybackState(true, "發生未預期的錯誤，請重試", true);
        }

        @Override
        public void onSuccess(String data) {
            // Clears any earlier playback-state overlay before the new body is checked.
            view2.setPlaybackState(false, "", false);
            if (StringUtils.isEmpty(data)) {
                onHttpError(0, "");
                return;
            }

            final Gson restGson = new Gson();
            // Gson builds the campaign straight from the body; malformed JSON throws from
            // fromJson, and the exception is not caught here.
            Campaign campaign = restGson.fromJson(data, Campaign.class);
            PlayerPresenter.this.campaign = campaign;
            if (campaign == null) {
                return;
            }
            long startTime = campaign.getStartTime();
            long endTime = campaign.getEndTime();
            // The campaign times are compared with epoch seconds; for example, start 1000, end
            // 2000 and now 2500 falls outside, so the view shows the off-schedule message and no
            // URL is fetched. Both ends of the window count as inside.
            long nowTime = System.currentTimeMillis() / 1000;
            view2.setTitle(campaign.getTitle());
            view2.showDialog(campaign.getDialogTitle(), campaign.getTitle(), campaign.getDialogMessage());
            view2.showError(campaign.getErrorCode(), campaign.getErrorMessage());
            view2.showToast2(campaign.getMessage());
            Log.debug(TAG2, "campaign page start time = " + startTime + " now time = " + nowTime + " end time = " + endTime);
            if (nowTime < startTime || nowTime > endTime) {
                view2.hideLoading();
                view2.setPlaybackState(true, "目前非播放時段，請確認播放時間", false);
                return;
            }

            EventInfo eventInfo = campaign.getEventInfo();
            if (eventInfo != null) {
                view2.showMessage2(eventInfo.getMessage());
            }

            // These fields are copied to presenter state because the ad callbacks, showToast and
            // startLiAds read them later.
            contentType = campaign.getContentType();
            format = campaign.getFormat();
            channelName = campaign.getChannelName();
            assetId = campaign.getAssetId();
            String projectCode = VersionInfo.getInstance().getProjectCode();
            String puid = SettingManager.getInstance().getPuid();

            // A logged-out user on format "F" or on the one device type named here gets the
            // credential-free fetch; a logged-in user only has the metadata passed to the view;
            // any other logged-out user is asked to log in.
            if (!AccountManager.getInstance().isLoggedIn() &&
                    ("F".equals(format) || "hami".equalsIgnoreCase(view2.getDeviceType()))) {
                Log.info(TAG2,
                        " call getURLsNoAuth API, asset = " + assetId + ", puid = " + puid +
                                ", deviceType = " + view2.getDeviceType() +
                                ", mediaType (client put contentType) = " + contentType);
                getUrlFetcher().getUrlsNoAuth(assetId, view2.getDeviceType(),
                        contentType, puid, projectCode, urlsNoAuthListener);
            } else if (AccountManager.getInstance().isLoggedIn()) {
                view2.setMetadata(contentType, assetId);
            } else {
                view2.requireLogin();
            }
        }
    };

    /**
     * Pauses current content and ads, hides the ad container and clears ad macros before loading,
     * so nothing from the old page stays on screen while the new campaign loads.
     */
    @Override
    public void openPage(String url) {
        view2.playCurrentContent();
        resetAdParams();
        getAdManager().pause();
        view2.setAdContainerVisible(false);
        if (requestManager == null) {
            requestManager = new RequestManagerImpl();
        }
        requestManager.load(url, campaignListener);
    }

    /**
     * Loads the page through the same listener as openPage, but leaves the ad macros and the
     * player state as they are.
     */
    @Override
    public void onPageSelected(String url) {
        if (requestManager == null) {
            requestManager = new RequestManagerImpl();
        }
        requestManager.load(url, campaignListener);
    }

    /**
     * Stores the flag and logs which caller changed it.
     */
    private void setChannelImpressionSent(String tag, boolean isSent) {
        this.impressionSent = isSent;
        Log.debug(TAG2, " who : " + tag + ", setIsAlreadySendChannelImpressionGAEvent : " + impressionSent);
    }

    /**
     * Only the first adType 3 event on a channel sets this and triggers a reload; nothing in this
     * class clears it, so every later adType 3 on a channel shows the channel-signal alert.
     */
    private boolean isChannelError = false;

    /**
     * Builds an analytics event from the error code, device brand, model, device, hardware,
     * product and SDK level, plus getDefinition and getSubtitle as content type and id; any
     * exception while building or sending it is swallowed, so reporting cannot break the caller's
     * error path.
     */
    private void reportError(String errorCode) {
        String platform = Build.BRAND + "|" + Build.MODEL + "|" + Build.DEVICE + "|" + Build.HARDWARE;
        String contentId = getSubtitle();
        String product = getDefinition();
        try {
            final JSONObject parameters = new JSONObject();
            parameters.put("ErrorCode", errorCode);
            parameters.put("ContentType", product);
            parameters.put("ContentId", contentId);
            parameters.put("PlatformName", platform);
            parameters.put("Product", Build.PRODUCT);
            parameters.put("SDK", Build.VERSION.SDK_INT);
            Analytics.logEvent("M3U8ParserFail", parameters);
        } catch (Exception ignored) {
        }
    }

    /**
     * Ad controller callbacks; most paths end by hiding the ad UI and resuming content through
     * resumeContent.
     */
    private final AdController.AdEventListener adListener = new AdController.AdEventListener() {
        @Override
        public void onAdProgress(int adType, long position) {
            Log.info(TAG2, " onAllAdsComplete ("+adType+")");
            view2.setAdButtonVisible(false);
            view2.setNextEnabled(true);
            if (adType == 0 && getAdManager().isAdLoaded()) {
                getAdManager().skipAd();
                return;
            }
            if (adType == 2) { // mid-roll
                if (view2.isPlaying()) {
                    view2.setAdContainerVisible(false);
                    if (!view2.isPlayerReady()) {
                        view2.setAlwaysFullScreen(false);
                    }
                    view2.setRotationEnabled(true);
                    Log.error(TAG2, " traceAd onAdEvent Player.isPlaying is true , it mean no midroll ad use player");
                    return;
                } else if (view2.isPlayerPaused()) {
                    Log.error(TAG2, " traceAd onAdEvent Player.isPlayerPause，resume player");
                    view2.setAdContainerVisible(false);
                    if (!view2.isPlayerReady()) {
                        view2.setAlwaysFullScreen(false);
                    }
                    view2.setRotationEnabled(true);
                    view2.resumePlayback();
                    return;
                } else if (position != -1) {
                    // A position of -1 means there is no position to pass on; in both cases the
                    // code goes on to resumeContent, because type 2 is not caught by the type-3
                    // block.
                    getAdManager().setPositionMillis(position);
                }
            }

            // Type 3 always returns here; for a channel, the first time reloads through
            // hidePauseButton and later times show an alert, while the vod-channel and
            // playout-channel branches do nothing.
            if (adType == 3) {
                if (contentType.equals("channel")) {
                    if (isChannelError) {
                        view2.showErrorAlert("ERR0x0000815", "頻道訊號異常，請稍候再試，謝謝！ 如仍有疑慮，請電洽客服：(02)1234-5678", true);
                    } else {
                        isChannelError = true;
                        hidePauseButton();
                        return;
                    }
                } else if (contentType.equals("vod-channel")) {
                } else if (contentType.equals("playout-channel")) {
                }
                return;
            }
            resumeContent();
        }

        // If content is already playing, the ad is only marked paused; otherwise the content view
        // is played and the ad flag is cleared.
        @Override
        public void onAdComplete() {
            if (view2.isPlaying()) {
                view2.setAdPaused(true);
            } else {
                view2.playCurrentContent();
                view2.setAdPaused(false);
            }
        }

        @Override
        public void onAdError(int adType, AdObjectDTO ad, String errorCode, String errorMsg) {
            Log.error(TAG2, TAG2 + " DevTrace traceAd onAdEvent onSingleAdError (" + errorCode + ", " + errorMsg);
        }

        // A failed ad load skips the ads and goes straight back to content.
        @Override
        public void onAdError(String errorCode, String errorMsg) {
            Log.error(TAG2, TAG2 + " DevTrace traceAd onAdEvent onLoadLiAdError (" + errorCode + ", " + errorMsg);
            resumeContent();
        }

        // Resets the schedule by content type: playout-channel gets the playlist, channel and
        // unknown types get null, and vod-channel keeps its schedule. Then an overlay provider is
        // attached, created if none exists, and the controller is told the ad has finished.
        @Override
        public void onAdSkipped() {
            if (!contentType.equalsIgnoreCase("vod-channel")) {
                if (contentType.equalsIgnoreCase("playout-channel")) {
                    getAdManager().setAdSchedule(playlist);
                } else if (contentType.equalsIgnoreCase("channel")) {
                    getAdManager().setScheduleTimes(null);
                } else {
                    getAdManager().setScheduleTimes(null);
                }
            }
            hideControlsDelayed();
            if (overlayProvider == null) {
                overlayProvider = new AdReporter();
            }
            getAdManager().setOverlayProvider(overlayProvider);
            getAdManager().onAdFinished();
        }

        @Override
        public void onAdReady(int adType, String adId, AdObjectDTO ad) {
            Log.info(TAG2, TAG2 + " DevTrace traceAd onAdEvent onNextAdStart (" + ad + ") triggerEventType = " + adType);

            if (view2.isPurchaseShowing()) {
                Log.error(TAG2, " isPurchaseShowing = true ");
                return;
            }

            view2.setAdButtonVisible(false);
            view2.playCurrentContent();
            view2.setAdFlags(false, false, false);
            view2.setAdContainerVisible(false);
            view2.setRotationEnabled(false);
            view2.setNextEnabled(true);

            // Image ads and a null ad take the image path, which releases the slot for a null ad.
            // Everything else goes to the video path.
            if (ad == null || ad.isMediaTypeImage()) {
                showAdImage(ad);
            } else {
                playAdVideo(adType, adId, ad);
            }
        }
    };

    /**
     * There are three outcomes. With no LiAds3DTO in the campaign, ads are hidden and paused and
     * the URL plays directly. With pendingReload set, the flag is cleared and the URL plays
     * directly. In every other case the controller gets the stream URL, start position, bitrate
     * and slot, and the ad callbacks decide when content plays.
     */
    private void startLiAds(boolean isGetURLsPlayAd, String url, long startPosition) {
        LiAds3DTO liAds3DTO =campaign != null ? campaign.getLiAds3DTO() : null;
        Log.debug(TAG2,"initLiAds isGetURLsPlayAd = "+isGetURLsPlayAd+", currentLiAdId = "+currentLiAdId+", liAds3DTO = "+liAds3DTO);
        if(liAds3DTO == null){
            getAdManager().hideOverlay();
            getAdManager().pause();
            playWithBitrate(url,startPosition);
            return;
        }
        if (pendingReload) {
            pendingReload = false;
            playWithBitrate(url,startPosition);
            return;
        }

        getAdManager().setAdTag(url);
        getAdManager().setPositionMillis(startPosition);
        if(bitrateHelper == null){
            bitrateHelper = new M3u8Parser("");
        }
        // A missing or non-positive stored bitrate is replaced with 9999; for example, a saved
        // value of 0 is logged and 9999 is sent to the ad controller.
        Integer lastedBitrate = bitrateHelper.getLastBitrate(view2.getVuContext());
        Log.debug(TAG2, " userLastedBitrate = " + lastedBitrate);
        if (lastedBitrate == null || lastedBitrate <= 0) {
            Log.error(TAG2, " getLastBitrate is fail , lastedBitrate = " + lastedBitrate + ", set to 9999");
            lastedBitrate = 9999;
        }
        // VOD-style content identifies its ad slot by asset id, while live channels use the
        // channel name.
        String slotID = contentType.equals("vod-channel") || contentType.equals("playout-channel") ? assetId : channelName;
        ViewGroup overlayContainer = view2.getAdContainer();
        view2.setAdContainerVisible(false);
        // The macro values are set before the listener is attached and startAds is called, so ad
        // requests for this start already carry the current channel name and channel key.
        getMacroReplacer().setCdnCode(getChannelName());
        getMacroReplacer().setAssetId(getChannelKey());
        getAdManager().setPlayerListener(getMacroReplacer());
        getAdManager().startAds(isGetURLsPlayAd,slotID, lastedBitrate,liAds3DTO, overlayContainer, videoControlsListener, adListener);
    }


    /**
     * Blank URLs are ignored. Browser and purchase targets are opened as given, the login target
     * only prompts a logged-out user, unknown URIs are dropped, and every other target is opened
     * with clear-top set.
     */
    private void handleClickThrough(String url) {
        if (StringUtils.isBlank(url)) {
            return;
        }
        UriChain chain = Router.Companion.fromUri(url);
        switch (chain.getViewTarget()) {
            case VIEW_WEB_BROWSER:
            case VIEW_PURCHASE:
                view2.navigate(chain);
                break;
            case VIEW_LOGIN:
                if (!AccountManager.getInstance().isLoggedIn()) {
                    view2.requireLogin();
                }
                break;
            case UNKNOWN_URI:
                break;
            default:
                chain.setClearTop(true);
                view2.navigate(chain);
        }
    }

    /**
     * Player controls handed to the ad controller in startAds; each call goes to the view, and
     * start does nothing while a purchase screen is shown.
     */
    private final MediaPlayerControl videoControlsListener = new MediaPlayerControl() {
        @Override
        public void start() {
            if (view2.isPurchaseShowing()) {
                return;
            }
            view2.resumePlayback();
        }

        @Override
        public void pause() {
            view2.pause();
        }

        @Override
        public void stop() {
            view2.stop();
        }

        @Override
        public Long getDuration() {
            return view2.getDuration();
        }

        @Override
        public Long getCurrentPosition() {
            return view2.getCurrentPosition();
        }

        @Override
        public long getVolume() {
            return view2.getVolume();
        }

    };

    @Override
    public boolean isPlayingAd() {
        return getAdManager().isPlayingAd();
    }

    @Override
    public void restart() {
    }

    @Override
    public void controlPlayer() {
    }

    /**
     * The position goes to the ad controller rather than to the player.
     */
    @Override
    public void seekTo(long position) {
        getAdManager().setPosition(position);
    }

    @Override
    public void nextChannel() {
    }

    @Override
    public void playNext() {
    }

    @Override
    public void setDuration(long duration) {
    }

    @Override
    public void resumeAd() {
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public String getVideoId() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getDefinition() {
        return null;
    }

    @Override
    public void setCover(String logoUrl, String imageUrl) {
    }

    @Override
    public void openPlayerInfo() {
    }

    @Override
    public void onAdClick() {
    }

    @Override
    public void setPlayerListener(ProgramInfo info) {
    }

    @Override
    public void showProgress() {
    }

    /**
     * Marks the next startLiAds call to skip ads, leaves forced full screen and fetches the
     * playout URLs again for the current asset.
     */
    @Override
    public void hidePauseButton() {
        pendingReload = true;
        view2.setAlwaysFullScreen(false);
        showToast(contentType, assetId);
    }

    /**
     * Uses the same credential-free rule as the campaign listener; otherwise it calls the
     * authenticated fetch with account id and token, and the token is masked in the log. The
     * credential-free branch reads the fields, while the authenticated branch reads the
     * parameters, which hidePauseButton fills from the same fields.
     */
    @Override
    public void showToast(String contentType, String assetId) {
        String projectCode = VersionInfo.getInstance().getProjectCode();
        String accountId = AccountManager.getInstance().getAccountId();
        String token = AccountManager.getInstance().getToken();
        String puid = SettingManager.getInstance().getPuid();

        if (!AccountManager.getInstance().isLoggedIn() && ("F".equals(format) || "hami".equalsIgnoreCase(view2.getDeviceType()))) {
            Log.info(TAG2,
                    " call getURLsNoAuth API, asset = " + this.assetId + ", puid = " + puid +
                            ", deviceType = " + view2.getDeviceType() +
                            ", mediaType (client put contentType) = " + this.contentType);
            getUrlFetcher().getUrlsNoAuth(this.assetId, view2.getDeviceType(),
                    this.contentType, puid, projectCode, urlsNoAuthListener);
        } else {
            Log.debug(TAG2,
                    " call getURLs API, asset = " + this.assetId + ", puid = " + puid +
                            ", deviceType = " + view2.getDeviceType() +
                            ", mediaType (client put contentType) = " + this.contentType +
                            ", account_id = " + accountId + ", token = ***");
            getPlayoutFetcher().getUrls(accountId, token, assetId, view2.getDeviceType(), contentType, puid, projectCode, urlsListener);
        }
    }

    @Override
    public void pauseAd() {
    }

    /**
     * Binds the tapped logo ad to the controller, then follows its click-through; the position and
     * ad are dereferenced for logging, so neither may be null.
     */
    @Override
    public void playAd(LogoPosition position, AdObjectDTO ad) {
        Log.info(TAG2, "onClickPlayerLogoView position = " + position.getCode() + " duration = " + ad.getDuration() + ", clickThrough = " + ad.getClickThrough());
        getAdManager().bindAd(ad);
        handleClickThrough(ad.getClickThrough());
    }

    @Override
    public void hideAd() {
    }

    /**
     * The second and third arguments are matched against media-player error codes and logged. If
     * the third is -500, a network alert is shown with both codes, for example "(1,-500)", and the
     * method returns. Otherwise, while an ad plays, content and the ad are restored without an
     * alert; with no ad playing, an alert follows whose suffix has no parentheses, for example
     * "1,-1004".
     */
    @Override
    public void setTimeDisplay(int msg, int loginMode, int from) {
        int errorCode;
        switch (loginMode) {
            case 0:
                Log.debug(TAG2, "MEDIA_ERROR_UNDIFINED");
                break;
            case 1:
                Log.debug(TAG2, "MEDIA_ERROR_UNKNOWN");
                break;
            case 100:
                Log.debug(TAG2, "MEDIA_ERROR_SERVER_DIED");
                break;
        }

        switch (from) {
            case -1010:
                Log.debug(TAG2, "MEDIA_ERROR_UNSUPPORTED, Bitstream is conforming to the related coding standard or file spec, but the media framework does not support the feature.");
                break;
            case -110:
                Log.debug(TAG2, "MEDIA_ERROR_TIMED_OUT, Some operation takes too long to complete, usually more than 3-5 seconds.");
                break;
            case -1007:
                Log.debug(TAG2, "MEDIA_ERROR_MALFORMED, Bitstream is not conforming to the related coding standard or file spec.");
                break;
            case -1004:
                Log.debug(TAG2, "MEDIA_ERROR_IO ,File or network related operation errors.");
                break;
            case 200:
                Log.debug(TAG2, "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK, The video is streamed and its container is not valid for progressive playback.");
                break;
            case 0:
                Log.debug(TAG2, "MEDIA_ERROR_UNDIFINED, Not define error in Native by Android.");
                break;

            case -500: // ijkMediaPlayer network issue error
                Log.debug(TAG2, "MEDIA_ERROR_NETWORK_UNAVAILABLE, it's ijkMediaPlayer network issue error");
                errorCode = from;
                String alertMsg = "網路異常，請確認網路連線後再試，謝謝！" + String.format("(%d,%d)", loginMode, errorCode);
                view2.showErrorAlert("ERR0x0005519", alertMsg);
                return;
        }

        if (getAdManager().isPlayingAd()) {
            view2.playCurrentContent();
            getAdManager().showAd();
            return;
        }

        getAdManager().showAd();
        String alertMsg = "媒體播放錯誤" + String.format("%d,%d", loginMode, from);
        view2.showErrorAlert("ERR0x0005519", alertMsg, true);
    }

    @Override
    public void setLocked(boolean locked) {
    }

    @Override
    public boolean isFavorite(String videoId) {
        return false;
    }

    @Override
    public void setVideoInfo(String mediaId, String channelId, String channelName, String mediaKey, int mediaType) {
    }

    @Override
    public void setMute(boolean mute) {
    }

    @Override
    public void updateProgress() {
    }

    @Override
    public String getPlayUrl() {
        return null;
    }

    @Override
    public void setControlsVisible(boolean visible, boolean showController) {
    }

    @Override
    public void switchChannel() {
    }

    @Override
    public void showLoadingDialog() {
    }

    @Override
    public void setPlaybackInfo(EpgLineupDTO programItem) {
    }

    @Override
    public void setVideoSource(EpgLineupDTO programItem) {
    }

    @Override
    public void setBuffering(boolean enabled) {
    }

    @Override
    public void setBitrate(int bitrateName, long bitrate) {
    }

    @Override
    public boolean isTimeShift() {
        return false;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void showTimeShiftBar() {
    }

    @Override
    public void showLoadingView() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void switchFullScreen() {
    }

    @Override
    public void startPlayback() { }

    /**
     * For any non-channel content the impression flag is cleared so the next item can send its
     * impression again; a null content type leaves the flag as it is.
     */
    @Override
    public void onVideoComplete() {
        view2.playCurrentContent();
        view2.setRotationEnabled(false);
        String currentType = contentType;
        if (currentType != null && !currentType.equalsIgnoreCase("channel")) {
            setChannelImpressionSent("onVideoComplete", false);
        }
        getAdManager().hideAd();
    }

    /**
     * The view is told about the click even when the item has no URL; only a non-empty URL is
     * routed.
     */
    @Override
    public void onMelleFenItemClick(BtmBarItem item) {
        String clickUrl = item.getClickUrl();
        view2.onMelleFenItemClicked(item, contentType);
        if (StringUtils.isEmpty(clickUrl)) {
            return;
        }
        handleClickThrough(clickUrl);
    }

    /**
     * Without a campaign, the program info is shown with empty strings; the subtitle is always
     * empty.
     */
    @Override
    public void pausePlayback() {
        String message = "";
        String subtitle = "";
        String dialogMessage = "";
        if (campaign != null) {
            message = campaign.getTitle();
            dialogMessage = campaign.getErrorMessage();
        }
        view2.resetState();
        view2.showProgramInfo(true, message, subtitle, dialogMessage, -1);
    }

    /**
     * With no ad playing, end ads are shown at full volume; during an IMA ad both channels drop to
     * 0.5, and other ads keep 1.0. In every case the view's duration is then passed to the
     * controller as its position.
     */
    @Override
    public void stopPlayback() {
        view2.hideLoading();
        view2.setRotationEnabled(false);
        if (!getAdManager().isPlayingAd()) {
            showAds();
            view2.setVolumeLevels(1f, 1f);
        } else {
            AdObjectDTO peekAd = getAdManager().peekAd();
            if (peekAd != null && peekAd.isIMA()) {
                view2.setVolumeLevels(0.5f, 0.5f);
            } else {
                view2.setVolumeLevels(1f, 1f);
            }
        }
        long currentPosition = view2.getDuration();
        getAdManager().updatePosition(currentPosition);
    }

    @Override
    public void release() {
    }

    @Override
    public void clearPlayer() {
    }

    @Override
    public void resetPlayer() {
    }

    @Override
    public void setFullScreenMode(boolean fullscreen) {
    }

    @Override
    public void setFullScreen(boolean fullscreen) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void resetSwipe() {
    }

    @Override
    public void onSwipeUp() {
    }

    @Override
    public void setStartPosition(long startTime) {
    }

    @Override
    public void setAdInfo(AdObjectDTO ad) {
    }

    @Override
    public void onAdShown(AdObjectDTO ad) {
    }

    @Override
    public void closePlayer() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        getAdManager().stop();
    }

    /**
     * With no campaign nothing happens; an empty event URL, including a missing event, only turns
     * the loading indicator on, and otherwise the event URL opens with clear-top set.
     */
    @Override
    public void onResume3() {
        if (campaign != null) {
            String clickUrl;
            EventInfo eventInfo = campaign.getEventInfo();
            // getEventInfo may return null, which is treated as an empty event URL.
            clickUrl = eventInfo != null ? eventInfo.getUrl() : null;
            if (StringUtils.isEmpty(clickUrl)) {
                view2.setLoading2(true);
                return;
            }
            UriChain chain = Router.Companion.fromUri(clickUrl);
            chain.setClearTop(true);
            view2.navigate(chain);
        }
    }

    @Override
    public void cancelLoading() {
        view2.setLoading2(false);
    }

    /**
     * The tracking event is sent before the URL check, so a click with no campaign URL is still
     * counted.
     */
    @Override
    public void onStart2() {
        if (campaign != null) {
            final String message = campaign.getMessage();
            GoogleTracker.getInstance().sendEvent("2019Live", "click", message);
            if (StringUtils.isEmpty(campaign.getClickUrl())) {
                return;
            }
            String clickUrl = campaign.getClickUrl();
            UriChain chain = Router.Companion.fromUri(clickUrl);
            chain.setClearTop(true);
            view2.navigate(chain);
        }
    }

    @Override
    public void showControls() {
    }

    /**
     * A non-null list, even an empty one, is shown with rotation enabled, and each ad is prepared;
     * only ads with a schema also get an end-ad view. A null list clears the view's list and
     * disables rotation.
     */
    private void showAds() {
        ArrayList<AdObjectDTO> adList = getAdManager().getAdList();
        if (adList != null) {
            view2.showAdList(adList);
            view2.setRotationEnabled(true);
            for (AdObjectDTO ad : adList) {
                getAdManager().prepareAd(ad);
                if (!ad.isSchemaEmpty()) {
                    view2.showEndAd(contentId, contentType, ad);
                }
            }
            return;
        }

        view2.showAdList(null);
        view2.setRotationEnabled(false);
    }

    @Override
    public void hideStatus() {
    }

    @Override
    public void showBottomBar() {
    }

    @Override
    public void hideBottomBar() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void showAdBanner() {
    }

    @Override
    public void hideAdBanner() {
    }

    @Override
    public void setCurrentEpisode(int currentEpisode) {
    }

    @Override
    public void enableSwipe() {
    }

    @Override
    public void showDialog(String message, String actionButtonTitle, boolean playWhenReady) {
    }

    /**
     * The click-through is followed first. For house ads, the image and video checks are separate,
     * so an ad is bound, played or both depending on its media type flags.
     */
    @Override
    public void setAdCover(AdObjectDTO ad) {
        Log.info(TAG2, " onClickAdContainerMore " + ad);
        if (ad == null) {
            return;
        }
        handleClickThrough(ad.getClickThrough());
        if (ad.isLiTVHouseAd()) {
            if (ad.isMediaTypeImage()) {
                adManager.bindAd(ad);
            }
            if (ad.isMediaTypeVideo()) {
                adManager.playAd(ad);
            }
        }
    }

    @Override
    public void showErrorMessage(String errorCode, int retryCode) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onRetry() {
    }

    /**
     * The current ad is released only when one is playing and another is queued; the ad is then
     * marked paused unless the view still shows it.
     */
    @Override
    public void setAdData(AdObjectDTO adObjectDTO) {
        Log.debug(TAG2, " onAdContainerPlayFinish isPlayingAd = " + adManager.isPlayingAd() + ", isCurrentAdMediaTypeImage = " + adManager.hasNextAd());
        if (getAdManager().isPlayingAd() && getAdManager().hasNextAd()) {
            adManager.release();
            if (!view2.isAdShowing()) {
                view2.setAdPaused(true);
            }
        }
    }

    /**
     * Each view is registered as a control overlay on the ad controller; an empty argument list
     * registers nothing.
     */
    @Override
    public void setOverlayViews(View... views) {
        for (View view : views) {
            getAdManager().registerVideoControlsOverlay(view);
        }
    }

    @Override
    public void setHideableViews(ViewObstruction... views) {
        for (ViewObstruction view : views) {
            getAdManager().setAdViewListener(view);
        }
    }

    @Override
    public void setAdListener(ProgramItem item) {
    }

    @Override
    public void replayAd() {
    }

    @Override
    public void resumePlayback() {
    }

    @Override
    public void hideControlsDelayed() {
    }

    @Override
    public void setCurrentData(EpisodeInfo episodeInfo) {
    }

    @Override
    public void showAdEnd(AdObjectDTO ad) {
    }

    @Override
    public void showPauseButton() {
    }

    /**
     * The server's play-ad flag decides whether ads are requested, and playback always starts from
     * position 0.
     */
    private void startAdsPlayback(AdUrlResponse data) {
        urlResponse = data;
        String url = data.getUrl();
        boolean playAd = data.isPlayAd();
        Log.info(TAG2, "url = " + url + ", currentContentType = " + contentType);
        startLiAds(playAd, url, 0);
    }

    /**
     * A null ad or empty data releases the slot and restores the non-ad UI. Otherwise the image
     * URL comes from the config's picture base, the ad is marked played, and the container is
     * shown full screen with rotation locked.
     */
    private void showAdImage(AdObjectDTO ad) {
        Log.debug(TAG2, TAG2 + " DevTrace traceAd loadAdImage " + ad);
        if (ad == null || ad.getData() == null || ad.getData().equals("")) {
            getAdManager().release();
            if (!view2.isPlayerReady()) {
                view2.setAlwaysFullScreen(false);
            }
            if (!view2.isAdShowing()) {
                view2.setAdPaused(true);
            }
            return;
        }
        view2.hideLoading();
        String imageURL = ConfigManager.getInstance().getPicsUrl(ad.getData());
        Log.debug(TAG2, TAG2 + " DevTrace traceAd loadAdImage  imageURL= " + imageURL);
        view2.showAdInfo(ad);
        getAdManager().markAdPlayed(ad);

        view2.setAlwaysFullScreen(true);
        boolean hasClickThrough = !StringUtils.isBlank(ad.getClickThrough());
        boolean hasPurchaseUrl = StringUtils.isBlank(ad.getPurchaseUrl());
        view2.setAdFlags(true, hasClickThrough, hasPurchaseUrl);
        view2.setAdContainerVisible(true);
        view2.setRotationEnabled(false);
        view2.showAdView();
    }

    /**
     * There are three kinds of video ad. An ad for which isFb() is true gets the ad view and ad
     * button and returns without playing content. An IMA ad gets cleared flags and the ad button.
     * Any other ad gets flags built from its URLs. Both of the last two then share the full-screen
     * setup, and adType 0 keeps the ad container hidden.
     */
    private void playAdVideo(int adType, String adId, AdObjectDTO ad) {
        ad.getSchema();
        if (ad.isFb()) {
            view2.hideLoading();
            view2.setAlwaysFullScreen(true);
            view2.setAdPaused(true);
            view2.setAdFlags(false, false, false);
            view2.showAdInfo(ad);
            view2.setAdContainerVisible(true);
            view2.setRotationEnabled(false);
            view2.showAdView();
            view2.setAdButtonVisible(true);
            return;
        }

        if (ad.isIMA()) {
            if (!view2.isAdShowing()) {
                view2.setAdPaused(true);
            }
            Log.info(TAG2, TAG2 + " DevTrace traceAd loadAdVideo , schema is IMA " + ad);
            view2.setAdFlags(false, false, false);
            view2.setAdButtonVisible(true);
        } else {
            boolean hasClickThrough = !StringUtils.isBlank(ad.getClickThrough());
            boolean hasPurchaseUrl = StringUtils.isBlank(ad.getPurchaseUrl());
            view2.setAdFlags(true, hasClickThrough, hasPurchaseUrl);
        }
        view2.setAlwaysFullScreen(true);
        view2.playCurrentContent();
        view2.showAdInfo(ad);
        view2.setAdSource(adId, 0);
        view2.setRotationEnabled(false);

        if (adType == 0) {
            view2.setAdContainerVisible(false);
        } else {
            view2.setAdContainerVisible(true);
        }
    }

    /**
     * Restarts content after ads, using the controller's ad id as the URL and its duration as the
     * position in milliseconds. Non-channel content adds getStatus() seconds; for example, 60000
     * with status 5 starts at 65000, a channel resumes at 60000, and a non-positive duration
     * starts at 0.
     */
    private void resumeContent() {
        view2.setAdContainerVisible(false);
        String url = getAdManager().getAdId();
        long currentPosition = getAdManager().getDuration();
        if (currentPosition > 0) {
            if (!contentType.equalsIgnoreCase("channel")) {
                long startPosition = currentPosition + getAdManager().getStatus() * 1000;
                playWithBitrate(url, startPosition);
            } else {
                playWithBitrate(url, currentPosition);
            }
        } else {
            playWithBitrate(url, 0);
        }

        if (!view2.isPlayerReady()) {
            view2.setAlwaysFullScreen(false);
        }
    }

    /**
     * The stream URL is parsed for variants. If parsing fails, the URL plays as given. If it
     * succeeds, the variant matching the user's quality label is chosen and saved as last quality,
     * and a blank variant URL falls back to the failure path with the original URL.
     */
    private void playWithBitrate(String url, long startPosition) {
        if(bitrateHelper == null){
            bitrateHelper = new M3u8Parser("");
        }

        bitrateHelper.parse(url, new M3u8Parser.BitrateCallback() {
            @Override
            public void onFailure(String vodURl, String errorCode) {
                String qualityText = VideoQuality.labelOfHeight(SettingManager.getInstance().getVideoQuality());
                view2.playUrl(vodURl, startPosition);
            }

            @Override
            public void onSuccess(ArrayList<String> bitrates, HashMap<String, String> producer) {
                String qualityText;
                String name = "";
                String quality = VideoQuality.labelOfHeight(SettingManager.getInstance().getVideoQuality());
                // The label is lowercased before lookup, so the parser's bitrate keys are expected
                // in lower case.
                qualityText = bitrateHelper.bitrateOf(quality.toLowerCase());
                bitrateHelper.saveLastQuality(view2.getVuContext(), quality);
                if (StringUtils.isEmpty(qualityText)) {
                    // When the user's quality is not offered, the first listed bitrate is used and
                    // its upper-cased name becomes the logged quality; this reads index 0, so at
                    // least one variant must be listed.
                    name = bitrateHelper.getBitrates().get(0);
                    quality = name.toUpperCase();
                    qualityText = bitrateHelper.bitrateOf(name);
                }
                String bitrateUrl = bitrateHelper.urlOf(qualityText);
                if (StringUtils.isBlank(bitrateUrl)) {
                    onFailure(url, "ERR0x0005513");
                    return;
                }
                Log.info(TAG2, "bitrate = " + qualityText + " qualityText = " + quality);
                view2.playUrl(bitrateUrl, startPosition);
            }
        });
    }

    // the part of the asset id after the '#' separator
    private String getChannelKey() {
        // With no '#', indexOf returns -1 and the +1 gives 0, so the whole id comes back; for
        // example, "abc#123" gives "123" and "abc" gives "abc".
        String key = assetId;
        return key.substring(key.indexOf("#") + 1);
    }

    /**
     * Used as the CDN code in the ad macros.
     */
    private String getChannelName() {
        return channelName;
    }
}
