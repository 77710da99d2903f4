/*
 * Drives the main screen: it loads the main menu, builds the top-menu and bottom-tab icons, fills
 * each tab with either channel categories from a local EPG database or a category menu from a
 * service, and routes app URIs to screens. Startup runs roughly onExecuteHeadendId, then
 * headendListener, then onExecuteGetMobileMainMenu, then mainMenuListener. That last step picks
 * the initial tab and loads the icons, and it caches the menu in SharedPreferences so a failed
 * request can fall back to the cache. The shared field contentType decides which tab is
 * highlighted and which loader runs. The "channel" and "TW00100" types need onExecuteInitEpg
 * first, because the SQLite handler is only created by the EPG download callbacks; until then a
 * channel switch is deferred through waitingChannelDownload. Every result arrives through listener
 * fields that write back into the view.
 */
package com.normedex.mobile.gp.litv;

import a9.CollectionUtils;
import a9.UriRouter;

import android.content.SharedPreferences;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.util.SparseArray;

import b7.CccMenuService;
import b7.CccMenuServiceImpl;

import c7.EpgDownloader;
import c7.EpgDownloaderImpl;
import c7.EpgSqliteHandler;
import c7.EpgSqliteHandlerImpl;

import c9.ParamUriChain;
import c9.UriChain;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.fragment.coupon.CouponActivity;
import com.normedex.mobile.gp4.libsssv2.acc.object.AccNoticesDTO;
import com.normedex.mobile.gp4.libsssv2.account.object.ErrorDTO;
import com.normedex.mobile.gp4.libsssv2.acg.api.HeadendApi;
import com.normedex.mobile.gp4.libsssv2.acg.object.HeadendIdDTO;
import com.normedex.mobile.gp4.libsssv2.ccc.object.CCCMenuItemDTO;
import com.normedex.mobile.gp4.libsssv2.fino.object.MelleFenObjectDTO;
import com.normedex.mobile.gp4.libsssv2.hsi.api.MainMenuApi;
import com.normedex.mobile.gp4.libsssv2.hsi.object.GetMainMenuMobileDTO;
import com.normedex.mobile.gp4.libsssv2.hsi.object.MenuItemDTO;
import com.normedex.mobile.gp4.libsssv2.messagecenter.object.LiTVSystemNotificationDTO;
import com.normedex.mobile.gp4.libsssv2.net.ApiClient;
import com.normedex.mobile.gp4.libsssv2.net.ApiConfig;

import d7.BottomBarController;


import e7.HamiManager;

import g7.SystemNotificationService;
import g7.SystemNotificationServiceImpl;

import h9.UserStore;

import i7.IconLoader;

import j7.AccountManager;
import j7.UrlUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import l9.ConfigStore;

import m9.DbHelper;

import o9.LineupRepository;
import o9.LineupRepositoryImpl;

import p5.Session;

import t8.Defaults;

import w6.Environment;

import text.validation.StringUtils;

import y6.NoticeApi;
import y6.NoticeRequest;

import z6.AdvertisementLoader;

public class MainActivityPresenterImpl implements MainActivityPresenter {
    private static final String TAG = "MainActivityPresenterImpl";
    private final MainActivityView view;
    /**
     * Set from the menu response and then replaced by the view's previous main URI when that one
     * is non-empty; onExecuteMainUri opens it only if it is not empty.
     */
    private String mainUri = "";
    /**
     * URI held back while a system notification request is running; each of the three notification
     * callbacks opens it when it is non-empty. Both bottom-tab click handlers clear it, so a late
     * notification reply does not navigate away from a tab the user just picked.
     */
    private String pendingUri = "";
    /**
     * Maps a bottom tab's content_type to its position; it is rebuilt on each bottom-tab load, and
     * when two tabs share a content type the later index wins.
     */
    private final HashMap tabIndexByContentType = new HashMap();
    /**
     * Remembers the selected top-menu/group index per content type, which onBackPressed uses to go
     * back to the first group before offering exit. onDestroy sets it to null, and
     * onClickTopMenuTab recreates it.
     */
    private HashMap menuIndexMap = new HashMap();
    /**
     * Current tab's content type; "channel" and "TW00100" both take the EPG database path, and any
     * other value goes to the category menu service.
     */
    private String contentType = "";
    /**
     * content_id taken from the last channel or schedule URI; it is passed to the view together
     * with the channel categories and used as the channel to auto play.
     */
    private String contentId = "";
    /**
     * Key and action of the selected category menu item, forwarded by onExecuteChannelPage; the
     * channel-category callback empties both because channel lists carry no such selection.
     */
    private String menuKey;
    private String menuAction;
    private Integer previousMenuIndex = 0;
    private Integer topMenuIndex = 0;
    /**
     * True for 2.5 seconds after the first back press at the first group, so a second press within
     * that window goes on to the exit check.
     */
    private boolean exitPrompted = false;
    /**
     * Set only by onDestroy; the category menu success callback checks it before touching the
     * view.
     */
    private boolean destroyed;
    /**
     * Set when a channel tab was asked for before the EPG database was usable; a successful
     * download then finishes that tab switch instead of only refreshing the channel page.
     */
    private boolean waitingChannelDownload = false;

    private MainMenuApi mainMenuApi;
    private HeadendApi headendApi;

    private SystemNotificationService systemNotificationService;
    private CccMenuService cccMenuService;
    private EpgDownloader epgDownloader;
    private EpgSqliteHandler epgSqliteHandler;
    private LineupRepository lineupRepository;

    public MainActivityPresenterImpl(MainActivityView view) {
        this.view = view;
    }

