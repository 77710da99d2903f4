/*
 * Drives a live channel in the player. loadContent fetches the lineup, keeps the current channel's
 * ad data and asks the view to play; the stream request in requestUrls then stores the stream URL
 * and either plays it or hands it to the lazily built ad manager. Ad events come back through
 * adListener, and most outcomes end in resumeContent, which plays the stream and rebuilds the
 * quality list from it. The ad callbacks, playback callbacks and channel switches share the fields
 * contentId, contentUrl, liAds, paused and showingImageAd. isLive, true here, decides the
 * live-only branches.
 */
package app.livetv;

import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp4.libsssv2.ccc.object.liad.liad3.AdObjectDTO;
import com.normedex.mobile.gp4.libsssv2.ccc.object.liad.liad3.LiAds3DTO;

import java.util.ArrayList;
import java.util.HashMap;

import account.AccountManager;
import ad.report.AdReporter;
import ads.ima.MediaPlayerControl;
import ads.ima.ViewObstruction;
import ads.liads.AdController;
import ads.liads.LiAdsManager;
import ads.macro.AdMacroReplacer;
import app.common.util.M3u8Parser;
import app.error.ApiError;
import app.model3.EpisodeInfo;
import app.model3.ProgramInfo;
import app.net.ApiRequest;
import app.net.GenericJsonParser;
import app.net.RequestTask;
import app.service.ConfigManager;
import app.settings2.SettingManager;
import app.settings2.VideoQuality;
import app.ui.PlayerPresenter;
import app.ui.VolumeBrightnessPresenter;
import app.util.VersionInfo;
import bottombar.BtmBarItem;
import device.DeviceInfo;
import database.AppServiceLocator;
import epg.EpgLineupDTO;
import epg2.LineupRepository;
import epg2.LineupRepositoryImpl;
import epg.ProgramItem;
import loadmodel.AdUrlResponse;
import loadservice.UrlsRequest;
import player.control.LogoPosition;
import text.validation.StringUtils;

/**
 * Presenter of the old player screen for a live channel: asks LoadService for the stream, runs
 * the channel's ad breaks (the lineup's liads of the channel) through LiAdsManager and plays the
 * stream when the break ends. PlayerVodPresenter plays a VOD program the same way.
 */
public class LiveChannelPresenter extends VolumeBrightnessPresenter implements PlayerPresenter {
    /**
     * Shown with the status code when the stream URL request gets an HTTP error.
     */
    protected static final String NETWORK_ERROR = "網路異常，請確認網路連線後再試，謝謝！";
    private static final String TAG = "LiveChannelPresenter";

    protected final PlayerView view;
    protected String contentType = "";
    protected String contentId = "";
    protected String categoryId = "";
    protected String assetId = "";
    protected LiAds3DTO liAds;
    /**
     * Negative means no bookmark: loadVodStream starts at 0 for it, and playFromBookmark uses only
     * values above 0.
     */
    protected long focusTime = -1L;

    private AdController adManager;
    private AdMacroReplacer macroReplacer;
    private final UrlsRequest urlsRequest = new UrlsRequest();
    /**
     * Last stream URL from the URL request; decoder changes, the automatic quality, playFromStart
     * and resumeContent fall back to it.
     */
    private String contentUrl = "";
    private boolean screenLocked = false;
    private boolean paused = false;
    private boolean fullScreen = true;
    private boolean showingImageAd = false;
    /**
     * The channel before the current one; switchToLastChannel returns to it.
     */
    private String lastChannelId = "";
    /**
     * Empty until loadData's callback replaces it, so number entry and the channel list see no
     * channels before then.
     */
    private ArrayList<EpgLineupDTO> lineup = new ArrayList<>();
    private LineupRepository lineupRepository;
    /**
     * An empty key makes the parser use its default preference key.
     */
    private final M3u8Parser qualities = new M3u8Parser("");
    /**
     * Index in the quality list shown to the user, where 0 is the automatic entry.
     */
    private int qualityIndex = 0;

    public LiveChannelPresenter(PlayerView view) {
        super(view);
        this.view = view;
    }

