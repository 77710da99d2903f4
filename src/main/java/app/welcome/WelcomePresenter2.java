/*
 * Runs the welcome screen's start-up sequence and decides when the welcome page may close.
 * Start-up first settles a MAC address, then the advertising id. onAaidRequestDone then registers
 * the config listener and loads a local ad, and both the ad path and the no-ad path start a
 * countdown and then ConfigManager. Config success may fetch a puid, then continueInit starts the
 * version check and the headend id request. The page closes only in gotoMainPage, and only once
 * configFinished and timeUp are true and needUpdateApp is false; the timer end and the
 * version-check result each call it, so whichever comes last closes the page.
 */
package app.welcome;

import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.LitvApplication;
import com.normedex.mobile.gp4.libsssv2.ccc.object.liad.liad3.AdObjectDTO;

import ad.report.AdReportApi;
import ad.report.AdReporter;

import analytics.GoogleTracker;

import app.error.ApiError;

import app.attrs.EvaluationManager;
import app.attrs.ServiceFactory;



import app.mac.MacAddressManager;
import app.mac.MacCache;

import app.net.RequestTask;
import app.net.StringRequestTask;

import app.remote.request.PuidRequester;
import app.remote.request.DefaultPuidRequester;
import model.session.UserIdentity;

import app.purchase.api.FeedmeApi;
import app.purchase.api.HeadendIdApi;
import app.config.FeedmeResponse;
import app.config.HeadendIdResponse;

import app.service.ConfigCallback;
import app.service.ConfigManager;

import app.settings.ForceUpdateInfoPrefs;
import app.settings.VerKeys;

import app.settings2.SettingManager;

import text.validation.StringUtils;

import app.uri.chain.UriChain;
import app.uri.Router;

import device.DeviceInfo;
import app.util.VersionInfo;

import app.sydano.SydaNoContract;
import app.sydano.SydaNoManager;

import account.AccountManager;

public class WelcomePresenter2 implements WelcomePresenter {
    private static final String TAG = "e";
    private final WelcomeView view;

    private SydaNoContract adLoader;
    private String adUnitId;
    private String adTitle;
    private String adImageUrl;
    /**
     * Default countdown length in milliseconds; a loaded ad overwrites it with its own duration in
     * seconds times 1000, e.g. 7 becomes 7000.
     */
    private long welcomeDuration = 5000; // 顯示廣告的長度
    private CountDownTimer welcomeTimer;

    protected String clickUri;
    protected AdObjectDTO currentAd;
    /**
     * Starts true so the page cannot close before the version check answers; every version-check
     * outcome clears it except a forced update this device can install.
     */
    protected boolean needUpdateApp = true;
    /**
     * Set only when the forced-update dialog is shown; from then on gotoMainPage no longer arms
     * the network timeout behind that dialog.
     */
    private boolean forceUpdateShown = false;
    /**
     * Set at the top of continueInit, so it is already true by the time the version-check callback
     * calls gotoMainPage.
     */
    protected boolean configFinished = false;
    /**
     * Set by whichever countdown finishes: the ad timer, the no-ad timer or the image-failure
     * timer.
     */
    protected boolean timeUp = false;
    /**
     * Set by onMainPageInitFinished but only logged; gotoMainPage does not test it before closing
     * the page.
     */
    protected boolean mainApiFinished = false;

    private AdReportApi adTracker = null;
    /**
     * Created on first use and then reused for every impression and click report.
     */
    private AdReportApi getAdTracker() {
        if (adTracker == null) {
            adTracker = new AdReporter();
            ((AdReporter)adTracker).setFlurryEnabled(true);
        }
        return adTracker;
    }

    /**
     * Holds the advertising id from onReceiveGoogleAAID; it is passed to the puid request after
     * config succeeds and stays empty if no id arrived.
     */
    private String puid = "";
    /**
     * Counts ad-timer ticks and is never reset; the close button depends on it passing 3.
     */
    private int tickCount;

    private final PuidRequester puidLoader = new DefaultPuidRequester();

    public WelcomePresenter2(WelcomeView view) {
        this.view = view;
    }