    /**
     * Callback for the user check started by registerHamiListeners; only a successful check
     * changes the stored user source.
     */
    private HamiManager.HamiUserListener hamiUserListener = new HamiManager.HamiUserListener() {
        @Override
        public void onCheckHamiUser(boolean success) {
            Log.debug(TAG, " onCheckHamiUserCallback isLegalHamiUser = " + success);
            if (success) {
                UserStore.getInstance().updateSource("hami");
            }
        }
    };
    /**
     * Registered by onExecuteGetMobileMainMenu only when the user was not yet a legal user. On
     * activation it marks the source, requests the main menu again with the user flag set
     * (creating the API object if needed), and asks for a system notification.
     */
    private HamiManager.GarlaDexListener garlaDexListener = new HamiManager.GarlaDexListener() {
        @Override
        public void onGarlaDexActivated() {
            Log.warn(TAG, " onGarlaDexActivated ");
            UserStore.getInstance().updateSource("hami");
            if (mainMenuApi == null) {
                mainMenuApi = ServiceFactory.createMainMenuApi();
            }
            mainMenuApi.setHamiUser(true);

            String accountId = AccountManager.getInstance().getAccountId();
            // Same account prefix rule as the first menu request, so both requests send the same
            // account form.
            if (Session.getInstance().isBlessedLifeUser()) {
                accountId = "blessedlife-" + accountId;
            }
            mainMenuApi.getMainMenu(accountId, mainMenuListener);

            if (systemNotificationService == null) {
                systemNotificationService = new SystemNotificationServiceImpl();
            }
            Log.info("LiTVNotification", " onGarlaDexActivated, call getLiTVSystemNotification ");
            systemNotificationService.requestSystemNotification(systemNotificationListener);
        }
    };

    /**
     * The three outcomes share one rule: a pending URI is opened whether the request failed or
     * succeeded, so navigation never depends on the notification service. Only success also shows
     * the notification, after the navigation has started.
     */
    private final SystemNotificationService.SystemNotificationListener systemNotificationListener =
            new SystemNotificationService.SystemNotificationListener() {
                @Override
                public void onFail(ErrorDTO error) {
                    Log.warn("LiTVNotification", " onFail, " + error.toString());
                    if (!StringUtils.isEmpty(pendingUri)) {
                        gotoUriPage(pendingUri);
                    }
                }

                @Override
                public void onInternetError(int code, String msg) {
                    Log.warn("LiTVNotification", " onInternetError, code = " + code + ", " + msg);
                    if (!StringUtils.isEmpty(pendingUri)) {
                        gotoUriPage(pendingUri);
                    }
                }

                @Override
                public void onSuccess(LiTVSystemNotificationDTO liTVSystemNotificationDTO) {
                    Log.info("LiTVNotification", " onSuccess, " + liTVSystemNotificationDTO.toString());
                    if (!StringUtils.isEmpty(pendingUri)) {
                        gotoUriPage(pendingUri);
                    }
                    view.showSystemNotification(liTVSystemNotificationDTO);
                }
            };

    /**
     * Result of the main menu request. onError assumes the error object is an ErrorDTO. Every
     * failure path hides the loading view and falls back to the menu cached by saveHsiMenuLocally.
     */
    private final ApiClient.Listener mainMenuListener = new ApiClient.Listener() {
        @Override
        public void onError(Object error) {
            onFail((ErrorDTO) error);
        }

        @Override
        public void onInternetError(int code, String cause) {
            Log.info(TAG, "hsiGetMainMenuMobileListener onInternetError = " + code + ", " + cause);
            view.hideLoading();
            // A network failure has no server error, so a fixed code and user message are shown if
            // the cached menu cannot be used either.
            String unknownCode = "ERR0x0005500";
            String unknownMessage = "網路異常，請確認網路連線後再試，謝謝！";
            loadHsiMenuLocally(unknownCode, unknownMessage);
        }

        public void onFail(ErrorDTO error) {
            Log.info(TAG, "hsiGetMainMenuMobileListener onFail code = " + error.getCode() + ", " + error.getMessage());
            view.hideLoading();
            loadHsiMenuLocally(error.getCode(), error.getMessage());
        }

        // Chooses the first init URI from the response, or the default URI when the list is empty,
        // and normalizes it. applyInitUri runs before the icon loads so that contentType is
        // already set when the last bottom-tab icon callback highlights a tab. The normalized URI,
        // not the raw one, is what gets cached for offline start.
        public void onMenuLoaded(GetMainMenuMobileDTO data) {
            String uriList;
            ArrayList<String> initURIList = data.getInitUriList();
            if (!CollectionUtils.isEmpty(initURIList)) {
                uriList = initURIList.get(0);
                uriList = UrlUtils.normalize(uriList);
            } else {
                uriList = Defaults.getDefaultUri();
                uriList = UrlUtils.normalize(uriList);
            }

            Log.debug(TAG, "init uri = " + uriList);
            applyInitUri(uriList);
            loadTopMenuIcons(data.getShortcuts());
            loadBottomTabIcons(data.getHighlights());
            mainUri = data.getMainUri();
            saveHsiMenuLocally(data, uriList);

            // A previous main URI kept by the view overrides the server's value, for example after
            // the activity is recreated; null or empty keeps the server value.
            String prevMainURI = view.getPreviousMainUri();
            if (prevMainURI != null && !prevMainURI.equals("")) {
                mainUri = prevMainURI;
            }

            view.setMainUri(mainUri);
            view.setMenuReady(true);
        }

        @Override
        public void onSuccess(Object response) {
            onMenuLoaded((GetMainMenuMobileDTO) response);
        }
    };