    // ---- content -----------------------------------------------------------------------------

    @Override
    public void initialize() {
        view.setReportDebugButtonVisible(false);
        // a VOD has no channel back-and-forth and no remote
        view.setToolbarButtonsVisible(true, isLive(), isLive(), true, true, true, true, true);
        // the controller's live mode (LIVE, no time bar) or VOD mode
        view.setLiveChannelMode(isLive());
    }

    @Override
    public void loadContent(String contentType, String contentId, String categoryId, String assetId, int scheduleId) {
        // Nulls become "" so that calls on these fields, such as contentId.equals in channelLiAds,
        // cannot throw.
        this.contentType = contentType == null ? "" : contentType;
        this.contentId = contentId == null ? "" : contentId;
        this.categoryId = categoryId == null ? "" : categoryId;
        // Without an asset id, the content id is used as the asset id.
        this.assetId = StringUtils.isEmpty(assetId) ? this.contentId : assetId;
        view.onLoadStart();
        // The lineup is fetched again on every load, including channel switches and retries.
        loadAdsThenPlay();
    }

    /**
     * The channel's liads are in the lineup: the channel names its liad_id, the lineup's liads
     * object holds the breaks under that id.
     */
    protected void loadAdsThenPlay() {
        ApiRequest request = new ApiRequest.ApiRequestBuilder()
                .setUrl(ConfigManager.getInstance().getServiceUrl("CCCService"))
                .setRequestCode(18)
                .setApiName("CCCService.GetLineupLite")
                .addParam("version", "3.0")
                .addParam("project_num", DeviceInfo.getInstance().getProjectNum())
                .addParam("swver", DeviceInfo.getInstance().getSwVersion())
                .addParam("device_id", DeviceInfo.getInstance().getDeviceId())
                .addParam("client_id", DeviceInfo.getInstance().getDeviceId())
                .build();
        GenericJsonParser<JsonObject, ApiError> parser = new GenericJsonParser<>(new TypeToken<JsonObject>() {}, new TypeToken<ApiError>() {});
        new RequestTask<>(request, parser, new RequestTask.ResultListener<JsonObject, ApiError>() {
            @Override
            public void onSuccess(JsonObject result) {
                // liAds is set before playContent so the ad data is already in place when the
                // stream answer reaches startLiAds.
                liAds = channelLiAds(result);
                view.playContent(contentType, contentId);
            }

            @Override
            public void onFail(ApiError error) {
                // The failure paths skip the liAds update and still play.
                view.playContent(contentType, contentId);
            }

            @Override
            public void onHttpError(int code, String message) {
                view.playContent(contentType, contentId);
            }
        }).execute();
    }

    private LiAds3DTO channelLiAds(JsonObject result) {
        // Walks data.channels for the entry whose content_id equals contentId and returns liads
        // under its liad_id; e.g. channels [{content_id: c1, liad_id: a1}] with liads {a1: {...}}
        // gives the a1 object for channel c1. Missing data or channels, a liads that is not an
        // object, or no matching channel yields null.
        JsonObject data = result != null && result.has("data") ? result.getAsJsonObject("data") : null;
        if (data == null || !data.has("channels") || !data.has("liads") || !data.get("liads").isJsonObject()) {
            return null;
        }
        for (JsonElement e : data.getAsJsonArray("channels")) {
            JsonObject channel = e.getAsJsonObject();
            // The first matching channel decides: if its liad_id is empty or absent from liads,
            // the search stops with null.
            if (channel.has("content_id") && contentId.equals(channel.get("content_id").getAsString())) {
                String liadId = channel.has("liad_id") ? channel.get("liad_id").getAsString() : "";
                JsonObject liads = data.getAsJsonObject("liads");
                if (StringUtils.isEmpty(liadId) || !liads.has(liadId)) {
                    return null;
                }
                return new Gson().fromJson(liads.get(liadId), LiAds3DTO.class);
            }
        }
        return null;
    }

    @Override
    public void loadChannelStream(String contentType, String contentId) {
        requestUrls(contentType, contentId, "channel", 0L);
    }