    /**
     * Removes any pending timeout first, so each call re-arms the timeout from zero rather than
     * stacking several.
     */
    private void gotoMainPage() {
        if (mainLooperHandler != null && timeoutRunnable != null) {
            mainLooperHandler.removeCallbacks(timeoutRunnable);
        }
        Log.debug(TAG, " gotoMainPage ");
        Log.debug(TAG, " gotoMainPage isConfigFinish:" + configFinished + " isTimeUp:" + timeUp + " isMainApiInitFinish:" + mainApiFinished + " isNeedUpdateApp:" + needUpdateApp);

        // All three conditions met: close now. If only config is missing, an error is shown after
        // 15 s. Otherwise, when the timer or the version check is still pending, the network
        // timeout is armed.
        if (configFinished && timeUp && !needUpdateApp) {
            view.closeWelcomePage(true);
            mainLooperHandler.removeCallbacks(timeoutRunnable);
        }
        else if (timeUp && !needUpdateApp)
        {
            Log.debug(TAG, "gotoMainPage 撞到 welcome fragment 有兩個的 case ");
            // Runs on mainHandler, which removeCallbacks here does not touch; only onDestroy
            // clears it, so the dialog appears 15 s later even if config then succeeds.
            mainHandler.postDelayed(new Runnable () {
                                         @Override public void run () {
                                             Log.debug(TAG, "gotoMainPage test delay close welcome");
                                             Log.debug(TAG, "gotoMainPage 撞到 welcome fragment 有兩個的 case ");
                                             view.showErrorDialog("網路異常，請確認網路連線後再試，謝謝！");
                                         }
                                     }
                    , 15000);
        }
        else {
            // Example: the version check answers before the countdown ends (timeUp false), so a 15
            // s timeout is armed; the timer's own call later cancels and rechecks it.
            if(mainLooperHandler != null && timeoutRunnable != null && !forceUpdateShown) {
                mainLooperHandler.postDelayed(timeoutRunnable, 15000);
            }
        }
    }

    /**
     * Reached on every path after config success: no puid URL, or any outcome of the puid request.
     */
    private void continueInit() {
        Log.w(TAG, "LitvServiceProviderInitListener success");
        configFinished = true;

        // Request Feedme
        if (versionChecker == null) {
            // Created once and kept, so a second continueInit reuses the same API object.
            versionChecker = ServiceFactory.createFeedmeApi();
        }

        // Devices without Google Play query the version info with an explicit platform string
        // instead of the plain device id request.
        if (LitvApplication.getInstance().isGooglePlayAvailable()) {
            versionChecker.requestFeedme(DeviceInfo.getInstance().getDeviceId(), versionCheckListener);
        } else {
            String platform = "android|mobile|huawei";
            versionChecker.requestFeedmeByPlatform(DeviceInfo.getInstance().getDeviceId(), platform, versionCheckListener);
        }

        // Request Headend Id
        if (headendApi == null)
            headendApi = ServiceFactory.createHeadendIdApi();

        // Only a logged-in account asks the server; otherwise the same default headend id that the
        // callback uses on failure is set right away.
        if (AccountManager.getInstance().isLoggedIn()) {
            String mso = AccountManager.getInstance().getAccountId();
            headendApi.requestHeadendId(mso, headendIdCallback);
        } else {
            AccountManager.getInstance().setHeadendId("TW00100");
        }

        // These view calls run right after the requests are sent, without waiting for either
        // answer.
        view.startGcmService();
        view.onLitvConfigSuccess();

        GoogleTracker.getInstance().setChannelType(ConfigManager.getInstance().getWebUrl());
    }

    @Override
    public void onSaveMacAddress(String macAddress) {
        // Only a valid MAC is saved to settings, but the cache and the device report below get the
        // raw value even when it fails validation.
        if (!StringUtils.isNullOrEmpty(macAddress) && StringUtils.isMacAddress(macAddress)) {
            SettingManager.getInstance().setUserMacAddress(macAddress);
            Log.info("MacAddress", "save mac address = " + macAddress);
        }
        MacCache.getDefault().setCachedMac(macAddress);
        DeviceInfo.getInstance().reportDeviceInfo(VersionInfo.getInstance().getFullVersion(), DeviceInfo.getDeviceModel(),
                VerKeys.getHsiBrand(), macAddress, view.getAppVersion());
        // Continues the chain to the advertising id step, whose completion leads to
        // onAaidRequestDone.
        view.loadGoogleAaid();
    }

