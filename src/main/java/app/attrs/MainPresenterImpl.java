/*
 * Drives a main screen that combines a bottom tab bar, a toolbar menu, a drawer menu, per-category
 * content pages and channel playback, all shown through the DetailView it is given. Startup runs
 * onServiceConfigReady to load a menu response. That response sets the initial content type and
 * builds the toolbar and bottom-tab icons, and a copy is cached in SharedPreferences to use when a
 * later load fails. Tab taps, menu clicks and incoming URIs all end in
 * switchBottomTabByContentType or openUri. These send channel types to EpgService and every other
 * type to ContractLoader, whose callbacks fill the view. Shared mutable state such as
 * currentContentType, pendingUri, waitingChannelDownload and the index maps ties these
 * asynchronous callbacks together, so they all assume one thread.
 */
package app.attrs;

import android.content.SharedPreferences;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.LitvApplication;
import com.normedex.mobile.gp.litv.fragment.coupon.CouponActivity;

import account.AccountManager;

import app.error.ApiError;
import app.mellefen.MelleFenLoginChecker;
import app.common.CollectionUtils;
import app.uri.Router;
import app.model3.MenuInfo;
import app.net.CancellableTask;
import app.net.RequestTask;
import app.purchase.api.HeadendIdApi;
import app.service.ConfigManager;
import app.settings.VerKeys;
import app.settings2.SettingManager;
import app.systemnotice.SystemNotificationDto;
import app.uri.chain.ChannelChain;
import app.uri.chain.UriChain;
import app.util.UrlUtil;
import app.util.VersionInfo;
import app.sydano.SydaNoManager;

import ads.liads.ContractLoader;
import ads.liads.ContractLoaderImpl;

import bottombar.BtmBarItem;

import model.Category2;

import database.AppServiceLocator;

import device.DeviceInfo;

import epg.EpgDatabase;
import epg.EpgDatabaseImpl;
import epg.EpgService;
import epg.EpgServiceImpl;

import epg2.LineupRepository;
import epg2.LineupRepositoryImpl;

import garladex.GarlaDexHandler;

import app.config.HeadendIdResponse;

import app.menu.model.MenuResponse;
import app.menu.model.HsiItem;
import app.menu.HsiRepository;

import icon.IconLoader;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


import account.notices.AccountNoticesHandler;
import account.notices.NoticeHandler;
import model.Notice;

import notification.NotificationService;
import notification.NotificationServiceImpl;

import text.validation.StringUtils;