    /**
     * Category menu results for non-channel tabs. Both failure paths show a retryable error and
     * hide the content area, which the click handlers had already hidden before the load.
     */
    private CccMenuService.CccMenuListener cccMenuListener =
            new CccMenuService.CccMenuListener() {
                @Override
                public void onFail(ErrorDTO dto) {
                    view.hideLoading();
                    view.setErrorState(true, true, dto.getMessage());
                    view.setContentVisible(false);
                }

                @Override
                public void onInternetError(int code, String cause) {
                    view.hideLoading();
                    view.setErrorState(true, true, cause);
                    view.setContentVisible(false);
                }

                @Override
                public void onSuccess(ArrayList list, int groupIndex, CCCMenuItemDTO selectedItem) {
                    // The error state is reset before the destroyed check, so after onDestroy this
                    // reset is the only view change a late reply makes.
                    view.setErrorState(false, false, "");
                    Log.info(TAG, "cccServiceGetMenuHandler success");
                    if (destroyed) {
                        return;
                    }

                    view.hideLoading();
                    // A selected item enables the menu button with its title and supplies the key
                    // and action later sent by onExecuteChannelPage; with no selection all three
                    // are reset.
                    if (selectedItem != null) {
                        menuKey = selectedItem.getKey();
                        menuAction = selectedItem.getAction();
                        view.setMenuButton(true, selectedItem.getTitle());
                    } else {
                        menuKey = "";
                        menuAction = "";
                        view.setMenuButton(false, "");
                    }

                    // menuIndexMap is null after onDestroy. Otherwise it stores the shown group
                    // per content type; for example, "drama" shown at group 2 stores drama→2, and
                    // the next back press goes back to group 0 instead of exiting.
                    if (menuIndexMap != null) {
                        Log.debug(TAG,
                                "cccGetMenuHandlerListener now content type = " + contentType + " show menu index = " + groupIndex);
                        if (!menuIndexMap.containsKey(contentType) || !menuIndexMap.get(contentType).equals(groupIndex)) {
                            menuIndexMap.put(contentType, groupIndex);
                        }
                    }

                    view.showCccMenu(list, groupIndex);
                    view.onCccMenuLoaded(contentType, list);
                    view.setContentVisible(true);
                }
            };

    /**
     * The success path creates the SQLite handler once, because switchBottomTab refuses channel
     * tabs while it is null. If the current tab is a channel type, it either finishes the deferred
     * switch or refreshes the channel page that is already shown.
     */
    private final EpgDownloader.EpgDownloadListener epgDownloadListener =
            new EpgDownloader.EpgDownloadListener() {
                @Override
                public void onSuccess() {
                    Log.info("EpgSqliteDownloadHandlerImpl",
                            " MainActivityPresenterImpl epgDownloadHandlerListener success, " +
                                    "isWaitingChannelDownload = " + waitingChannelDownload +
                                    ", currentContentType = " + contentType);
                    if (epgSqliteHandler == null) {
                        epgSqliteHandler = new EpgSqliteHandlerImpl(epgSqliteListener);
                    }

                    if ("channel".equals(contentType) ||
                            "TW00100".equals(contentType)) {
                        if (waitingChannelDownload) {
                            switchBottomTab(contentType);
                        } else {
                            view.refreshChannelPage();
                        }
                    }
                }

                @Override
                public void onFail(String cause) {
                    // A failed download still creates the handler, so later channel switches reach
                    // the database file check in switchBottomTab, which starts another download
                    // when the file is missing.
                    if (epgSqliteHandler == null) {
                        epgSqliteHandler = new EpgSqliteHandlerImpl(epgSqliteListener);
                    }
                }
            };

    /**
     * Results of reading the EPG database. A read failure shows a non-retryable error (code, a
     * newline, then the message), hides the content, and starts a fresh download through
     * reloadEpgDatabase.
     */
    private final EpgSqliteHandler.EpgSqliteListener epgSqliteListener =
            new EpgSqliteHandler.EpgSqliteListener() {
                @Override
                public void onFail(ErrorDTO error) {
                    String message = error.getCode() + "\n" + error.getMessage();
                    view.hideLoading();
                    view.setContentVisible(false);
                    view.setErrorState(true, false, message);

                    Log.info(TAG, "EPG Error And EpgSqliteDownload Again");
                    reloadEpgDatabase();

                    // The two stored file hashes are read only to write them to the verbose log.
                    SharedPreferences pref = LitvApplication.getInstance().getPreferences();
                    String clientSha256 = pref.getString(" epg_lasted_file_hash", "");
                    String configSha256 = pref.getString("epg_server_file_hash", "");
                    Log.verbose(TAG, "clientSha256 = " + clientSha256 +
                            "\n configSha256 = " + configSha256);
                }

                // Shows the channel categories at the given index and disables the category menu
                // button, because channel lists have no selected category menu item.
                @Override
                public void onChannelCategory(ArrayList list, int index) {
                    view.hideLoading();
                    view.setErrorState(false, false, "");

                    Log.info(TAG, "channelCategoryListener show index = " + index);

                    menuKey = "";
                    menuAction = "";
                    view.setMenuButton(false, "");
                    view.showChannelCategories(list, index);
                    view.onChannelCategoryLoaded(contentType, list, contentId);
                    view.setContentVisible(true);
                }
            };

    /**
     * Result of the headend lookup. Both error paths do nothing, so the main menu is requested
     * only after a headend id has been stored.
     */
    private final ApiClient.Listener headendListener = new ApiClient.Listener() {
        @Override
        public void onError(Object error) {
            onFail((ErrorDTO) error);
        }

        @Override
        public void onInternetError(int code, String cause) {
        }

        public void onFail(ErrorDTO error) {
        }

        // A null response is ignored. Otherwise the headend id goes into the session before the
        // menu request, which then runs with it in place.
        public void onHeadendIdLoaded(HeadendIdDTO data) {
            if (data != null) {
                Log.info(TAG, "headendId = " + data.getHeadendId());
                Session.getInstance().setHeadendId(data.getHeadendId());
                onExecuteGetMobileMainMenu();
            }
        }

        @Override
        public void onSuccess(Object response) {
            onHeadendIdLoaded((HeadendIdDTO) response);
        }
    };

    /**
     * Index→title for each top-menu icon already loaded; when its size reaches the menu size,
     * every icon has arrived.
     */
    private SparseArray tabTitles = new SparseArray();
    /**
     * Forwards bottom bar reset and click events to the view.
     */
    private BottomBarController.BottomBarListener bottomBarListener = new BottomBarController.BottomBarListener() {
        @Override
        public void onBottomBarReset() {
            view.resetBottomBar();
        }

        @Override
        public void onBottomBarClick(MelleFenObjectDTO melleFenObjectDTO) {
            view.showBottomBar(melleFenObjectDTO);
        }
    };

    /**
     * Returns -1 for a content type with no bottom tab, which updateBottomTabLayout turns into
     * clearing the tab selection.
     */
    private int getTabIndex(String contentType) {
        if (tabIndexByContentType != null && tabIndexByContentType.containsKey(contentType)) {
            return (int) tabIndexByContentType.get(contentType);
        } else {
            return -1;
        }
    }