    @Override
    public void onWelcomeImageClicked() {
        // With no ad loaded, or an ad without a click-through, taps do nothing.
        if (StringUtils.isNullOrEmpty(clickUri)) {
            return;
        }
        UriChain uriChain = Router.Companion.fromUri(clickUri);

        UriChain.ViewTarget viewTarget = uriChain.getViewTarget();
        // Browser and other known targets both disable the image, log the click and report it to
        // the ad tracker; they differ only in navigate versus openWelcomeUrl.
        switch (viewTarget) {
            case VIEW_WEB_BROWSER:
                view.setWelcomeImageEnabled(false);
                view.logClick(adUnitId, adTitle, adImageUrl);
                if (currentAd != null) {
                    getAdTracker().reportImgClick(currentAd.getTitle(), currentAd.getUnitId(),
                            currentAd.getSpaceId());
                }

                view.navigate(uriChain);
                break;
            // An unrecognised URI is only logged, and the image stays enabled for further taps.
            case UNKNOWN_URI:
                Log.e(TAG, " unknown litv uri " + clickUri);
                break;
            default:
                Log.debug(TAG, "after config finish click image");
                view.setWelcomeImageEnabled(false);
                view.logClick(adUnitId, adTitle, adImageUrl);
                view.openWelcomeUrl(clickUri);
                if (currentAd != null) {
                    getAdTracker().reportImgClick(currentAd.getTitle(), currentAd.getUnitId(),
                            currentAd.getSpaceId());
                }
                break;
        }
    }

    @Override
    public void onGetLocalMacAddress() {
        // Prefers the MAC saved from an earlier run, upper-cased before validation; if it is
        // invalid, the manager's value is tried, and only then the view is asked to load one.
        String localMac = SettingManager.getInstance().getUserMacAddress();
        localMac = localMac.toUpperCase();

        if (!StringUtils.isNullOrEmpty(localMac) && StringUtils.isMacAddress(localMac)) {
            Log.info("MacAddress", "get localSaveMac = " + localMac);
            MacCache.getDefault().setCachedMac(localMac);
            MacAddressManager.getInstance().setMacAddress(localMac);
            DeviceInfo.getInstance().reportDeviceInfo(VersionInfo.getInstance().getFullVersion(), DeviceInfo.getDeviceModel(),
                    VerKeys.getHsiBrand(), localMac, view.getAppVersion());
            view.loadGoogleAaid();
        } else {
            String macFromManager = MacAddressManager.getInstance().getMacAddress();

            // A non-empty manager value goes through onSaveMacAddress, so it is validated there
            // before being saved.
            if (StringUtils.isNullOrEmpty(macFromManager)) {
                view.loadMacAddress();
            } else {
                onSaveMacAddress(macFromManager);
            }
        }
    }

    @Override
    public void onCloseClicked() {
        // Cancelling the timer keeps its onFinish from calling gotoMainPage after the page has
        // already closed.
        if (welcomeTimer != null) {
            welcomeTimer.cancel();
        }
        // The user's close skips the version and config checks that gotoMainPage applies.
        view.closeWelcomePage(true);
        mainLooperHandler.removeCallbacks(timeoutRunnable);
    }

    @Override
    public void onAaidLimited() {
        // A limited ad-tracking state stores an empty advertising id; the puid request then still
        // uses the field's initial empty value.
        SettingManager.getInstance().setAaid("");
        SettingManager.getInstance().setLimitAdTrack(true);
    }

    @Override
    public void onMainPageInitFinished() {
        Log.w(TAG, "onMainPageAPISuccess gotoMainPage()");
        // Only records the flag; the close decision stays with gotoMainPage.
        mainApiFinished = true;
    }