public class MainPresenterImpl implements PlayerView {
    /**
     * Used as the log tag and also passed as the first constructor argument of
     * LineupRepositoryImpl in getLineupChecker.
     */
    private static final String TAG = "w";
    private final DetailView view;
    private ContractLoader cccMenuService;
    private EpgService epgService;
    private EpgDatabase epgDatabase;
    private HeadendIdApi headendIdApi;
    /**
     * Set only by onDestroy, and checked by the contract callback so a result that arrives after
     * teardown does not redraw the page.
     */
    private boolean destroyed;
    /**
     * Drawer URL taken from the menu response, but replaced by the view's current menu HTML when
     * that is non-empty. onNavigationClick opens the drawer only while this is non-empty.
     */
    private String homeUri = "";
    /**
     * Only pendingUri gets an initial value; the two menu fields start as null until a contract or
     * category callback sets them. pendingUri holds a URI whose opening waits on a notification
     * fetch, and every notification outcome opens it and resets it to "".
     */
    private String selectedMenuType, selectedMenuId, pendingUri = "";
    /**
     * Maps each highlight's content_type query value to its bottom-tab position. It is rebuilt on
     * every loadBottomTabIcons call, and getTabIndex returns -1 for types that are not present.
     */
    private final HashMap<String, Integer> tabIndexByType = new HashMap<>();
    /**
     * Remembers, per content type, which top menu page was last shown. canExitOnBack reads it,
     * onDestroy sets it to null, and onTopTabSelected recreates it if needed.
     */
    private HashMap<String, Integer> menuIndexByType = new HashMap<>();
    private String currentContentType = "";
    private String contentId = "";
    private LineupRepository lineupChecker;
    private HsiRepository hsiRepository;
    /**
     * Only topMenuIndex has an initializer, and that initializer assigns 0 to previousMenuIndex
     * first, so both Integer fields start at 0 rather than null.
     */
    private Integer previousMenuIndex, topMenuIndex = previousMenuIndex = 0;
    /**
     * True during the 2500 ms window after a first back press on page zero; a second press inside
     * that window is allowed to exit.
     */
    private boolean exitPending = false;
    /**
     * Raised when a channel tab is requested before the EPG data is usable. The EPG download
     * success callback then reruns the tab switch instead of only refreshing the channel page.
     */
    private boolean waitingChannelDownload = false;
    /**
     * Registered in registerHamiCallbacks. A positive check only updates the DeviceInfo login
     * type, and a negative one changes nothing.
     */
    private GarlaDexHandler.CheckUserCallback hamiUserListener = new GarlaDexHandler.CheckUserCallback() {
        @Override
        public void onIsHamiUser(boolean isLegalHamiUser) {
            Log.debug(TAG, " onCheckHamiUserCallback isLegalHamiUser = " + isLegalHamiUser);
            if (isLegalHamiUser) {
                DeviceInfo.getInstance().setLoginType("hami");
            }
        }
    };
    /**
     * Added in onServiceConfigReady only when the check there fails. On activation it repeats that
     * method's menu load with the repository flag enabled, then fetches system notifications.
     */
    private GarlaDexHandler.ActivatedListener garlaDexListener = new GarlaDexHandler.ActivatedListener() {
        @Override
        public void onActivated() {
            Log.error(TAG, " onGarlaDexActivated ");
            DeviceInfo.getInstance().setLoginType("hami");

            if (hsiRepository == null) {
                hsiRepository = ServiceFactory.createHsiRepository();
            }
            hsiRepository.setHamiEnabled(true);
            final String appCode = VersionInfo.getInstance().getAppCode();
            // Bless01 accounts request the menu under the app code with a "blessedlife-" prefix;
            // all others use the plain app code.
            final String code = AccountManager.getInstance().isBless01User() ? "blessedlife-" + appCode : appCode;
            hsiRepository.loadMenu(code, hsiMainMenuListener);

            if (notificationService == null) {
                notificationService = new NotificationServiceImpl();
            }
            Log.info("LiTVNotification", " onGarlaDexActivated, call getLiTVSystemNotification ");
            notificationService.fetch(notificationListener);
        }
    };
    private NotificationService notificationService;
    /**
     * All three outcomes first open and clear any pendingUri left by onMenuClick, so a deferred
     * navigation goes ahead even when the fetch fails. Only onSuccess also shows the notification,
     * and it does so after the navigation.
     */
    private final NotificationService.NotificationListener notificationListener = new NotificationService.NotificationListener() {
        @Override
        public void onFail(ApiError error) {
            Log.error("LiTVNotification", " onFail, " + error.toString());
            if (!StringUtils.isEmpty(pendingUri)) {
                openUri(pendingUri);
                pendingUri = "";
            }
        }

        @Override
        public void onHttpError(int code, String message) {
            Log.error("LiTVNotification", " onInternetError, code = " + code + ", " + message);
            if (!StringUtils.isEmpty(pendingUri)) {
                openUri(pendingUri);
                pendingUri = "";
            }
        }

        @Override
        public void onSuccess(SystemNotificationDto notification) {
            Log.info("LiTVNotification", " onSuccess, " + notification.toString());
            if (!StringUtils.isEmpty(pendingUri)) {
                openUri(pendingUri);
                pendingUri = "";
            }
            view.showSystemNotification(notification);
        }
    };
    /**
     * Receives the main menu. Both failure paths hide progress and fall back to the cached copy
     * from saveHsiToPrefs. A success configures the start page, the icons and the drawer, in that
     * order.
     */
    private final RequestTask.ResultListener<MenuResponse, ApiError> hsiMainMenuListener = new RequestTask.ResultListener<MenuResponse, ApiError>() {
        @Override
        public void onHttpError(int code, String message) {
            Log.info(TAG, "hsiGetMainMenuMobileListener onInternetError = " + code + ", " + message);

            view.hideProgress();
            // This title and message are shown only if the cached menu cannot be used.
            String title = "ERR0x0005500", content = "網路異常，請確認網路連線後再試，謝謝！";
            loadLocalHsiOrShowError(title, content);
        }

        @Override
        public void onFail(ApiError error) {
            Log.info(TAG, "hsiGetMainMenuMobileListener onFail code = " + error.getCode() + ", " + error.getMessage());
            view.hideProgress();
            loadLocalHsiOrShowError(error.getCode(), error.getMessage());
        }

        @Override
        public void onSuccess(MenuResponse hsi) {
            String initUri = "";
            // The first entry of the response's URI list wins. When the list is null or empty, the
            // default from VerKeys.getInitUri is used, and both go through template-variable
            // replacement.
            ArrayList<String> uriList = hsi.getUriList();
            if (!CollectionUtils.isEmpty(uriList)) {
                initUri = UrlUtil.replaceTemplateVars(uriList.get(0));
            } else {
                initUri = UrlUtil.replaceTemplateVars(VerKeys.getInitUri());
            }

            Log.debug(TAG, "init uri = " + initUri);
            // Runs before the icon loads so that currentContentType is already set when the last
            // bottom-tab icon triggers updateBottomTabStatus.
            setInitUri(initUri);

            // 載入 Shortcut UI
            loadTopMenuIcons(hsi.getShortcuts());

            // 載入 Highlights UI
            loadBottomTabIcons(hsi.getHighlights());

            homeUri = hsi.getHomeUri();
            // Stores the resolved init URI rather than the raw list entry, so the cached fallback
            // starts on the same page.
            saveHsiToPrefs(hsi, initUri);
            String currentUrl = view.getMenuHtml();
            // A page already shown in the view takes priority over the response's home URI. For
            // example, after a reload the drawer stays on its current HTML.
            if (currentUrl != null && !currentUrl.equals("")) {
                homeUri = currentUrl;
            }

            view.showMenuHtml(homeUri);
            view.setNavigationEnabled(true);
        }
    };