    @Override
    public void loadVodStream(String contentType, String contentId, boolean doNotGetBookmark) {
        // doNotGetBookmark or a negative focusTime starts at 0; otherwise, for example, a
        // focusTime of 120000 starts there. The content type doubles as the media type.
        requestUrls(contentType, contentId, contentType, doNotGetBookmark || focusTime < 0 ? 0L : focusTime);
    }

    /**
     * LoadService.GetURLs for the content; the break (if the answer says ads play) comes before it.
     */
    protected void requestUrls(final String type, String id, String mediaType, final long startPosition) {
        AccountManager account = AccountManager.getInstance();
        // For the current content the stored asset id is sent; for any other id, that id is sent
        // as the asset.
        String asset = id.equals(contentId) ? assetId : id;
        urlsRequest.getUrls(account.getAccountId(), account.getToken(), asset, view.isTablet() ? "pad" : "mobile", mediaType,
                SettingManager.getInstance().getPuid(), VersionInfo.getInstance().getProjectCode(),
                new RequestTask.ResultListener<AdUrlResponse, ApiError>() {
                    @Override
                    public void onSuccess(AdUrlResponse data) {
                        // A null answer or empty URL is routed to onFail, so it shows as a load
                        // error just like a server error.
                        if (data == null || StringUtils.isEmpty(data.getUrl())) {
                            onFail(new ApiError("ERR0x0005527", "影片資料為空"));
                            return;
                        }
                        // Stored before the ad break starts so that resumeContent and the replay
                        // paths can fall back to it.
                        contentUrl = data.getUrl();
                        startLiAds(data.isPlayAd(), contentUrl, startPosition);
                    }

                    @Override
                    public void onFail(ApiError error) {
                        showLoadError(error.getCode(), error.getMessage());
                    }

                    @Override
                    public void onHttpError(int code, String message) {
                        showLoadError(String.valueOf(code), NETWORK_ERROR);
                    }
                });
    }

    /** Loading the content failed: the loading view goes and the error shows on the player. */
    protected void showLoadError(String code, String message) {
        // Ends the loading state before showing the alert.
        view.onLoadEnd();
        view.showErrorAlert(code, message, true);
    }

    // ---- ad breaks ---------------------------------------------------------------------------

    private AdMacroReplacer getMacroReplacer() {
        if (macroReplacer == null) {
            macroReplacer = new AdMacroReplacer();
        }
        return macroReplacer;
    }

    protected AdController getAdManager() {
        // Built and configured once, on first use; isPlayingAd, releaseOnExit and onDestroy check
        // the field instead, so they never create a manager.
        if (adManager == null) {
            adManager = new LiAdsManager();
            adManager.setOverlayProvider(new AdReporter());
            adManager.setSlotName(ConfigManager.getInstance().getImageUrl());
            adManager.setPlayerListener(getMacroReplacer());
        }
        return adManager;
    }

    private void startLiAds(boolean playAds, String url, long startPosition) {
        // If the answer has no ads or the channel has no ad data, any ad work is paused and the
        // stream plays at once.
        if (!playAds || liAds == null) {
            getAdManager().pause();
            playContentUrl(url, startPosition);
            return;
        }
        getAdManager().setAdTag(url);
        getAdManager().setPositionMillis(startPosition);
        getMacroReplacer().setCdnCode(contentId);
        getMacroReplacer().setAssetId(assetId);
        getMacroReplacer().setContentId(contentId);
        ViewGroup container = view.getAdContainer();
        getAdManager().startAds(isLive(), contentId, 9999, liAds, container, playerControl, adListener);
    }

    protected boolean isLive() {
        return true;
    }

    /** The mid-roll time codes of the content; a channel has none. */
    protected ArrayList<Integer> midRollTimeCodes() {
        // Passed to setScheduleTimes in onAdSkipped; null for a channel.
        return null;
    }

    private void playContentUrl(String url, long position) {
        // Each content start clears the image-ad flag and hides the ad container before playing,
        // then parses the URL again for its qualities.
        showingImageAd = false;
        view.setAdContainerVisible(false);
        view.playVideo(url, position);
        listQualities(url);
    }