    @Override
    public void onWelcomeImageLoadFailed() {
        view.setCloseButtonVisible(false);
        view.resetWelcomeImage();
        // Any ad timer already running is replaced by a fresh 5 s countdown, so the wait restarts
        // from the moment of failure.
        if (welcomeTimer != null) {
            welcomeTimer.cancel();
        }

        // 無法載入廣告圖時等 5 秒再進入主頁
        welcomeTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Reaches the same closing check as a normal ad that has finished playing.
                timeUp = true;
                Log.w(TAG, "onLoadWelcomeImageFail gotoMainPage()");
                gotoMainPage();
            }
        }.start();
    }

    @Override
    public void onAaidRequestDone() {
        Log.d(TAG, " onGetAdvertisement() ");
        // The config callback is registered before the ad load starts ConfigManager, so the
        // success or error result cannot be missed.
        // The config is loaded with the application context, which nothing else hands it at
        // start-up.
        ConfigManager.getInstance().setContext(LitvApplication.getInstance());
        ConfigManager.getInstance().addCallback(serviceInitListener);
        // Re-enables taps that an earlier click may have disabled.
        view.setWelcomeImageEnabled(true);

        if (adLoader == null) {
            adLoader = new SydaNoManager();
        }

        // The result arrives in adLoadListener, and both of its outcomes start ConfigManager.
        adLoader.loadLocalAd(adLoadListener);
    }

    @Override
    public void onReceiveGoogleAAID(String puid) {
        // Kept for the puid request and also saved with ad tracking marked as not limited.
        this.puid = puid;
        SettingManager.getInstance().setAaid(puid);
        SettingManager.getInstance().setLimitAdTrack(false);
    }

    @Override
    public void onDestroy() {
        // The listener is also nulled, so a later config result cannot reach this presenter
        // through it.
        ConfigManager.getInstance().removeCallback(serviceInitListener);
        serviceInitListener = null;
        if (welcomeTimer != null) {
            welcomeTimer.cancel();
        }
        // Passing null drops every pending task on mainHandler, including the delayed error dialog
        // posted by gotoMainPage.
        mainHandler.removeCallbacksAndMessages(null);
        mainLooperHandler.removeCallbacks(timeoutRunnable);
        Log.info(TAG, "onDestroy");
    }

    @Override
    public void clear2() {
    }

    @Override
    public void onUpdateClicked() {
        view.openAppStore();
    }

    /**
     * Each outcome starts exactly one countdown and then starts ConfigManager, so config loading
     * begins only after the ad decision.
     */
    protected SydaNoContract.SydaNoCallback adLoadListener = new SydaNoContract.SydaNoCallback() {
        @Override
        public void onAdLoaded(AdObjectDTO adObjectDTO) {
            // The ad is rejected unless it has data, is an image, is a house ad and has an image
            // URL beginning with http; any failure falls back to onNoAd.
            String imageSubUri = adObjectDTO.getData();

            if (imageSubUri == null || imageSubUri.equalsIgnoreCase("")) {
                Log.e(TAG, " load local welcome fail, imageSubUrl = " + imageSubUri);
                onNoAd();
                return;
            }

            if ((!adObjectDTO.isMediaTypeImage()) || (!adObjectDTO.isLiTVHouseAd())) {
                Log.e(TAG, " load local welcome fail, schema = " + adObjectDTO.getSchema() + ", media_type = " + adObjectDTO.getMediaType());
                onNoAd();
                return;
            }

            String imageFullUri = adObjectDTO.getMobileReallyImgUrl();

            if (imageFullUri == null || imageFullUri.equalsIgnoreCase("") || !imageFullUri.startsWith("http")) {
                onNoAd();
                return;
            }

            Log.i(TAG, "  load local welcome success, image url = " + imageFullUri);

            view.showWelcomeImage(imageFullUri);
            // Example: a duration of 6 gives a 6000 ms countdown ticking every 1000 ms.
            welcomeDuration = adObjectDTO.getDuration() * 1000;
            currentAd = adObjectDTO;
            clickUri = adObjectDTO.getClickThrough();

            adUnitId = adObjectDTO.getUnitId();
            adTitle = adObjectDTO.getTitle();
            adImageUrl = imageFullUri;

            Log.i(TAG, " welcome_ image url = " + imageFullUri);
            Log.i(TAG, " welcome_ click uri = " + clickUri);
            Log.i(TAG, " welcome_ currentWelcomeUnitId url = " + adUnitId);
            Log.i(TAG, " welcome_ currentWelcomeUnitId title = " + adTitle);

            // The impression is reported once, when the image is shown, not on each tick.
            getAdTracker().reportImgImpression(adObjectDTO.getTitle(), adObjectDTO.getUnitId(),
                    adObjectDTO.getSpaceId());

            view.logImpression(adUnitId, adTitle, adImageUrl);
            welcomeTimer = new CountDownTimer(welcomeDuration, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Log.info(TAG, " Welcome onTick = " + millisUntilFinished + ", totalTime = " + welcomeDuration);
                    Log.d(TAG, " Welcome onTick startTime = " + tickCount + ", isNeedUpdateApp = " + needUpdateApp + ", isConfigFinish = " + configFinished);
                    Log.d(TAG, " Welcome onTick isEnableCloseBtn " + ((tickCount > 3) && !needUpdateApp && configFinished));


                    // Incremented before the test, so the close button can first appear on the
                    // fourth tick.
                    tickCount++;

                    // The close button also waits for the version check and the config load. It
                    // appears only for ads whose users value equals "Free", ignoring case.
                    if (tickCount > 3 && !needUpdateApp && configFinished) {
                        AdObjectDTO ad = currentAd;

                        if (ad != null && ad.getUsers() != null && currentAd.getUsers().equalsIgnoreCase("Free")) {
                            view.setCloseButtonEnabled(true);
                            view.setCloseButtonVisible(true);
                        }
                    }
                }

                @Override
                public void onFinish() {
                    // The timer end is the only thing that sets timeUp on the ad path.
                    timeUp = true;
                    Log.info(TAG, "welcome play ad gotoMainPage()");
                    gotoMainPage();
                }
            }.start();
            // Started after the countdown, so the config load runs while the ad is on screen.
            ConfigManager.getInstance().start();
        }

        @Override
        public void onNoAd() {
            Log.debug(TAG, "welcome play default");
            view.setCloseButtonVisible(false);
            view.resetWelcomeImage();
            // The default screen waits a fixed 5 s regardless of welcomeDuration.
            welcomeTimer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    timeUp = true;
                    Log.info(TAG, "welcome play default gotoMainPage()");
                    gotoMainPage();
                }
            }.start();
            ConfigManager.getInstance().start();
        }
    };

    /**
     * Receives the outcome of the config load started after the ad decision; both success and
     * error are handled here.
     */
    private ConfigCallback serviceInitListener = new ConfigCallback() {
        @Override
        public void onSuccess() {
            // Unregisters on the first success so a repeated notification cannot run the puid and
            // init steps twice.
            ConfigManager.getInstance().removeCallback(serviceInitListener);

            String puidURL = ConfigManager.getInstance().getServiceUrl("puid");
            Log.i(TAG, " get puid process start, puidURL = " + puidURL);

            // A blank puid service URL skips the request and continues init directly.
            if (StringUtils.isBlank(puidURL)) {
                Log.e(TAG, " get puid process fail, maybe puidURL or puidHandler null, puidURL = " + puidURL);
                continueInit();
            } else {
                String oldPuid = SettingManager.getInstance().getPuid();

                Log.d(TAG, " get puid, read local puid = " + oldPuid);
                // HTTP error, failure and success all end in continueInit, so start-up does not
                // depend on getting a puid.
                puidLoader.request(oldPuid, WelcomePresenter2.this.puid, "", new RequestTask.ResultListener<UserIdentity, ApiError>() {
                    @Override
                    public void onHttpError(int code, String message) {
                        Log.e(TAG, " get puid onInternetError (" + code + ", " + message + ")");
                        continueInit();
                    }

                    @Override
                    public void onFail(ApiError apiError) {
                        Log.e(TAG, " get puid onFail (" + apiError.getCode() + ", " + apiError.getMessage() + ")");
                        continueInit();
                    }

                    @Override
                    public void onSuccess(UserIdentity response) {
                        try {
                            String serverPuid = response.getPuid();
                            Log.d(TAG, " get puid success, server puid = " + serverPuid);

                            // A blank server puid keeps the stored one; any exception while saving
                            // is logged and init still continues.
                            if (!StringUtils.isBlank(serverPuid)) {
                                SettingManager.getInstance().setPuid(serverPuid);
                                Log.d(TAG, " get puid success, and save pref puid success, puid = " + serverPuid);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, " get puid success, but save puid to preference fail");
                        }
                        continueInit();
                    }
                });
            }
        }

        @Override
        public void onError(ApiError apiError) {
            // configFinished stays false, so the version check never starts and needUpdateApp
            // stays true; the page cannot close through gotoMainPage.
            Log.w(TAG, "LitvServiceProviderInitListener fail, errorDTO.code = " + apiError.getCode());
            view.showSystemErrorDialog(apiError.getCode(), apiError.getMessage());
        }
    };

    /**
     * Bound to the main looper; it carries only timeoutRunnable, which gotoMainPage and the close
     * paths cancel.
     */
    private final Handler mainLooperHandler = new Handler(Looper.getMainLooper());
    /**
     * Fires 15 s after gotoMainPage armed it unless a later call or a close removed it first, then
     * shows the network error and logs the flags.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (view == null) {
                return;
            }

            view.showErrorDialog("網路異常，請確認網路連線後再試，謝謝！");

            Log.error(TAG, " gotoMainPage timeout!" + " isConfigFinish:" + configFinished + " isTimeUp:" + timeUp + " isMainApiInitFinish:" + mainApiFinished + " isNeedUpdateApp:" + needUpdateApp);
        }
    };

    /**
     * Bound to the looper of the thread that builds the presenter; it carries the delayed error
     * dialog.
     */
    private final Handler mainHandler = new Handler();

    private FeedmeApi versionChecker;
    private HeadendIdApi headendApi;
    /**
     * Called once per continueInit. Every outcome calls gotoMainPage, and all outcomes except a
     * forced update this device can install clear needUpdateApp first.
     */
    protected FeedmeApi.FeedmeCallback versionCheckListener = new FeedmeApi.FeedmeCallback() {
        @Override
        public void onSuccess(FeedmeResponse response) {
            // A null response counts as no update needed and closes the page once the other
            // conditions hold.
            if (response != null) {
                if(response != null && (response.getFunctions() != null)) {
                    ForceUpdateInfoPrefs.getInstance().setLocalVodFavorite(response.getFunctions().getLocalVodFavorite());
                    ForceUpdateInfoPrefs.getInstance().setPurchaseMode(response.getFunctions().getPurchaseMode());
                    ForceUpdateInfoPrefs.getInstance().setDetailFeedback(response.getFunctions().getDetailFeedback());
                    ForceUpdateInfoPrefs.getInstance().setPlayerSpeedModeEnable(response.getFunctions().isPlayerSpeedModeEnabled());
                    ForceUpdateInfoPrefs.getInstance().setVodAutoPlayModeEnable(response.getFunctions().isVodAutoPlayModeEnabled());
                    ForceUpdateInfoPrefs.getInstance().setEnablePurchaseTransfer(response.getFunctions().isPurchaseTransferEnabled());
                }

                if(response != null && (response.getSearchAd() != null)) {
                    ForceUpdateInfoPrefs.getInstance().setInterval(response.getSearchAd().getInterval());
                    ForceUpdateInfoPrefs.getInstance().setPhone(response.getSearchAd().getOrigin());
                }

                // If the version string is not a number, parsing throws before minSdk is read,
                // leaving -1 and 0, so the update test below normally fails.
                int serverVerCode = -1;
                int minSdk = 0;

                try { //protect NumberFormatException crashing
                    serverVerCode = Integer.parseInt(response.getVer());
                    minSdk = response.getMinSdk();

                } catch (NumberFormatException e) {

                }

                // Optional rating limits are passed on only when the response carries them.
                FeedmeResponse.RatingConfig ratingConfig = response.getRecommendRating();
                if (ratingConfig != null) {
                    int showFirstLimit = ratingConfig.getSessionsCount();
                    int showSecondLimit = ratingConfig.getPerDurationTime();

                    EvaluationManager.getInstance()
                            .applyRatingConfig(showFirstLimit, showSecondLimit);
                }

                // Example: server version "120" against client 118 enters the update branch; "118"
                // or higher clears needUpdateApp and proceeds.
                Log.info(TAG, "Server VersionCode = " + serverVerCode + " minSdk = " + response.getMinSdk());
                Log.info(TAG, "Client VersionCode = " + VersionInfo.getInstance().getVersionCode());

                // 伺服器版本較新時，出現更新提示
                if (VersionInfo.getInstance().getVersionCode() < serverVerCode) {
                    
                    // A forced update whose minSdk this device meets leaves needUpdateApp true.
                    // The gotoMainPage call below then cannot close the page, so the user stays
                    // on the update dialog.
                    if (response.isForceUpdate() && (Build.VERSION.SDK_INT >= minSdk)) {
                        forceUpdateShown = true;
                        String updateMsg = response.getMsg();
                        view.showForceUpdateDialog("", updateMsg, true);


                    }
                    else if (!response.isForceUpdate() && (Build.VERSION.SDK_INT >= minSdk)) {
                        // An optional update still lets the page close; the dialog is shown and
                        // gotoMainPage runs right after.
                        needUpdateApp = false;
                        String updateMsg = response.getMsg();
                        view.showOptionalUpdateDialog("", updateMsg, false);
                    }
                    else if (response.isForceUpdate() && (Build.VERSION.SDK_INT < minSdk)) {

                        // A device below minSdk is never blocked; it sees an announcement only if
                        // the isNoSupportUpdate setting is on.
                        needUpdateApp = false;

                        if (SettingManager.getInstance().isNoSupportUpdate()) {
                            String announcementMsg = response.getMinMsg();
                            view.showAnnouncementDialog("", announcementMsg, false);
                        }
                    }
                    else {
                        needUpdateApp = false;

                        if (SettingManager.getInstance().isNoSupportUpdate()) {
                            String announcementMsg = response.getMinMsg();
                            view.showAnnouncementDialog("", announcementMsg, false);
                        }
                    }
                    // After a forced update, needUpdateApp is still true here, so this call
                    // neither closes the page nor arms the timeout.
                    gotoMainPage();
                } else {
                    needUpdateApp = false;
                    gotoMainPage();
                }
            } else {
                needUpdateApp = false;
                gotoMainPage();
            }
        }

        @Override
        public void onError(ApiError apiError) {
            // Network or API failures of the version check never block start-up.
            needUpdateApp = false;
            gotoMainPage();
        }

        @Override
        public void onFailure(int code, String message) {
            needUpdateApp = false;
            gotoMainPage();
        }
    };

    /**
     * On error, failure or a null response, the headend id falls back to the same default used for
     * logged-out users.
     */
    private final RequestTask.ResultListener<HeadendIdResponse, ApiError> headendIdCallback = new RequestTask.ResultListener<HeadendIdResponse, ApiError>() {
        @Override
        public void onHttpError(int code, String message) {
            Log.e(TAG, "headendId error");
            AccountManager.getInstance().setHeadendId("TW00100");
        }

        @Override
        public void onFail(ApiError apiError) {
            Log.e(TAG, "headendId fail");
            AccountManager.getInstance().setHeadendId("TW00100");
        }

        @Override
        public void onSuccess(HeadendIdResponse response) {
            // A non-null response's headend id is stored as returned, without any check.
            if (response != null) {
                Log.i(TAG, " getHeadendId result headendId = " + response.getHeadendId());
                AccountManager.getInstance().setHeadendId(response.getHeadendId());
            } else {
                AccountManager.getInstance().setHeadendId("TW00100");
            }
        }
    };

    /**
     * Logs the body or the HTTP error of a string request and stores nothing.
     */
    private final StringRequestTask.StringResultListener melleFenCallback = new StringRequestTask.StringResultListener() {
        @Override
        public void onSuccess(String jsonBody) {
            Log.e(TAG, " welcomepage onMelleFenApi success : " + jsonBody);

        }

        @Override
        public void onHttpError(int code, String message) {
            Log.e(TAG, " welcomepage onMelleFenApi fail (" + code + ", " + message + ")");
        }
    };

}