    /**
     * Handles ContractLoader results for non-channel categories. Errors show an error state and
     * hide the middle area, and a success records the selected filter and menu index before
     * drawing the tabs and page.
     */
    private ContractLoader.ContractCallback cccMenuListener = new ContractLoader.ContractCallback() {
        @Override
        public void onApiError(ApiError error) {
            view.hideProgress();
            view.setErrorState(true, true, error.getMessage());
            view.setMiddleAreaVisible(false);
        }

        @Override
        public void onNetworkError(int code, String message) {
            view.hideProgress();
            view.setErrorState(true, true, message);
            view.setMiddleAreaVisible(false);
        }

        @Override
        public void onContractLoaded(ArrayList<MenuInfo> menus, int index, MenuInfo selected) {
            // The error state is reset before the destroyed check, so this line runs even after
            // teardown.
            view.setErrorState(false, false, "");
            Log.verbose(TAG, "cccServiceGetMenuHandler success");
            if (destroyed) return;
            view.hideProgress();

            // With a selected menu, its type and id are kept for onFilterClick and the filter
            // button shows its name. Without one, both are blanked and the button is hidden.
            if (selected != null) {
                selectedMenuType = selected.getMenuType();
                selectedMenuId = selected.getMenuId();
                view.showFilterButton(true, selected.getMenuName());
            } else {
                selectedMenuType = "";
                selectedMenuId = "";
                view.showFilterButton(false, "");
            }
            // 記錄目前類別所顯示的 Menu 位置
            if (menuIndexByType != null) {
                Log.debug(TAG, "cccGetMenuHandlerListener now content type = " + currentContentType + " show menu index = " + index);
                // Stores the index under the current content type only when it is absent or
                // differs; the comparison uses Integer.equals, not reference identity.
                if (!menuIndexByType.containsKey(currentContentType) || !menuIndexByType.get(currentContentType).equals(index)) {
                    menuIndexByType.put(currentContentType, index);
                }
            }

            view.showMenuTabs(menus, index);
            view.showVodPage(currentContentType, menus);
            view.setMiddleAreaVisible(true);
        }
    };

    /**
     * Both callbacks create epgService lazily. A non-null epgService therefore means a download
     * attempt has finished, whatever its outcome, and switchBottomTabByContentType treats it as
     * that signal.
     */
    private final EpgDatabase.EpgDatabaseListener epgDownloadListener = new EpgDatabase.EpgDatabaseListener() {
        @Override
        public void onSuccess() {
            String tag = "EpgSqliteDownloadHandlerImpl";
            Log.verbose(tag, " MainActivityPresenterImpl epgDownloadHandlerListener success, isWaitingChannelDownload = " + waitingChannelDownload + ", currentContentType = " + currentContentType);
            if (epgService == null) {
                epgService = new EpgServiceImpl(epgErrorListener);
            }
            // Only the two channel content types react. A tab that was blocked waiting for the
            // download is switched again, while an open channel page is just refreshed.
            if ("channel".equals(currentContentType) || "TW00100".equals(currentContentType)) {
                if (waitingChannelDownload) {
                    switchBottomTabByContentType(currentContentType);
                } else {
                    view.refreshChannelPage();
                }
            }
        }

        @Override
        public void onDownloadError(String url) {
            if (epgService == null) {
                epgService = new EpgServiceImpl(epgErrorListener);
            }
        }
    };
    /**
     * Handles EpgService results. A failure shows the code and message, starts a fresh EPG
     * download, and logs the stored client and server file hashes. A category load clears the VOD
     * filter state and draws the channel page.
     */
    private final EpgService.EpgServiceListener epgErrorListener = new EpgService.EpgServiceListener() {
        @Override
        public void onFail(ApiError error) {
            String errorMsg = error.getCode() + "\n" + error.getMessage();
            view.hideProgress();
            view.setMiddleAreaVisible(false);
            view.setErrorState(true, false, errorMsg);

            Log.verbose(TAG, "EPG Error And EpgSqliteDownload Again");
            // The database is reloaded before the hashes are logged, so the logged values are
            // whatever the prefs hold at that moment.
            reloadEpgDatabase();

            SharedPreferences prefs = LitvApplication.getInstance().getPreferences();
            String clientSha256 = prefs.getString("epg_lasted_file_hash", "");
            String configSha256 = prefs.getString("epg_server_file_hash", "");
            StringBuilder sb = new StringBuilder();
            sb.append("clientSha256 = ");
            sb.append(clientSha256).append("\n");
            sb.append(" configSha256 = ");
            sb.append(configSha256);
            Log.warn(TAG, sb.toString());
        }

        @Override
        public void onCategoryLoaded(ArrayList<Category2> categories, int index) {
            view.hideProgress();
            view.setErrorState(false, false, "");

            Log.verbose(TAG, "channelCategoryListener show index = " + index);
            selectedMenuType = "";
            selectedMenuId = "";
            view.showFilterButton(false, "");
            view.showChannelCategories(categories, index);
            view.showChannelPage(currentContentType, categories, contentId);
            view.setMiddleAreaVisible(true);
        }
    };

    public MainPresenterImpl(DetailView view) {
        this.view = view;
    }

    /**
     * Created on first use and bound to cccMenuListener, so every contract result goes through
     * that one callback.
     */
    private ContractLoader getCccService() {
        if (cccMenuService == null) {
            cccMenuService = new ContractLoaderImpl(cccMenuListener);
        }
        return cccMenuService;
    }

    /**
     * Built lazily because it needs the application Context, which comes from the view.
     */
    private LineupRepository getLineupChecker() {
        if (lineupChecker == null) {
            lineupChecker = new LineupRepositoryImpl(TAG, AppServiceLocator.getDatabaseHelper(view.getVuContext().getApplicationContext()));
        }
        return lineupChecker;
    }

    // 重新下載 EPG SQLite
    private void reloadEpgDatabase() {
        // Does nothing until downloadEpgDatabase has created epgDatabase. Otherwise it resets the
        // database, closes the shared database helper, and loads again from the configured "epg"
        // URL. A NullPointerException during the lookup or load shows the data-parse dialog.
        if (epgDatabase != null) {
            epgDatabase.reset();
            AppServiceLocator.getDatabaseHelper(LitvApplication.getInstance()).close();
            try {
                String url = ConfigManager.getInstance().getServiceUrl("epg");
                epgDatabase.load(url);
            } catch (NullPointerException e) {
                view.showMessageDialog("ERR0x0009800", "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)0000-0000");
            }
        }
    }