    /**
     * Created lazily with cccMenuListener, so every loadMenu and loadMenuById result arrives in
     * that listener.
     */
    private CccMenuService getCccMenuService() {
        if (cccMenuService == null) {
            cccMenuService = new CccMenuServiceImpl(cccMenuListener);
        }
        return cccMenuService;
    }

    /**
     * Created on first use with the database helper for the application context, so it does not
     * hold on to the activity.
     */
    private LineupRepository getLineupRepository() {
        if (this.lineupRepository == null) {
            this.lineupRepository = new LineupRepositoryImpl(TAG,
                    DbHelper.getInstance(this.view.getContext().getApplicationContext()));
        }

        return this.lineupRepository;
    }

    /**
     * Menu items carry config keys, not icon URLs; the value is looked up in the config store.
     */
    private String getConfigValue(String key) {
        return ConfigStore.getInstance().getValue(key);
    }

    /**
     * Only the six listed content types trigger a notification request. It returns true when the
     * request was sent, and the caller then leaves navigation to systemNotificationListener
     * through pendingUri. For example, "comic" sends the request and returns true, while "news"
     * returns false and the caller navigates at once.
     */
    private boolean requestNotificationIfNeeded(String tabContentType) {
        if (!"channel".equals(tabContentType) &&
                !"TW00100".equals(tabContentType) &&
                !"movie".equals(tabContentType) &&
                !"comic".equals(tabContentType) &&
                !"drama".equals(tabContentType) &&
                !"show".equals(tabContentType)) {
            return false;
        }

        if (systemNotificationService == null) {
            systemNotificationService = new SystemNotificationServiceImpl();
        }
        Log.info("LiTVNotification",
                " isRequestSystemNotificationByContentType (" + tabContentType + "), call getLiTVSystemNotification");
        systemNotificationService.requestSystemNotification(systemNotificationListener);

        return true;
    }

    /**
     * Sets the manager's page to the main screen before checking the user, with hamiUserListener
     * receiving the result.
     */
    private void registerHamiListeners() {
        HamiManager.getInstance(LitvApplication.getInstance()).setPage("MAIN");
        HamiManager.getInstance(LitvApplication.getInstance()).checkHamiUser(hamiUserListener);
    }

    /**
     * Stores the shortcuts and highlights as JSON plus the init URI under fixed keys;
     * loadHsiMenuLocally reads the same three keys. apply() writes asynchronously.
     */
    private void saveHsiMenuLocally(GetMainMenuMobileDTO menuData, String initUri) {
        List<MenuItemDTO> topMenuList = menuData.getShortcuts();
        List<MenuItemDTO> bottomMenuList = menuData.getHighlights();
        Gson gson = new Gson();
        String saveTopMenuList = gson.toJson(topMenuList);
        String saveBottomMenuList = gson.toJson(bottomMenuList);

        Log.info(TAG, " save local hsi initURI = " + initUri);
        Log.info(TAG, " save local hsi shortcuts = " + saveTopMenuList);
        Log.info(TAG, " save local hsi highlights = " + saveBottomMenuList);

        SharedPreferences.Editor pref = LitvApplication.getInstance().getPreferences().edit();
        pref.putString("pref_hsi_shortcuts", saveTopMenuList);
        pref.putString("pref_hsi_highlights", saveBottomMenuList);
        pref.putString("pref_hsi_init_uri", initUri);
        pref.apply();
    }

    /**
     * Sets contentType and the bottom tab from the start URI. VOD and channel URIs use their
     * content_type parameter. A web-browser URI selects the drama tab without opening the page.
     * Any other view type selects the drama tab and also navigates to the URI through gotoUriPage.
     */
    private void applyInitUri(String initUri) {
        UriChain uriChain = UriRouter.DEFAULT.parse(initUri);
        switch (uriChain.getViewType()) {
            case VIEW_VOD:
            case VIEW_CHANNEL:
                contentType = uriChain.getParam("content_type");
                switchBottomTab(contentType);
                break;
            case VIEW_WEB_BROWSER:
                contentType = "drama";
                switchBottomTab(contentType);
                break;
            default:
                contentType = "drama";
                switchBottomTab(contentType);
                gotoUriPage(initUri);
                break;
        }

        Log.verbose(TAG, " setInitUri = " + initUri + ", currentContentType = " + contentType
                + ", " + uriChain.getViewType());
    }

    /**
     * Loads the content of one tab. Channel types need the SQLite handler; while it is null an
     * error is shown and the switch is marked as waiting. If the database file is missing, a new
     * download starts, a message is shown, and the switch also waits. In both cases the early
     * return keeps waitingChannelDownload true so the download callback can finish the switch.
     * Otherwise it loads all categories for the session's lineup key, or for other types the
     * category menu, and clears the flag.
     */
    private void switchBottomTab(String contentType) {
        String channelId;
        if ("channel".equals(contentType) ||
                "TW00100".equals(contentType)) {
            if (epgSqliteHandler == null) {
                view.hideLoading();
                view.setErrorState(true, false, "頻道服務尚未準備完成，請稍候再試，謝謝！");
                waitingChannelDownload = true;
                return;
            } else if (epgDownloader != null) {
                String sqliteDBPath = epgDownloader.getDbPath();
                Log.debug(TAG, "EPG SQLite DBPath = " + sqliteDBPath);
                File dbFile = new File(sqliteDBPath);
                if (!dbFile.exists()) {
                    Log.info("EpgSqliteDownloadHandlerImpl",
                            "EPG SQLite not exist And EpgSqliteDownload Again");
                    reloadEpgDatabase();
                    view.showMessage("頻道服務尚未準備完成，請稍候再試，謝謝！");
                    waitingChannelDownload = true;
                    return;
                }
            }

            channelId = Session.getInstance().getLineupKey();
            epgSqliteHandler.loadAllCategories(view.getContext(), channelId);
        } else {
            getCccMenuService().loadMenu(contentType);
        }

        Log.warn("EpgSqliteDownloadHandlerImpl",
                "switchBottomTabByContentType(" + contentType + ") isWaitingChannelDownload set false!!");
        waitingChannelDownload = false;
    }