    /**
     * The stream's qualities for 畫質: 自動 (the stream as given) and, when it is an HLS master
     * playlist, each of its variants.
     */
    private void listQualities(String url) {
        // Runs on every content start; the callback arrives on the main thread.
        qualities.parse(url, new M3u8Parser.BitrateCallback() {
            @Override
            public void onFailure(String originalUrl, String errorCode) {
                // A failed or non-playlist fetch reuses the success path with an empty list,
                // leaving only the automatic entry.
                onSuccess(new ArrayList<String>(), null);
            }

            @Override
            public void onSuccess(ArrayList<String> labels, HashMap<String, String> urls) {
                // A playlist with 1080p and 720p variants yields [auto, 1080p, 720p], and the
                // selection returns to the automatic entry.
                labels.add(0, VideoQuality.QUALITY_AUTO.getLabel());
                qualityIndex = 0;
                view.setQualityList(labels);
                view.setQualityText(labels.get(0));
            }
        });
    }

    private void resumeContent() {
        String url = getAdManager().getAdId();
        long position = getAdManager().getDuration();
        // Falls back to contentUrl when getAdId is empty, and clamps a negative getDuration to 0.
        playContentUrl(StringUtils.isEmpty(url) ? contentUrl : url, Math.max(position, 0L));
        ArrayList<AdObjectDTO> logos = getAdManager().getAdList();
        // The manager's ad list goes to showAdList only when it is not null.
        if (logos != null) {
            view.showAdList(logos);
        }
    }

    private final AdController.AdEventListener adListener = new AdController.AdEventListener() {
        @Override
        public void onAdSkipped() {
            // the ads data is set: time codes for the mid-rolls, then the pre-roll
            getAdManager().setScheduleTimes(midRollTimeCodes());
            getAdManager().onAdFinished();
        }

        @Override
        public void onAdComplete() {
            view.onLoadEnd();
        }

        @Override
        public void onAdReady(int adType, String url, AdObjectDTO ad) {
            Log.info(TAG, " onAdReady " + adType + " " + url + " " + ad);
            // For every ad type, the controls are hidden and the container shows the ad.
            view.hideControls();
            view.setAdContainerVisible(true);
            view.setAdContainerAd(ad);
            boolean hasClickThrough = !StringUtils.isBlank(ad.getClickThrough());
            // An image ad stops the content and is marked played at once; onImageAdComplete later
            // releases the manager for non-video ads.
            if (ad.isMediaTypeImage()) {
                showingImageAd = true;
                view.stopPlayback();
                view.setAdButtonsVisible(true, hasClickThrough, true);
                getAdManager().markAdPlayed(ad);
            } else if (!ad.isIMA()) {
                showingImageAd = false;
                view.setAdButtonsVisible(true, hasClickThrough, false);
                view.setVideoPathAndStart(url, 0);
            }
        }

        @Override
        public void onAdError(int adType, AdObjectDTO ad, String errorCode, String errorMsg) {
            // A single ad's error is only logged, and playback does not change here.
            Log.error(TAG, " onAdError " + errorCode + ", " + errorMsg);
        }

        @Override
        public void onAdError(String errorCode, String errorMsg) {
            Log.error(TAG, " onLoadLiAdError " + errorCode + ", " + errorMsg);
            // A failure of the whole ad load falls back to the content.
            resumeContent();
        }

        @Override
        public void onAdProgress(int adType, long position) {
            Log.info(TAG, " roll done " + adType + " at " + position);
            // Type 0 with a loaded ad skips instead of resuming; type 2 with a non-negative
            // position stores that position and then resumes; type 3 stops; any other case resumes
            // the content.
            if (adType == 0 && getAdManager().isAdLoaded()) {
                getAdManager().skipAd();
                return;
            }
            if (adType == 2 && position >= 0) {
                getAdManager().setPositionMillis(position);
            }
            if (adType == 3) {
                // the post-roll follows the end of the program: playback ends there
                view.setAdContainerVisible(false);
                view.stopPlayback();
                return;
            }
            resumeContent();
        }
    };