    private int getTabIndex(String contentType) {
        // Returns -1 for unknown types; updateBottomTabStatus treats that as "clear the
        // selection".
        if (tabIndexByType != null && tabIndexByType.containsKey(contentType)) {
            return tabIndexByType.get(contentType);
        }
        return -1;
    }

    /**
     * Records the type and blanks the page before loading. A channel type whose SQLite file exists
     * also launches the channel screen. Every type then goes through the tab switch and a possible
     * notification fetch.
     */
    @Override
    public void onBottomTabSelected(final String contentType) {
        currentContentType = contentType;
        Log.debug(TAG, "onClickBottomTab contentType = " + currentContentType);

        view.showLoading();
        view.setMiddleAreaVisible(false);
        // Drops any deferred menu URI so that a later notification callback does not navigate away
        // from the tab just chosen.
        pendingUri = "";

        // channel 類別且 EPG SQLite 已存在時直接開啟頻道
        if ("channel".equals(contentType) || "TW00100".equals(contentType)) {

            File sqliteFile = new File(epgDatabase.getDbPath());
            if (sqliteFile.exists()) {
                Log.info(TAG, " onClickBottomTab (" + contentType + ") launch channel v2");
                view.launchChannel(contentType, "");
            } else {
                Log.error(TAG, " onClickBottomTab (" + contentType + ") launch channel but sqlite not exist, path = " + sqliteFile.getAbsolutePath());
            }
        }

        // 根據新的類別取得其新的影片列表
        switchBottomTabByContentType(currentContentType);
        requestSystemNotificationByContentType(currentContentType);
    }

    @Override
    public void onMenuClick(String uri) {
        Log.warn(TAG, " onClickNavigationMenuItem (" + uri + ")");
        UriChain uriChain = Router.Companion.fromUri(uri);
        UriChain.ViewTarget target = uriChain.getViewTarget();
        switch (target) {
            default:
                openUri(uri);
                break;
            case VIEW_VOD:
            case VIEW_CHANNEL:
                pendingUri = uri;
                if (!requestSystemNotificationByContentType(uriChain.getQueryParam("content_type"))) {
                    openUri(uri);
                }
                break;
        }
    }

    /**
     * Fetches notifications only for the six listed content types and returns true when it does. A
     * null or unlisted type returns false without a fetch.
     */
    private boolean requestSystemNotificationByContentType(String contentType) {
        if (contentType == null) {
            return false;
        }
        switch (contentType) {
            case "channel":
            case "TW00100":
            case "movie":
            case "comic":
            case "drama":
            case "show":
                if (notificationService == null) {
                    notificationService = new NotificationServiceImpl();
                }
                Log.info("LiTVNotification", " isRequestSystemNotificationByContentType (" + contentType + "), call getLiTVSystemNotification");
                notificationService.fetch(notificationListener);
                return true;
        }
        return false;
    }

    @Override
    public void onNewUri(String uri) {
        Log.debug(TAG, "onExecuteUriFromGcm uri = " + uri);
        openUri(uri);
    }

    @Override
    public String getCurrentContentType() {
        Log.verbose(TAG, " getCurrentContentType = " + currentContentType);

        return currentContentType;
    }

    @Override
    public void onBottomTabReselected(final String contentType) {
        Log.debug(TAG, "onReClickBottomTab contentType = " + contentType);

        currentContentType = contentType;
        pendingUri = "";
        if ("channel".equals(contentType) || "TW00100".equals(contentType)) {
            File sqliteFile = new File(epgDatabase.getDbPath());
            if (sqliteFile.exists()) {
                Log.info(TAG, " onReClickBottomTab (" + contentType + ") launch channel v2");
                view.launchChannel(contentType, "");
            } else {
                Log.error(TAG, " onReClickBottomTab (" + contentType + ") launch channel but sqlite not exist, path = " + sqliteFile.getAbsolutePath());
            }
        }
        view.showLoading();
        switchBottomTabByContentType(currentContentType);
        requestSystemNotificationByContentType(currentContentType);
    }