    /**
     * Offline fallback for the main menu. Gson returns null for an empty cached string, so a
     * missing cache and an empty list are treated the same way. Both clear all three keys and show
     * the menu error with the caller's code and message. Any exception while reading or parsing
     * shows the same error without clearing the cache.
     */
    private void loadHsiMenuLocally(String errorCode, String errorMessage) {
        try {
            SharedPreferences pref = LitvApplication.getInstance().getPreferences();
            final String getTopMenuList = pref.getString("pref_hsi_shortcuts", "");
            final String getBottomMenuList = pref.getString("pref_hsi_highlights", "");
            final String getInitUri = pref.getString("pref_hsi_init_uri", "");

            Gson gson = new Gson();
            Type menuItemListType = new TypeToken<ArrayList<MenuItemDTO>>() {
            }.getType();

            final ArrayList<MenuItemDTO> loadTopMenuList = gson.fromJson(getTopMenuList, menuItemListType);
            final ArrayList<MenuItemDTO> loadBottomMenuList = gson.fromJson(getBottomMenuList, menuItemListType);
            if (loadTopMenuList == null || loadTopMenuList.isEmpty()
                    || loadBottomMenuList == null || loadBottomMenuList.isEmpty()) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("pref_hsi_shortcuts", "");
                editor.putString("pref_hsi_highlights", "");
                editor.putString("pref_hsi_init_uri", "");
                editor.apply();
                view.showMenuError(errorCode, errorMessage, true);
                return;
            }

            Log.info(TAG, " load local hsi initURI = " + getInitUri);
            Log.info(TAG, " load local hsi shortcuts = " + getTopMenuList);
            Log.info(TAG, " load local hsi highlights = " + getBottomMenuList);

            applyInitUri(getInitUri);
            loadTopMenuIcons(loadTopMenuList);
            loadBottomTabIcons(loadBottomMenuList);
        } catch (Exception e) {
            view.showMenuError(errorCode, errorMessage, true);
        }
    }

    /**
     * An empty or null list leaves the current tabs as they are. Otherwise the bar is hidden and
     * cleared, and each tab's content_type is mapped to its index before its icons start loading,
     * so the map is complete when callbacks arrive. Icons load in parallel, and each callback adds
     * its tab at its own index.
     */
    private void loadBottomTabIcons(final List<MenuItemDTO> menuList) {
        if (CollectionUtils.isEmpty(menuList)) {
            return;
        }
        view.setBottomTabVisible(false);
        view.clearBottomTabs();
        tabIndexByContentType.clear();
        final int count = menuList.size();
        for (int i = 0; i < menuList.size(); i++) {
            MenuItemDTO btmObj = menuList.get(i);
            String uri = menuList.get(i).getUri();
            String contentType = UriChain.PARAMS.getParam(uri, "content_type");
            Log.verbose(TAG, " LoadBottomTabIcon, uri[" + i + "] = " + uri + ", contentType = " + contentType);
            tabIndexByContentType.put(contentType, i);

            new IconLoader(new IconLoader.Callback() {
                @Override
                public void onIconLoaded(StateListDrawable icon, int index) {
                    view.addBottomTab(index, icon, menuList.get(index).getTitle(), menuList.get(index).getUri());
                    // once the last tab icon arrives, highlight the tab of the current content type
                    if (index == count - 1) {
                        updateBottomTabLayout(MainActivityPresenterImpl.this.contentType);
                        view.onBottomTabsLoaded();
                    }
                }
            }, i).load(new String[]{
                    getConfigValue(btmObj.getIcons().getNormal()),
                    getConfigValue(btmObj.getIcons().getPressed()),
                    getConfigValue(btmObj.getIcons().getFocused())
            });
        }
    }

    /**
     * Skips a null or empty list. Icon keys that are empty stay as empty strings and are not
     * looked up in the config store. Icons load from ApiConfig.iconSource, and each callback adds
     * its item and records its title. Once tabTitles holds as many entries as the menu,
     * onTopMenuLoaded gets the index of that last callback plus one.
     */
    private void loadTopMenuIcons(final List<MenuItemDTO> menuList) {
        if (menuList == null || menuList.isEmpty()) {
            return;
        }
        view.clearTopMenu();

        tabTitles.clear();
        for (int i = 0; i < menuList.size(); i++) {
            MenuItemDTO shortcut = menuList.get(i);
            final String title = shortcut.getTitle();
            final String uri = shortcut.getUri();
            final String keyNormal = shortcut.getIcons().getNormal();
            final String keyPressed = shortcut.getIcons().getPressed();
            final String keyFocused = shortcut.getIcons().getFocused();
            String iconNormal = "", iconPressed = "", iconFocused = "";

            if (!StringUtils.isEmpty(keyNormal)) {
                iconNormal = getConfigValue(keyNormal);
            }

            if (!StringUtils.isEmpty(keyPressed)) {
                iconPressed = getConfigValue(keyPressed);
            }

            if (!StringUtils.isEmpty(keyFocused)) {
                iconFocused = getConfigValue(keyFocused);
            }

            new IconLoader(new IconLoader.Callback() {
                @Override
                public void onIconLoaded(StateListDrawable icon, int index) {
                    view.addTopMenuItem(index, title, icon, uri);

                    tabTitles.append(index, title);
                    if (tabTitles.size() == menuList.size()) {
                        view.onTopMenuLoaded(index + 1);
                    }
                }
            }, i).loadFrom(
                    ApiConfig.iconSource,
                    new String[]{iconNormal, iconPressed, iconFocused}
            );
        }
    }

    /**
     * An empty content type leaves the selection unchanged. A type with no tab clears the
     * selection rather than keeping the previous highlight.
     */
    private void updateBottomTabLayout(String contentType) {
        Log.verbose(TAG, " changeBottomTabLayoutStatus ( " + contentType + " )");
        if (StringUtils.isEmpty(contentType)) {
            return;
        }

        int index = getTabIndex(contentType);
        if (index >= 0) {
            view.selectBottomTab(index);
        } else {
            view.clearBottomTabSelection();
        }
    }

    /**
     * Does nothing before onExecuteInitEpg has created the downloader. It resets the downloader
     * and closes the shared database helper before downloading again. A NullPointerException while
     * reading or using the EPG service URL is shown as a fatal error.
     */
    private void reloadEpgDatabase() {
        if (epgDownloader != null) {
            epgDownloader.reset();

            DbHelper.getInstance(LitvApplication.getInstance()).close();

            try {
                String epgUrl = ConfigStore.getInstance().getServiceUrl("epg");
                epgDownloader.download(epgUrl);
            } catch (NullPointerException npe) {
                view.showFatalError("ERR0x0009800",
                        "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5555-0123");
            }
        }
    }

    /**
     * VOD and channel URIs are kept as pending. If their content type triggers a notification
     * request, the listener opens the URI after the reply; otherwise the URI opens at once. Every
     * other view type opens at once and does not touch pendingUri.
     */
    @Override
    public void onClickNavigationMenuItem(String uri) {
        Log.verbose(TAG, " onClickNavigationMenuItem (" + uri + ")");
        UriChain uriChain = UriRouter.DEFAULT.parse(uri);
        switch (uriChain.getViewType()) {
            case VIEW_VOD:
            case VIEW_CHANNEL:
                pendingUri = uri;
                String tabContentType = uriChain.getParam("content_type");
                if (!requestNotificationIfNeeded(tabContentType)) {
                    gotoUriPage(uri);
                }
                break;
            default:
                gotoUriPage(uri);
                break;
        }
    }

    /**
     * Same flow as onClickBottomTab, except the content area stays visible during the reload. For
     * channel types it launches the channel player when the database file exists, and it still
     * reloads the tab and asks for a notification afterwards.
     */
    @Override
    public void onReClickBottomTab(String tabContentType) {
        Log.debug(TAG, "onReClickBottomTab contentType = " + tabContentType);
        contentType = tabContentType;
        pendingUri = "";
        if ("channel".equals(contentType) ||
                "TW00100".equals(contentType)) {
            File sqliteFile = new File(epgDownloader.getDbPath());
            if (sqliteFile.exists()) {
                Log.info(TAG, " onReClickBottomTab (" + tabContentType + ") launch channel v2");
                view.launchChannel(tabContentType, "");
            } else {
                Log.warn(TAG, " onReClickBottomTab (" + tabContentType + ") launch channel but" +
                        " sqlite not exist, path = " + sqliteFile.getAbsolutePath());
            }
        }

        view.showLoading();
        switchBottomTab(contentType);
        requestNotificationIfNeeded(contentType);
    }

    /**
     * Requests the notices stored under a fixed key; an ignored request is only logged, and ready
     * data is shown in a dialog.
     */
    @Override
    public void getNotices() {
        NoticeApi noticeApi = new NoticeApi(Environment.getEnvironment(), Session.getInstance());
        String key = "AndroidAPP_dialog_index_ValidTime";
        noticeApi.getNotices(key, new NoticeRequest.Callback() {
            @Override
            public void onNoticesIgnored() {
                Log.warn(TAG, " getNotices API ignore");
            }

            @Override
            public void onNoticesReady(AccNoticesDTO data) {
                Log.warn(TAG, " onDisplayDialog " + data);
                view.showNoticeDialog(data);
            }
        });
    }

    /**
     * Sets the new content type, shows loading and hides the content, which the success callbacks
     * show again. A channel type with an existing database file also launches the player.
     * switchBottomTab then loads the tab content, and a notification is requested for the six
     * supported types.
     */
    @Override
    public void onClickBottomTab(String tabContentType) {
        contentType = tabContentType;
        Log.debug(TAG, "onClickBottomTab contentType = " + contentType);
        view.showLoading();
        view.setContentVisible(false);
        pendingUri = "";
        if ("channel".equals(contentType) ||
                "TW00100".equals(contentType)) {
            File sqliteFile = new File(epgDownloader.getDbPath());
            if (sqliteFile.exists()) {
                Log.info(TAG, " onClickBottomTab (" + tabContentType + ") launch channel v2");
                view.launchChannel(tabContentType, "");

            } else {
                Log.warn(TAG, " onClickBottomTab (" + tabContentType + ") launch channel but " +
                        "sqlite not exist, path = " + sqliteFile.getAbsolutePath());
            }
        }
        switchBottomTab(contentType);
        requestNotificationIfNeeded(contentType);
    }

    @Override
    public String getCurrentContentType() {
        Log.info(TAG, " getCurrentContentType = " + contentType);
        return contentType;
    }

    /**
     * The fixed purchase URI goes through gotoUriPage like any other, so blocking and
     * normalization apply to it.
     */
    @Override
    public void gotoPurchase() {
        String uri = "litv://app.example/app/mobile/google?view=purchase";
        gotoUriPage(uri);
    }

    @Override
    public void initHamiListeners() {
        registerHamiListeners();
    }

    @Override
    public void onExecuteHsiResume() {
        view.onHsiResume();
    }

    @Override
    public void onExecuteCheckUpdate() {
        view.checkUpdate();
    }

    /**
     * Passes the current tab and the category menu key and action, which are empty on channel
     * tabs.
     */
    @Override
    public void onExecuteChannelPage() {
        view.openChannelPage(contentType, menuKey, menuAction);
    }

    /**
     * Returns true when the activity may close. If the current type's saved group is above 0, it
     * resets that group to 0 and stays. At group 0 the first press shows an exit prompt that
     * clears itself after 2500 ms, and only a second press within that time goes on. Types with no
     * saved group skip both steps.
     */
    @Override
    public boolean onBackPressed() {
        if (menuIndexMap.containsKey(contentType)) {
            previousMenuIndex = (Integer) menuIndexMap.get(contentType);
            Log.info(TAG, "onBack previous menu index = " + previousMenuIndex);
            if (previousMenuIndex > 0) {
                previousMenuIndex = 0;
                menuIndexMap.put(contentType, 0);
                view.selectTopMenu(0);
                return false;
            } else {
                if (!exitPrompted) {
                    exitPrompted = true;
                    view.showExitPrompt(true);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exitPrompted = false;
                            view.showExitPrompt(false);
                        }
                    }, 2500L);
                    return false;
                }
            }
        } else {
            previousMenuIndex = 0;
        }

        // Global exit counter: while it is enabled, each allowed exit adds one. For example, a
        // count of 19 becomes 20 and the method returns true; the next press sees 20, resets it to
        // 0, calls onExitCountReached and returns false.
        int count = ExitCounter.getInstance().getCount();
        boolean isExitEnable = ExitCounter.getInstance().isEnabled();
        if (count >= 20 && isExitEnable) {
            ExitCounter.getInstance().setCount(0);
            view.onExitCountReached();
            return false;
        } else {
            if (isExitEnable) {
                ExitCounter.getInstance().setCount(count + 1);
            } else {
                ExitCounter.getInstance().setEnabled(false);
            }

            return true;
        }
    }

    /**
     * Routes an app URI. A blocked URI is dropped before normalization. The normalized URI is
     * parsed once, and its view type chooses between loading tab content, opening a screen,
     * logging out or just logging.
     */
    @Override
    public void gotoUriPage(String gotoUri) {
        String normalized;
        if (StringUtils.isBlockedUri(gotoUri)) {
            return;
        }

        normalized = UrlUtils.normalize(gotoUri);
        UriChain uriChain = UriRouter.DEFAULT.parse(normalized);

        Log.info(TAG, " onGotoUriPage Uri = " + normalized + ", uriChain = " + uriChain);
        switch (uriChain.getViewType()) {
            case VIEW_SCHEDULE:
            case VIEW_CHANNEL:
                // Channel and schedule URIs are dropped until the EPG download callbacks have
                // created the SQLite handler.
                if (epgSqliteHandler == null) {
                    return;
                }

                String channelId;
                String accountId = Session.getInstance().getLineupKey();

                // Any channel or schedule URI switches the current tab to "channel" and highlights
                // it before the categories load.
                contentType = "channel";
                channelId = uriChain.getParam("id");
                contentId = uriChain.getParam("content_id");
                updateBottomTabLayout(contentType);
                if (!StringUtils.isEmpty(channelId)) {
                    try {
                        // the id is expected as ",{number},"
                        String categoryId = channelId.substring(1, channelId.lastIndexOf(","));
                        int renewCategoryId = 0;
                        if (!StringUtils.isEmpty(categoryId)) {
                            renewCategoryId = Integer.parseInt(categoryId);
                        }

                        Log.info(TAG, "channel id = " + renewCategoryId);
                        epgSqliteHandler.loadCategory(view.getContext(), accountId, renewCategoryId);
                    } catch (Exception e) {
                        try {
                            int renewCategoryId = Integer.parseInt(channelId);
                            Log.warn(TAG, " 有人沒比照頻道 category 邏輯, 下的 id = " + channelId + ", 但試 Int.parse category 過了，renewCategoryId = " + renewCategoryId);
                            epgSqliteHandler.loadCategory(view.getContext(), accountId, renewCategoryId);
                        } catch (Exception ex) {
                            Log.warn(TAG, " 有人沒比照頻道 category 邏輯, 下的 id = " + channelId + ", 非,{number}, 也非數字，直接取全部頻道分類");
                            epgSqliteHandler.loadAllCategories(view.getContext(), accountId);
                        }
                    }
                } else {
                    epgSqliteHandler.loadAllCategories(view.getContext(), accountId);
                }

                // Only a ParamUriChain is expected to carry auto_play; a missing parameter is
                // treated as not auto playing.
                if ((uriChain instanceof ParamUriChain) && "true".equals(uriChain.getParam("auto_play"))) {
                    if (contentId != null && !contentId.equalsIgnoreCase("")) {
                        view.launchChannel(contentType, contentId);
                    } else {
                        view.launchChannel(contentType, "");
                    }
                } else if (uriChain.getViewType() == UriChain.ViewType.VIEW_SCHEDULE) {
                    String accountContentId = uriChain.getParam("content_id");
                    if (!StringUtils.isEmpty(accountContentId)) {
                        boolean needStartActivity = false;

                        LineupRepository repository = getLineupRepository();
                        needStartActivity = repository.isLineupExist(accountId, accountContentId);
                        Log.warn(TAG, TAG + "isLineupExist = " + needStartActivity + " contentId = " + accountContentId);
                        if (!needStartActivity) {
                            break;
                        }
                    }
                    view.openUriChain(uriChain);
                }
                break;
            case VIEW_DETAIL:
            case VIEW_VOD:
                // Detail and VOD URIs switch to their content_type, or to "drama" when it is
                // missing. An id loads the menu positioned at that item; without one, the plain
                // menu for the type loads. Only detail URIs also open a screen.
                contentType = uriChain.getParam("content_type");
                if (StringUtils.isEmpty(contentType)) {
                    contentType = "drama";
                }
                String id = uriChain.getParam("id");
                updateBottomTabLayout(contentType);
                if (!StringUtils.isEmpty(id)) {
                    getCccMenuService().loadMenuById(contentType, id);
                } else {
                    getCccMenuService().loadMenu(contentType);
                }

                if (uriChain.getViewType() == UriChain.ViewType.VIEW_DETAIL) {
                    view.openUriChain(uriChain);
                }
                break;
            case VIEW_COUPON:
                // Logged-in users open the coupon URI; everyone else gets the coupon activity
                // instead.
                boolean loggedIn = Session.getInstance().isLoggedIn();
                if (loggedIn) {
                    view.openUriChain(uriChain);
                } else {
                    view.launchActivity(CouponActivity.class);
                }
                break;
            case VIEW_WEB_BROWSER:
                view.openUriChain(uriChain);
                break;
            case VIEW_LOGOUT:
                view.logout();
                break;
            case VIEW_STORE:
                view.openStore();
                break;
            case VIEW_PURCHASE:
                view.openUriChain(uriChain);
                break;
            // Unknown URIs are only logged, so nothing on screen changes.
            case UNKNOWN_URI:
                Log.warn(TAG, "unknown litv uri = " + normalized);
                break;
            default:
                view.openUriChain(uriChain);
                break;
        }
    }

    @Override
    public void onExecuteMainUri() {
        if (!StringUtils.isEmpty(mainUri)) {
            view.openMainUri(mainUri);
        }
    }

    /**
     * The headend lookup runs only for logged-in users. Without it headendListener never fires, so
     * the main menu is not requested through this path.
     */
    @Override
    public void onExecuteHeadendId() {
        if (headendApi == null) {
            headendApi = ServiceFactory.createHeadendApi();
        }

        final String account = Session.getInstance().getAccountId();
        if (Session.getInstance().isLoggedIn()) {
            headendApi.getHeadendId(account, headendListener);
        }
    }

    /**
     * Requests a system notification unconditionally, without setting pendingUri, then tells the
     * view the request went out.
     */
    @Override
    public void onExecuteSystemNotification() {
        if (systemNotificationService == null) {
            systemNotificationService = new SystemNotificationServiceImpl();
        }

        Log.info("LiTVNotification", " onExecuteLitvSystemNotification, call getLiTVSystemNotification ");
        systemNotificationService.requestSystemNotification(systemNotificationListener);
        view.onSystemNotificationRequested();
    }

    /**
     * Reloads the current tab through the same checks as a tab switch, including the wait for the
     * EPG database.
     */
    @Override
    public void refreshCurrentTab() {
        switchBottomTab(contentType);
    }

    @Override
    public void onClickMenuUri(String initURI) {
        onClickNavigationMenuItem(initURI);
    }

    /**
     * The activation listener is removed first, so repeated calls never register it twice. It is
     * added again only when the user is not yet legal, and then garlaDexListener repeats the menu
     * request once activation arrives. A legal user gets the source and flag set before the
     * request.
     */
    @Override
    public void onExecuteGetMobileMainMenu() {
        Log.info("NoNetTrace", "onExecuteGetMobileMainMenu");
        view.showLoading();

        boolean isLegalHamiUser = HamiManager.getInstance(LitvApplication.getInstance()).isLegalHamiUser();
        HamiManager.getInstance(LitvApplication.getInstance()).removeGarlaDexListener(garlaDexListener);

        if (mainMenuApi == null) {
            mainMenuApi = ServiceFactory.createMainMenuApi();
        }

        if (isLegalHamiUser) {
            UserStore.getInstance().updateSource("hami");
            mainMenuApi.setHamiUser(true);
        } else {
            HamiManager.getInstance(LitvApplication.getInstance()).addGarlaDexListener(garlaDexListener);
        }

        String cghId = AccountManager.getInstance().getAccountId();
        // The same prefix rule as in garlaDexListener, so both menu requests send the same account
        // form.
        if (Session.getInstance().isBlessedLifeUser()) {
            cghId = "blessedlife-" + cghId;
        }
        mainMenuApi.getMainMenu(cghId, mainMenuListener);
    }

    /**
     * Creates a new downloader on each call, replacing any earlier one. The URL must be non-empty
     * and start with "http", otherwise a fatal error is shown. A missing URL raises a
     * NullPointerException, which leads to the same fatal error.
     */
    @Override
    public void onExecuteInitEpg() {
        epgDownloader = new EpgDownloaderImpl(view.getContext(), epgDownloadListener);

        try {
            String epgUrl = ConfigStore.getInstance().getServiceUrl("epg");
            if (!epgUrl.equalsIgnoreCase("") && epgUrl.startsWith("http")) {
                epgDownloader.download(epgUrl);
            } else {
                view.showFatalError("ERR0x0009800",
                        "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5555-0123");
            }
        } catch (NullPointerException npe) {
            view.showFatalError("ERR0x0009800",
                    "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5555-0123");
        }
    }

    @Override
    public void onExecuteAdvertisements() {
        Log.verbose(TAG, " onExecuteAdvertisements");
        AdvertisementLoader loader = new AdvertisementLoader();
        loader.load();
    }

    @Override
    public void onExecuteRefreshTabs() {
        view.refreshTabs();
    }

    /**
     * Releases the manager and removes the activation listener, drops the other listeners, and
     * sets destroyed so a late category menu reply stops after resetting the error state.
     * menuIndexMap stays null until onClickTopMenuTab recreates it.
     */
    @Override
    public void onDestroy() {
        HamiManager.getInstance(LitvApplication.getInstance()).release();
        HamiManager.getInstance(LitvApplication.getInstance()).removeGarlaDexListener(garlaDexListener);
        bottomBarListener = null;
        hamiUserListener = null;
        garlaDexListener = null;
        destroyed = true;
        cccMenuListener = null;
        menuIndexMap.clear();
        menuIndexMap = null;
    }

    @Override
    public void onExecuteStartup() {
        view.onStartup();
    }

    /**
     * The view is told about every click, even one without a redirect URI; only a non-empty
     * redirect is routed through gotoUriPage.
     */
    @Override
    public void onBottomBarClick(MelleFenObjectDTO melleFenQa) {
        String redirUrl = melleFenQa.getRedirectUri();
        view.onBottomBarClicked(melleFenQa, contentType);

        if (StringUtils.isEmpty(redirUrl)) {
            Log.warn(TAG, " melleFenUi Redirect fail = " + redirUrl);
            return;
        }

        gotoUriPage(redirUrl);
    }

    /**
     * Records the clicked index as the saved group of the current content type, and recreates the
     * map if onDestroy had cleared it.
     */
    @Override
    public void onClickTopMenuTab(int index, String name, String redirectUri) {
        Log.debug(TAG, "onClickTopMenuTab content = " + contentType + " index = " + index);
        topMenuIndex = index;
        if (menuIndexMap == null) {
            menuIndexMap = new HashMap();
        }

        menuIndexMap.put(contentType, index);
    }

    @Override
    public void onExecuteStore() {
        view.openStore();
    }

    /**
     * Push URIs use the same routing and blocking rules as URIs from the menus.
     */
    @Override
    public void onExecuteUriFromGcm(String uri) {
        Log.debug(TAG, "onExecuteUriFromGcm uri = " + uri);
        gotoUriPage(uri);
    }

    @Override
    public void onExecuteLogin() {
        view.openLogin();
    }
}