    /**
     * Lets the ad manager drive and read the view's player through these six calls.
     */
    private final MediaPlayerControl playerControl = new MediaPlayerControl() {
        @Override
        public void start() {
            view.startPlayback();
        }

        @Override
        public void pause() {
            view.pausePlayback();
        }

        @Override
        public void stop() {
            view.stopPlayback();
        }

        @Override
        public Long getDuration() {
            return view.getDuration();
        }

        @Override
        public Long getCurrentPosition() {
            return view.getCurrentPosition();
        }

        @Override
        public long getVolume() {
            return view.getVolume();
        }
    };

    @Override
    public boolean isPlayingAd() {
        // False until the ad manager exists.
        return adManager != null && adManager.isPlayingAd();
    }

    /** A view-based (image) ad holds the player. */
    @Override
    public boolean isPlayingImageAd() {
        return showingImageAd && isPlayingAd();
    }

    @Override
    public void onImageAdComplete(AdObjectDTO adObjectDTO) {
        // the ad container is done with its ad: an image's time is over (or it failed to load)
        if (adObjectDTO != null && !adObjectDTO.isMediaTypeVideo() && isPlayingAd()) {
            // Only a non-video ad during an ad break ends the break here; video ads are left to
            // onVideoComplete, which calls hideAd.
            showingImageAd = false;
            getAdManager().release();
        }
    }

    @Override
    public void onVideoComplete() {
        // the ad video ended (next ad), or the content ended (post-roll)
        getAdManager().hideAd();
    }

    @Override
    public void onPositionChanged(long milliseconds) {
        // Content positions reach the manager only outside ads, so an ad video's position is never
        // reported as content time.
        if (!isPlayingAd()) {
            getAdManager().setPosition(milliseconds);
        }
    }

    @Override
    public void skipAd(AdObjectDTO adObjectDTO) {
        // skip
        if (isPlayingAd()) {
            // Has no effect outside an ad break.
            getAdManager().reset();
        }
    }

    @Override
    public void onAdMoreClick(AdObjectDTO adObjectDTO) {
        // more: the ad's click-through
        if (adObjectDTO != null && !StringUtils.isBlank(adObjectDTO.getClickThrough())) {
            // Requires a non-blank click-through; otherwise the tap does nothing.
            getAdManager().playAd(adObjectDTO);
        }
    }

    @Override
    public void onLogoClick(LogoPosition position, AdObjectDTO adContent) {
        getAdManager().bindAd(adContent);
        view.logLogoClick(position.getCode(), contentId, adContent);
    }

    @Override
    public void onPauseBannerShown(AdObjectDTO adInfo) {
        view.logLogoImpression("PauseBN", contentId, adInfo);
    }

    @Override
    public void onPauseBannerClick(AdObjectDTO adContent) {
        view.logPauseBannerClick(contentId, contentType, adContent);
    }

    @Override
    public void onPauseBannerError(String errorCode, String message) {
        Log.error(TAG, " pause banner error " + errorCode + " " + message);
        view.hidePauseBanner();
    }

    @Override
    public void addFriendlyObstructions(ViewObstruction... views) {
        for (ViewObstruction obstruction : views) {
            // Each view is handed to setAdViewListener in turn; passing no views makes no call.
            getAdManager().setAdViewListener(obstruction);
        }
    }

    @Override
    public void onGoToPurchaseClick() {
        view.showPurchaseNotice(false, "", false);
    }

    @Override
    public void onScreenOn() {
        // screen on again
        if (!isPlayingAd() && !paused) {
            // Reached only when no ad is running and the user has not paused.
            view.startPlayback();
        }
    }

    // ---- playback ----------------------------------------------------------------------------

    @Override
    public void onPrepared() {
        view.onLoadEnd();
        // the player is prepared: the ad engine reports the ad and restarts the mid-roll tracking
        getAdManager().updatePosition(view.getCurrentPosition());
        // The play tag is sent only for content, not when an ad video is prepared.
        if (!isPlayingAd()) {
            view.sendChannelPlayTag(contentId, contentType, contentId, categoryId, "", contentId);
        }
    }