    // 處理返回鍵，回傳 true 表示可離開
    @Override
    public boolean canExitOnBack() {
        boolean isBackEvent = true;
        if (menuIndexByType.containsKey(currentContentType)) {
            previousMenuIndex = menuIndexByType.get(currentContentType);
            Log.verbose(TAG, "onBack previous menu index = " + previousMenuIndex);

            // 若目前 Menu 不在第一頁則跳回第一頁，否則先顯示退出提示，再按一次才離開
            if (previousMenuIndex > 0) {
                isBackEvent = false;
                previousMenuIndex = 0;
                menuIndexByType.put(currentContentType, previousMenuIndex);
                view.setCurrentPage(previousMenuIndex);
            } else {
                if (!exitPending) {
                    isBackEvent = false;
                    exitPending = true;
                    view.setBackCheckToastVisible(true);

                    // 重置 back key 狀態
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exitPending = false;
                            view.setBackCheckToastVisible(false);
                        }
                    }, 2500);
                }
            }
        } else {
            // A type with no recorded menu index skips the page and toast logic and goes straight
            // to the exit path.
            previousMenuIndex = 0;
        }

        if (isBackEvent) {
            // 評價對話框相關（依 Back 次數與是否啟用決定是否顯示評價 dialog）
            int backCount = EvaluationPrefs.getInstance().getEnterAppCount();
            boolean showEvaluationDialog = EvaluationPrefs.getInstance().isEnabled();
            if (backCount < 20 || !showEvaluationDialog) {
                if (showEvaluationDialog) {
                    backCount++;
                    EvaluationPrefs.getInstance().setEnterAppCount(backCount);
                } else {
                    EvaluationPrefs.getInstance().setShowEvaluationDialog(false);
                }
            } else {
                isBackEvent = false;
                EvaluationPrefs.getInstance().setEnterAppCount(0);
                view.showRateAppDialog();
            }
        }
        return isBackEvent;
    }

    /**
     * Empty types are ignored. A known type selects its tab, and an unknown type clears the
     * selection.
     */
    private void updateBottomTabStatus(String contentType) {
        Log.warn(TAG, " changeBottomTabLayoutStatus ( " + contentType + " )");
        if (StringUtils.isEmpty(contentType)) {
            return;
        }

        int tabPosition = getTabIndex(contentType);
        if (tabPosition >= 0) {
            view.selectBottomTab(tabPosition);
        } else {
            view.clearBottomTabSelection();
        }
    }

    /**
     * Requests the valid-time notice under a fixed key. A loaded notice is shown as an expiry
     * notice, and the unavailable case is only logged.
     */
    @Override
    public void onMainPageReady() {
        NoticeHandler loader = new AccountNoticesHandler(SettingManager.getInstance(), AccountManager.getInstance());
        loader.fetchNotices("AndroidAPP_dialog_index_ValidTime", new NoticeHandler.NoticeListener() {
            @Override
            public void onNoticeLoaded(Notice notice) {
                Log.error(TAG, " onDisplayDialog " + notice);
                view.showExpiryNotice(notice);
            }

            @Override
            public void onNoticeUnavailable() {
                Log.error(TAG, " getNotices API ignore");
            }
        });
    }

    // 註冊 Hami 使用者檢查回呼
    private void registerHamiCallbacks() {
        // Sets the default view to "MAIN" before starting the user check, whose result goes to
        // hamiUserListener.
        GarlaDexHandler.getInstance(LitvApplication.getInstance()).setDefaultView("MAIN");
        GarlaDexHandler.getInstance(LitvApplication.getInstance()).checkIsGarlaDexUser2(hamiUserListener);
    }

    // 解析 URI 並導向對應頁面
    @Override
    public void openUri(String uri) {
        // Blank URIs are ignored. Template variables are replaced before routing, so the target
        // and query parameters come from the expanded URI.
        if (StringUtils.isBlank(uri)) return;
        uri = UrlUtil.replaceTemplateVars(uri);
        UriChain uriChain = Router.Companion.fromUri(uri);
        Log.verbose(TAG, " onGotoUriPage Uri = " + uri + ", uriChain = " + uriChain);
        UriChain.ViewTarget target = uriChain.getViewTarget();
        switch (target) {
            default:
                view.navigate(uriChain);
                break;
            case UNKNOWN_URI:
                Log.error(TAG, "unknown litv uri = " + uri);
                break;
            case VIEW_LOGOUT:
                view.showLogoutDialog();
                break;
            case VIEW_STORE:
                view.requestRating();
                break;
            case VIEW_PURCHASE:
                view.navigate(uriChain);
                break;
            case VIEW_COUPON:
                // Logged-in users follow the URI itself; everyone else gets CouponActivity.
                if (AccountManager.getInstance().isLoggedIn())
                    view.navigate(uriChain);
                else
                    view.openActivity(CouponActivity.class);
                break;
            case VIEW_DETAIL:
            case VIEW_VOD:
                // A missing content_type falls back to "drama". An id parameter loads the contract
                // filtered by that menu id, and without one the whole contract loads.
                currentContentType = uriChain.getQueryParam("content_type");
                if (StringUtils.isEmpty(currentContentType)) currentContentType = "drama";

                String menuId = uriChain.getQueryParam("id");
                updateBottomTabStatus(currentContentType);
                if (!StringUtils.isEmpty(menuId)) {
                    getCccService().loadContractWithFilter(currentContentType, menuId);
                } else {
                    getCccService().loadContract(currentContentType);
                }

                // 確認來的 Query Parameter
                if (uriChain.getViewTarget() == UriChain.ViewTarget.VIEW_DETAIL) {
                    view.navigate(uriChain);
                }
                break;
            case VIEW_SCHEDULE:
            case VIEW_CHANNEL:
                // Returns without any change while the EPG download has not finished, because
                // epgService is still null.
                if (epgService == null) return;

                String hid = AccountManager.getInstance().getHeadendId();
                currentContentType = "channel";
                String channelId = uriChain.getQueryParam("id");
                contentId = uriChain.getQueryParam("content_id");
                updateBottomTabStatus(currentContentType);

                // channel 的 id 有 2 種格式
                // 1, id = ,{number},...
                // 2, id = {number}
                if (!StringUtils.isEmpty(channelId)) {
                    // The first format is parsed between the first character and the last comma:
                    // ",12," gives "12", so channel category 12 plays. A plain "12" makes
                    // substring(1, -1) throw, and the fallback parses it as 12. Text such as "abc"
                    // fails both parses and plays all categories.
                    try {
                        int charIndex = channelId.lastIndexOf(",");
                        String idNum = channelId.substring(1, charIndex);
                        int renewCategoryId = 0;
                        if (!StringUtils.isEmpty(idNum))
                            renewCategoryId = Integer.parseInt(idNum);
                        Log.verbose(TAG, "channel id = " + renewCategoryId);
                        epgService.playChannel(view.getVuContext(), hid, renewCategoryId);
                    } catch (Exception e) {
                        try {
                            int renewCategoryId = Integer.parseInt(channelId);
                            Log.error(TAG, " 有人沒比照頻道 category 邏輯, 下的 id = " + channelId + ", 但試 Int.parse category 過了，renewCategoryId = " + renewCategoryId);
                            epgService.playChannel(view.getVuContext(), hid, renewCategoryId);
                        } catch (Exception e1) {
                            Log.error(TAG, " 有人沒比照頻道 category 邏輯, 下的 id = " + channelId + ", 非,{number}, 也非數字，直接取全部頻道分類");
                            epgService.playCategory(view.getVuContext(), hid);
                        }
                    }
                } else {
                    epgService.playCategory(view.getVuContext(), hid);
                }

                // 確認來的 Query Parameter
                if (uriChain instanceof ChannelChain && "true".equals(uriChain.getQueryParam("auto_play"))) {
                    if (contentId != null && !contentId.equalsIgnoreCase("")) {
                        view.launchChannel(currentContentType, contentId);
                    } else {
                        view.launchChannel(currentContentType, "");
                    }
                } else if (uriChain.getViewTarget() == UriChain.ViewTarget.VIEW_SCHEDULE) {
                    // For schedules, a content_id with no lineup for this headend stops here
                    // without navigating. A schedule URI without content_id always navigates.
                    String validContentId = uriChain.getQueryParam("content_id");
                    if (!StringUtils.isEmpty(validContentId)) {
                        boolean isLineupExist = getLineupChecker().hasLineupForCdn(hid, validContentId);
                        Log.error(TAG, TAG + "isLineupExist = " + isLineupExist + " contentId = " + validContentId);
                        if (!isLineupExist) return;
                    }
                    view.navigate(uriChain);
                }
                break;
            case VIEW_WEB_BROWSER:
                view.navigate(uriChain);
                break;
        }
    }

    @Override
    public void onMelleFenClick(BtmBarItem item) {
        // The click is logged before the URI is checked, so clicks with an empty redirect are
        // still recorded.
        String uri = item.getRedirectUri();
        view.logMelleFenClick(item, currentContentType);

        if (StringUtils.isEmpty(uri)) {
            Log.error(TAG, " melleFenUi Redirect fail = " + uri);
            return;
        }
        openUri(uri);
    }

    @Override
    public void initNotification() {
        if (notificationService == null) {
            notificationService = new NotificationServiceImpl();
        }
        Log.info("LiTVNotification", " onExecuteLitvSystemNotification, call getLiTVSystemNotification ");
        notificationService.fetch(notificationListener);

        view.onSystemNotificationRequested();
    }

    @Override
    public void initTracking() {
        view.clearImpressionIds();
    }

    /**
     * Unregisters from the shared GarlaDexHandler and drops listener references. menuIndexByType
     * becomes null, and only onTopTabSelected recreates it.
     */
    @Override
    public void onDestroy() {
        GarlaDexHandler.getInstance(LitvApplication.getInstance()).clearCheckCallback();
        GarlaDexHandler.getInstance(LitvApplication.getInstance()).removeActivatedListener(garlaDexListener);
        bottomBarListener = null;
        hamiUserListener = null;
        garlaDexListener = null;
        destroyed = true;
        cccMenuListener = null;

        menuIndexByType.clear();
        menuIndexByType = null;
    }

    @Override
    public void clear2() {
    }

    @Override
    public void retry() {
        switchBottomTabByContentType(currentContentType);
    }

    @Override
    public void refreshAccountInfo() {
        if (headendIdApi == null) {
            headendIdApi = ServiceFactory.createHeadendIdApi();
        }

        final String userId = AccountManager.getInstance().getAccountId();
        if (AccountManager.getInstance().isLoggedIn()) {
            headendIdApi.requestHeadendId(userId, headendListener);
        }
    }

    @Override
    public void onViewStart() {
        registerHamiCallbacks();
    }

    @Override
    public void start() {
        view.logAppOpenEvent();
    }

    /**
     * Failures are silently ignored. A non-null success stores the headend id and restarts the
     * main menu load through onServiceConfigReady.
     */
    private final RequestTask.ResultListener<HeadendIdResponse, ApiError> headendListener = new RequestTask.ResultListener<HeadendIdResponse, ApiError>() {
        @Override
        public void onFail(ApiError error) {

        }

        @Override
        public void onHttpError(int code, String message) {

        }

        @Override
        public void onSuccess(HeadendIdResponse data) {
            if (data != null) {
                Log.info(TAG, "headendId = " + data.getHeadendId());
                AccountManager.getInstance().setHeadendId(data.getHeadendId());

                onServiceConfigReady();
            }
        }
    };

    @Override
    public void onFilterClick() {
        view.openFilter(currentContentType, selectedMenuType, selectedMenuId);
    }

    @Override
    public void initMainPage() {
        view.registerLoginReceiver();
    }

    @Override
    public void onNavigationClick() {
        if (!StringUtils.isEmpty(homeUri))
            view.openMenuDrawer(homeUri);
    }

    @Override
    public void openPurchase() {
        // Goes through openUri like any other URI, so routing decides the screen.
        openUri("litv://litv.tv/app/mobile/google?view=purchase");
    }

    @Override
    public void onRateApp() {
        view.requestRating();
    }

    /**
     * Passed to every MelleFenLoginChecker call so its result shows or hides the campaign item.
     * onDestroy sets this field to null.
     */
    private MelleFenLoginChecker.Callback bottomBarListener = new MelleFenLoginChecker.Callback() {
        @Override
        public void showMelleFen(BtmBarItem item) {
            view.showMelleFen(item);
        }

        @Override
        public void hideMelleFen() {
            view.hideMelleFen();
        }
    };

    @Override
    public void onServiceConfigReady() {
        Log.info("NoNetTrace", "onExecuteGetMobileMainMenu");

        view.showLoading();

        // 重新檢查手機內是否可拿到 hami auth
        boolean isGarlaDexValid = GarlaDexHandler.getInstance(LitvApplication.getInstance()).isGarlaDexValid();
        GarlaDexHandler.getInstance(LitvApplication.getInstance()).removeActivatedListener(garlaDexListener);
        if (hsiRepository == null) {
            hsiRepository = ServiceFactory.createHsiRepository();
        }
        if (isGarlaDexValid) {
            DeviceInfo.getInstance().setLoginType("hami");
            hsiRepository.setHamiEnabled(true);
        } else {
            GarlaDexHandler.getInstance(LitvApplication.getInstance()).addActivatedListener(garlaDexListener);
        }

        final String appCode = VersionInfo.getInstance().getAppCode();
        final String code = AccountManager.getInstance().isBless01User() ? "blessedlife-" + appCode : appCode;
        hsiRepository.loadMenu(code, hsiMainMenuListener);
    }

    // 下載 EPG SQLite
    @Override
    public void downloadEpgDatabase() {
        epgDatabase = new EpgDatabaseImpl(view.getVuContext(), epgDownloadListener);
        try {
            String url = ConfigManager.getInstance().getServiceUrl("epg");
            if (url.equalsIgnoreCase("") || !url.startsWith("http")) {
                view.showMessageDialog("ERR0x0009800", "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)0000-0000");
            } else {
                epgDatabase.load(url);
            }
        } catch (NullPointerException e) {
            view.showMessageDialog("ERR0x0009800", "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)0000-0000");
        }
    }

    @Override
    public void onCouponExchanged() {
        // update welcome ad
        Log.warn(TAG, " onExecuteAdvertisements");
        new SydaNoManager().fetchAd();
    }

    @Override
    public void initConfig() {
        view.savePrefJsonCache();
    }

    @Override
    public void initServices() {
        view.initHmsAnalytics();
    }

    @Override
    public void onToolbarMenuClick(String uri) {
        onMenuClick(uri);
    }

    // 收到 Hsi Shortcuts, Highlights 結果後儲存起來當本地備援
    private void saveHsiToPrefs(MenuResponse hsi, String initUri) {
        ArrayList<HsiItem> shortcuts = hsi.getShortcuts();
        ArrayList<HsiItem> highlights = hsi.getHighlights();
        Gson gson = new Gson();
        String shortcutsAsJson = gson.toJson(shortcuts);
        String highlightsAsJson = gson.toJson(highlights);
        Log.info(TAG, " save local hsi initURI = " + initUri);
        Log.info(TAG, " save local hsi shortcuts = " + shortcutsAsJson);
        Log.info(TAG, " save local hsi highlights = " + highlightsAsJson);

        SharedPreferences.Editor editor = LitvApplication.getInstance().getPreferences().edit();
        editor.putString("pref_hsi_shortcuts", shortcutsAsJson);
        editor.putString("pref_hsi_highlights", highlightsAsJson);
        editor.putString("pref_hsi_init_uri", initUri);
        editor.apply();
    }

    /**
     * Derives the starting tab from the init URI. For example, a channel URI without content_type
     * starts on "channel", and a VOD URI without it starts on "drama". Unmatched targets load
     * "drama" and also open the URI itself, while web-browser targets load "drama" without opening
     * it.
     */
    private void setInitUri(String initUri) {
        UriChain uriChain;
        uriChain = Router.Companion.fromUri(initUri);
        UriChain.ViewTarget target = uriChain.getViewTarget();
        switch (target) {
            default:
                currentContentType = "drama";
                switchBottomTabByContentType(currentContentType);
                openUri(initUri);
                break;
            case VIEW_VOD:
            case VIEW_CHANNEL:
                currentContentType = uriChain.getQueryParam("content_type");
                if (StringUtils.isEmpty(currentContentType)) currentContentType = target == UriChain.ViewTarget.VIEW_CHANNEL ? "channel" : "drama";
                switchBottomTabByContentType(currentContentType);
                break;
            case VIEW_WEB_BROWSER:
                currentContentType = "drama";
                switchBottomTabByContentType(currentContentType);
                break;
        }

        Log.warn(TAG, " setInitUri = " + initUri + ", currentContentType = " + currentContentType + ", " + target);
    }

    // 依 contentType 更新 MenuBar，Channel 類別改用 EpgService
    private void switchBottomTabByContentType(String contentType) {
        // The campaign strip follows the content type of the tab being loaded.
        new MelleFenLoginChecker().checkMelleFenLogin(false, MelleFenLoginChecker.Page.MAIN, contentType, bottomBarListener);
        if ("channel".equals(contentType) || "TW00100".equals(contentType)) {
            // 確認 channel Sqlite Download Ok, 否則不 call EPG Service
            if (epgService == null) {
                view.hideProgress();
                view.setErrorState(true, false, "頻道服務尚未準備完成，請稍候再試，謝謝！");
                waitingChannelDownload = true;
                return;
            }

            if (epgDatabase != null) {
                String sqlitePath = epgDatabase.getDbPath();
                Log.debug(TAG, "EPG SQLite DBPath = " + sqlitePath);

                File sqliteFile = new File(sqlitePath);
                // A database object whose file is gone triggers a fresh download; the waiting flag
                // lets the success callback reopen this tab afterwards.
                if (!sqliteFile.exists()) {
                    Log.verbose("EpgSqliteDownloadHandlerImpl", "EPG SQLite not exist And EpgSqliteDownload Again");
                    reloadEpgDatabase();
                    view.showHint("頻道服務尚未準備完成，請稍候再試，謝謝！");
                    waitingChannelDownload = true;
                    return;
                }
            }

            String headendId = AccountManager.getInstance().getHeadendId();
            epgService.playCategory(view.getVuContext(), headendId);
        } else {
            getCccService().loadContract(contentType);
        }
        Log.error("EpgSqliteDownloadHandlerImpl", "switchBottomTabByContentType(" + contentType + ") isWaitingChannelDownload set false!!");
        waitingChannelDownload = false;
    }

    /**
     * Fallback for a failed menu load. Both cached lists must be non-empty, or all three keys are
     * blanked and the error prompt is shown. An empty or corrupt cached string either parses to
     * null or throws into the catch, and both cases end at the same prompt.
     */
    private void loadLocalHsiOrShowError(String title, String content) {
        try {
            SharedPreferences prefs = LitvApplication.getInstance().getPreferences();
            String shortcutsAsJson = prefs.getString("pref_hsi_shortcuts", "");
            String highlightsAsJson = prefs.getString("pref_hsi_highlights", "");
            String initUri = prefs.getString("pref_hsi_init_uri", "");
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<HsiItem>>(){}.getType();
            ArrayList<HsiItem> shortcuts = gson.fromJson(shortcutsAsJson, type);
            ArrayList<HsiItem> highlights = gson.fromJson(highlightsAsJson, type);
            if (shortcuts == null || shortcuts.isEmpty() || highlights == null || highlights.isEmpty()) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("pref_hsi_shortcuts", "");
                editor.putString("pref_hsi_highlights", "");
                editor.putString("pref_hsi_init_uri", "");
                editor.apply();
                view.showPrompt(title, content, true);
                return;
            }

            Log.info(TAG, " load local hsi initURI = " + initUri);
            Log.info(TAG, " load local hsi shortcuts = " + shortcutsAsJson);
            Log.info(TAG, " load local hsi highlights = " + highlightsAsJson);
            // Replays the saved start page and icons the same way a live response would, except
            // that homeUri and the drawer are left unchanged.
            setInitUri(initUri);
            // 載入 Shortcut UI
            loadTopMenuIcons(shortcuts);
            // 載入 Highlights UI
            loadBottomTabIcons(highlights);
        } catch (Exception e) {
            view.showPrompt(title, content, true);
        }
    }

    // 載入 Highlights 的頁面底部 Icon
    private void loadBottomTabIcons(final List<HsiItem> items) {
        if (CollectionUtils.isEmpty(items) == false) {
            view.setBottomTabVisible(false);
            view.clearBottomTabs();
            tabIndexByType.clear();

            final int count = items.size();
            for (int i = 0; i < items.size(); i++) {
                final HsiItem item = items.get(i);
                String uri = items.get(i).getUri();
                final String contentType = UriChain.Companion.getQueryParam(uri, "content_type");
                Log.warn(TAG, " LoadBottomTabIcon, uri[" + i + "] = " + uri + ", contentType = " + contentType);

                // 順著 highlights index 儲存 contentType 供未來跳轉用
                tabIndexByType.put(contentType, i);

                String normalIcon = resolveIconUrl(item.getIcons().getNormalUrl());
                String selectedIcon = resolveIconUrl(item.getIcons().getSelectedUrl());
                String checkedIcon = resolveIconUrl(item.getIcons().getFocusedUrl());

                final IconLoader iconLoader = new IconLoader(new IconLoader.Listener() {
                    @Override
                    public void onIconLoaded(StateListDrawable drawable, int index) {
                        view.addBottomTab(index, drawable, items.get(index).getTitle(), items.get(index).getUri());

                        // 最後一個 index 的圖示載入後更新底部 Tab 狀態
                        if (index == count - 1) {
                            updateBottomTabStatus(currentContentType);

                            view.onBottomTabsLoaded();
                        }
                    }

                }, i);

                iconLoader.load(new String[]{normalIcon, selectedIcon, checkedIcon});
            }
        }
    }

    // 載入 Shortcuts 的頁面標頭 Icon
    private void loadTopMenuIcons(final List<HsiItem> items) {
        if (items != null && !items.isEmpty()) {
            view.clearToolbarMenu();
            for (int i = 0; i < items.size(); i++) {
                HsiItem item = items.get(i);
                final String title = item.getTitle();
                final String uri = item.getUri();
                String iconUrl1 = item.getIcons().getNormalUrl();
                String iconUrl2 = item.getIcons().getSelectedUrl();
                String iconUrl3 = item.getIcons().getFocusedUrl();
                String l1 = "", l2 = "", l3 = "";
                if (!StringUtils.isEmpty(iconUrl1)) {
                    l1 = resolveIconUrl(iconUrl1);
                }
                if (!StringUtils.isEmpty(iconUrl2)) {
                    l2 = resolveIconUrl(iconUrl2);
                }
                if (!StringUtils.isEmpty(iconUrl3)) {
                    l3 = resolveIconUrl(iconUrl3);
                }

                new IconLoader(new IconLoader.Listener() {
                    @Override
                    public void onIconLoaded(StateListDrawable drawable, int index) {
                        view.addToolbarMenuItem(index, title, drawable, uri);
                    }
                }, i).loadWithMode(CancellableTask.GET, new String[]{l1, l2, l3});
            }
        }
    }

    /**
     * Turns a relative icon path into a full image URL through ConfigManager.
     */
    private String resolveIconUrl(String iconUrl) {
        return ConfigManager.getInstance().getImagoUrl(iconUrl);
    }

    @Override
    public void onTopTabSelected(int pos, String title, String contentType) {
        Log.debug(TAG, "onClickTopMenuTab content = " + currentContentType + " index = " + pos);

        topMenuIndex = pos;
        if (menuIndexByType == null) {
            menuIndexByType = new HashMap<>();
        }
        menuIndexByType.put(currentContentType, pos);
    }
}