    @Override
    public void showProgramInfo() {
        view.showProgramInfo(true, contentId, contentType, "", -1);
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void setPaused(boolean pausedNow) {
        // play/pause button: the pause banner shows on pause
        paused = pausedNow;
        // The banner comes from the current ad, or else the next one; during an ad, or when
        // playback resumes, the banner is hidden instead.
        if (paused && !isPlayingAd()) {
            AdObjectDTO pauseAd = getAdManager().getCurrentAd();
            if (pauseAd == null) {
                // the pause slots are drawn from the liads (again once used up)
                pauseAd = getAdManager().getNextAd();
            }
            if (pauseAd != null) {
                view.showPauseBanner(pauseAd);
            }
        } else {
            view.hidePauseBanner();
        }
    }

    @Override
    public void onPlayerError(int playMode, int what, int extra) {
        // An error during an ad hides the ad without an alert.
        if (isPlayingAd()) {
            getAdManager().hideAd();
            return;
        }
        // what 1 and extra 2 append "1,2" to the message.
        view.showErrorAlert("ERR0x0005519", "媒體播放錯誤" + String.format("%d,%d", what, extra), true);
    }

    @Override
    public void retryStart() {
        // Reloads with the current fields, which also fetches the lineup and the stream URL again.
        loadContent(contentType, contentId, categoryId, assetId, -1);
    }

    @Override
    public void onDecoderChanged(boolean isBuffering) {
        // Replays from the current position; nothing happens before a stream URL is known or
        // during an ad.
        if (!StringUtils.isEmpty(contentUrl) && !isPlayingAd()) {
            playContentUrl(contentUrl, view.getCurrentPosition());
        }
    }

    @Override
    public void setDecoder(int decoder) {
        SettingManager.getInstance().setPlayerDecoder(decoder);
        view.setDecoder(decoder);
    }

    @Override
    public void seekTo(long position) {
        // Seeks are ignored during an ad.
        if (!isPlayingAd()) {
            view.seekTo(position);
        }
    }

    @Override
    public void showSeekStatus(int delta, long targetPosition) {
        // A negative delta shows the backward icon; zero or a positive delta shows the forward
        // icon.
        view.showEffect(delta < 0 ? player.control.PlayerStatus.STATUS_BACKWARD : player.control.PlayerStatus.STATUS_FORWARD,
                "", "", player.control.TimeFormatter.formatTime(targetPosition));
    }

    @Override
    public void onSeekComplete() {
        getAdManager().resumeAd();
    }

    @Override
    public void onForwardStart() {
        view.hideControls();
    }

    @Override
    public void onRewindStart() {
        view.hideControls();
    }

    @Override
    public void playFromStart() {
        // restart from the beginning (bookmark dialog)
        playContentUrl(contentUrl, 0L);
    }

    @Override
    public void playFromBookmark() {
        // continue from the bookmark
        playContentUrl(contentUrl, focusTime > 0 ? focusTime : 0L);
    }

    @Override
    public void setFocusTime(long focusTime) {
        this.focusTime = focusTime;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public String getContentId() {
        return contentId;
    }

    @Override
    public String getCategoryId() {
        return categoryId;
    }

    @Override
    public String getChannelMode() {
        return "channel_live_mode";
    }

    @Override
    public boolean isVod() {
        return !isLive();
    }

    // ---- channels ----------------------------------------------------------------------------

    /**
     * The lineup of the channel's category from the EPG database: the channel list and the
     * number pad choose from it.
     */
    @Override
    public void loadData() {
        // Also records the current channel as the last one, so switchToLastChannel does nothing
        // until a switch happens.
        lastChannelId = contentId;
        if (!isLive()) {
            return;
        }
        // A new repository is made on each call; onDestroy destroys the one held in the field.
        lineupRepository = new LineupRepositoryImpl(TAG, AppServiceLocator.getInstance(view.getVuContext()));
        lineupRepository.getLineupByCategory(AccountManager.getInstance().getHeadendId(), categoryId, new LineupRepository.LineupCallback() {
            @Override
            public void onLineup(ArrayList<EpgLineupDTO> channels, EpgLineupDTO selectedChannel, int keyToBeFound) {
                lineup = channels;
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                Log.error(TAG, " lineup of " + categoryId + ": " + errorCode + " " + errorMessage);
            }
        });
    }

    @Override
    public void playChannel(EpgLineupDTO channel) {
        // The lineup's cdn value is used as the content id.
        switchTo(channel.getCdn(), channel.getContentType());
    }

    @Override
    public void onChannelRemoved(EpgLineupDTO channel) {
        view.showSelectedChannel(contentId);
    }

    private void switchTo(String id, String type) {
        // Empty ids and the current channel are ignored, so selecting the same channel again does
        // not reload.
        if (StringUtils.isEmpty(id) || id.equals(contentId)) {
            return;
        }
        // Storing the current id first makes switchToLastChannel alternate: A to B sets last to A,
        // and switching back to A sets last to B.
        lastChannelId = contentId;
        getAdManager().pause();
        // The new id serves as both content id and asset id; the category stays, and an empty type
        // keeps the current one.
        loadContent(StringUtils.isEmpty(type) ? contentType : type, id, categoryId, id, -1);
    }

    @Override
    public boolean switchToChannel(String number) {
        for (EpgLineupDTO channel : lineup) {
            // Compares the typed text with the channel number as a decimal string: "7" finds
            // channel 7 but "07" does not; the first match wins.
            if (String.valueOf(channel.getChannelNumber()).equals(number)) {
                view.setNumberControlVisible(false);
                switchTo(channel.getCdn(), channel.getContentType());
                return true;
            }
        }
        return false;
    }

    @Override
    public void switchToLastChannel() {
        // back and forth between the last two channels
        switchTo(lastChannelId, contentType);
    }

    @Override
    public void onNumberControlBack() {
        view.setNumberControlVisible(false);
    }

    @Override
    public void showSlideStatus(boolean up, boolean fromGesture) {
        view.showEffect(up ? player.control.PlayerStatus.STATUS_FORWARD : player.control.PlayerStatus.STATUS_BACKWARD, "", "", "");
    }

    @Override
    public void playScheduleItem(ProgramItem program) {
        // a schedule item: play it
        switchTo(program.getAssetId(), program.getType());
    }

    @Override
    public void playProgram(ProgramInfo program) {
        switchTo(program.getContentId(), program.getContentType());
    }

    @Override
    public void playEpisode(EpisodeInfo episode) {
        // Episodes keep the current content type.
        switchTo(episode.getContentId(), contentType);
    }

    @Override
    public void onScreenOff() {
        // screen off
        view.pausePlayback();
    }

    // ---- panels of the toolbar ---------------------------------------------------------------

    @Override
    public void showQualitySetting() {
        // Opens with the current qualityIndex checked.
        view.setQualityPanelVisible(true, qualityIndex);
    }

    @Override
    public void showAlbum() {
        // the channel list
        view.showChannelList(categoryId, lineup, contentId);
    }

    @Override
    public void showNumberControl() {
        view.setNumberControlVisible(true);
    }

    @Override
    public void share() {
        view.share(null, contentId, contentId);
    }

    @Override
    public void toggleLock() {
        // the lock icon keeps the state (its selection); locking hides the bars
        screenLocked = !screenLocked;
        // Locking hides the controls; unlocking leaves them as they are.
        if (screenLocked) {
            view.hideControls();
        }
    }

    @Override
    public void setLocked(boolean locked) {
        screenLocked = locked;
    }

    @Override
    public void openSetting() {
        SettingManager settings = SettingManager.getInstance();
        // The values are read fresh on each open, so backToSetting shows the current settings.
        view.setSettingValues(settings.getBrightnessValue(), view.getVolume(), settings.isSkipTheme(), settings.getHardAcceleration());
        view.showSettingView(true, !isLive());
    }

    @Override
    public void closeSetting() {
        view.showSettingView(false, false);
    }

    @Override
    public void showDecoderSetting() {
        view.setDecoderSettingVisible(true);
    }

    @Override
    public void showRatioSetting() {
        view.setRatioSettingVisible(true);
    }

    @Override
    public void backToSetting() {
        openSetting();
    }

    @Override
    public void setSkipTheme(boolean enabled) {
        SettingManager.getInstance().setSkipTheme(enabled);
    }

    @Override
    public void setHardSpeed(boolean enabled) {
        SettingManager.getInstance().setHardAccelerationValue(enabled);
        view.setHardSpeed(enabled);
    }

    @Override
    public void selectQuality(String key, int index) {
        // a variant of the playlist, or (自動) the stream as given, from where it is
        qualityIndex = index;
        // Maps a label to its bitrate and then to its variant URL. The automatic label has no
        // bitrate, so urlOf gets "" and returns null, and contentUrl plays; "720p" might go to
        // "2500000" and then that variant's URL. Calling playVideo directly keeps the quality list
        // and index as they are.
        String url = qualities.urlOf(qualities.bitrateOf(key));
        view.playVideo(url == null ? contentUrl : url, view.getCurrentPosition());
        view.setQualityText(key);
        view.setQualityPanelVisible(false, index);
    }

    @Override
    public void onExitClick() {
        closePlayer();
    }

    @Override
    public void closePlayer() {
        view.exitPage();
    }

    @Override
    public void onDebugModeToggled() {
        view.hideControls();
    }

    @Override
    public void onLoginSuccess() {
        // signed in: play again with the account
        retryStart();
    }

    @Override
    public void closeSchedule() {
        fullScreen = !fullScreen;
        view.setChannelScheduleVisible(false);
    }

    @Override
    public void onNextEpisodeClick() {
        view.reportFriendlyObstructions();
    }

    @Override
    public void goBack8Seconds() {
        // Clamped at 0: a position of 20000 gives 12000, and 5000 gives 0.
        view.seekTo(Math.max(0L, view.getCurrentPosition() - 8000L));
    }

    @Override
    public void onSleepDialogConfirm() {
        view.showFourHoursSleepDialog();
    }

    @Override
    public void onSleepCountdownFinished() {
        closePlayer();
    }

    @Override
    public void onUsePromoConfirm() {
        retryStart();
    }

    @Override
    public void onUsePromoLinkClick() {
        view.showUsePromoDialog();
    }

    @Override
    public void onMelleFenClick(BtmBarItem item) {
        view.logMelleFenClick(item, contentType);
    }

    @Override
    public void norviLiaInfo() {
        view.showDebugLog(contentUrl);
    }

    @Override
    public void onSeekCommit() {
        view.showEffect(player.control.PlayerStatus.STATUS_SEEK_BTN_CLICKING, "", "", "");
    }

    // ---- volume, brightness, lifecycle -------------------------------------------------------

    @Override
    public void onBrightnessBarChanged(int progress) {
        setBrightnessProgress(progress);
    }

    @Override
    public void onVolumeBarChanged(int progress) {
        setVolumeProgress(progress);
    }

    @Override
    public void onVolumeUp(int volume, int max) {
        updateVolumeRatio(volume, max);
    }

    @Override
    public void onVolumeDown(int volume, int max) {
        updateVolumeRatio(volume, max);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        // After a pause only a video ad restarts; an image ad does not use the player.
        if (isPlayingAd() && !showingImageAd) {
            view.startPlayback();
        }
    }

    @Override
    public void onPause() {
        // Hides the pause banner whenever the host pauses.
        view.hidePauseBanner();
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onLifecyclePause() {
        // This flag feeds onScreenOn and setPaused.
        paused = true;
    }

    @Override
    public void onLifecycleResume() {
        paused = false;
    }

    @Override
    public void releaseOnExit() {
        // Pauses the manager only if one was created.
        if (adManager != null) {
            adManager.pause();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the ads and destroys the lineup repository held in the field, each only when it
        // exists.
        if (adManager != null) {
            adManager.stop();
        }
        if (lineupRepository != null) {
            lineupRepository.destroy();
        }
    }

    @Override
    public void clear2() {
    }
}
