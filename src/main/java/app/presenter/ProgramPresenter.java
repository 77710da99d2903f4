/*
 * Drives a VOD program grid for one menu. setMenu must run first, because it fixes the content
 * type, the category or genre id, the sort column and whether programs show in a portrait or a
 * landscape grid. loadPrograms and onSortSelected then fetch programs through one shared
 * CountryRepositoryImpl, which is created on first need and cancelled by onDestroy.
 * programCallback or an inline listener passes the results to the MainVodView. At menu level 0,
 * showBanner and loadEventButton also request banners and an event button.
 */
package app.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.normedex.lib.utils.Log;

import app.error.ApiError;

import java.util.ArrayList;

import app.base.LifecycleCallbacks;

import app.api.CccApi;
import app.api.CountryRepositoryImpl;

import app.net.RequestTask;
import app.net.StringRequestTask;

import app.model3.ContentBanner;
import app.model3.ItemListResponse;
import app.model3.MenuInfo;
import app.model3.ProgramsResponse;
import app.model3.SortingItem;

import app.channel.MainVodView;

import app.error.ErrorMessages;

import app.util.VersionInfo;

import db.DataLoader;
import db.DataLoaderImpl;

import app.event.EventInfo;

import ads.liads.BannerManager;

import app.common.CollectionUtils;
import app.uri.Router;


import text.validation.StringUtils;

import app.uri.chain.UriChain;

public class ProgramPresenter implements LifecycleCallbacks {

    private static final String TAG = "c";
    private final MainVodView view;
    private DataLoader dataLoader;
    private CccApi programApi;
    private String sortColumn;
    /**
     * Position in menuColumns of the current sort column, set by setMenu and passed to the sort
     * spinner. It keeps its old value when no column matches.
     */
    private int selectedIndex;

    private String genreId = "";
    private String categoryId = "";
    private String menuId;
    private String menuType;
    private String picsType;
    private String contentType;
    private int menuLevel;
    private ArrayList<SortingItem> menuColumns;
    private EventInfo eventInfo = null;
    /**
     * True selects the portrait grid and false the landscape one; setMenu decides it from the pics
     * type.
     */
    private boolean picsPublish;


    /**
     * A null response or an empty banner list is routed to onFail, which only reads the error's
     * code and message, so no banner appears and no error is shown.
     */
    private RequestTask.ResultListener<ItemListResponse, ApiError> bannerCallback = new RequestTask.ResultListener<ItemListResponse, ApiError>() {
        @Override
        public void onSuccess(ItemListResponse responseData) {
            if (responseData == null || CollectionUtils.isEmpty(responseData.getData())) {
                onFail(new ApiError("ERR0x0005527", ErrorMessages.parseErrorMessage));
                return;
            }
            ArrayList<ContentBanner> banners = responseData.getData();
            view.showBannerView(banners, true);
        }

        @Override
        public void onHttpError(int statusCode, String description) {

        }

        @Override
        public void onFail(ApiError apiError) {
            // 廣告載入失敗時不另外處理
            apiError.getCode();
            apiError.getMessage();
        }
    };
    /**
     * The parsed event is kept even outside its time window, so onChannelClick can log a click for
     * it. The button shows only while start <= now <= end, with now in epoch seconds. Both the
     * impression and the click are tagged with the current contentType. Empty text or bad JSON
     * leaves eventInfo unchanged.
     */
    private final StringRequestTask.StringResultListener eventCallback = new StringRequestTask.StringResultListener() {
        @Override
        public void onSuccess(String result) {
            Log.debug(TAG, " eventButton json = " + result);
            if (StringUtils.isEmpty(result)) return;
            Gson gson = new Gson();
            try {
                EventInfo event = gson.fromJson(result, EventInfo.class);
                if (event != null) {
                    eventInfo = event;
                    long start = event.getStartTime();
                    long end = event.getEndTime();
                    long now = System.currentTimeMillis() / 1000;
                    Log.debug(TAG, "EventButton, start time = " + start + ", end time = " + end + ", now time = " + now);
                    if (start <= now && now <= end) {
                        view.sendCampaignImpression(contentType, event.getCampaignId());
                        view.showCategories(event.getImageUrl(), event.getUri());
                    }
                }
            } catch (JsonSyntaxException jse) {
                Log.warn(TAG, "JsonSyntaxException json result = " + result);
            }
        }

        @Override
        public void onHttpError(int statusCode, String description) {
            Log.error(TAG, " eventButton onInternetError (" + statusCode + ", " + description + ")");
        }
    };      // end EventCallback
    /**
     * Only the programs of the first data entry are shown. A null or empty response, first entry
     * or program list shows the no-data message instead. HTTP errors and failures show their
     * description or message as the error text.
     */
    private final RequestTask.ResultListener<ProgramsResponse, ApiError> programCallback = new RequestTask.ResultListener<ProgramsResponse, ApiError>() {
        @Override
        public void onSuccess(ProgramsResponse response) {
            view.onLoadStart();
            if (response == null || response.getData() == null || response.getData().isEmpty() || response.getData().get(0) == null
                    || response.getData().get(0).getPrograms() == null || response.getData().get(0).getPrograms().isEmpty()) {
                view.showError("目前暫無資料", true);
                return;
            }
            Log.info(TAG, "program size = " + response.getData().get(0).getPrograms().size());
            view.showError("", false);
            if (picsPublish) {
                view.showPortraitGrid(response.getData().get(0).getPrograms());
            } else {
                view.showLandscapeGrid(response.getData().get(0).getPrograms());
            }
        }

        @Override
        public void onHttpError(int statusCode, String description) {
            Log.error(TAG, "Error = " + description);
            view.onLoadStart();
            view.showError(description, true);
        }

        @Override
        public void onFail(ApiError error) {
            Log.error(TAG, "Error = " + error.getMessage());
            view.onLoadStart();
            view.showError(error.getMessage(), true);
        }
    };      // end ProgramCallback

    public ProgramPresenter(MainVodView view) {
        this.view = view;
    }

    public void onClickBanner(ContentBanner banner) {
        if("website".equals(banner.getAction().getType())){
            String uri = banner.getAction().getOpenUrl();
            Log.info(TAG, " onClickBanner website, uri = " + uri);

            UriChain pathInfo = Router.Companion.fromUri(uri);
            view.navigate(pathInfo);
        }else if("content".equals(banner.getAction().getType())){
            String contentId = banner.getAction().getContentId();
            Log.info(TAG, " onClickBanner content, contentId = " + contentId + ", content_type = " + banner.getContentType());
            view.openDetail(contentId, "", banner.getContentType());
        }
    }

    @Override
    public void clear2() {
    }

    public void onChannelClick(String channelId) {
        if (eventInfo != null) {
            view.sendCampaignClick(contentType, eventInfo.getCampaignId());
        }
        view.showMainPage(channelId);
    }

    /**
     * The flag is inverted onto the empty state: true hides it and false shows it.
     */
    public void setLoadingVisible(boolean toShow) {
        if (toShow) {
            view.hideEmptyState();
        } else {
            view.showEmptyState();
        }
    }

    public void refresh() {
        // Requests banners keyed by the content type, then reloads the programs with the current
        // sort column.
        showBanner(contentType);
        loadPrograms();
    }

    @Override
    public void onDestroy() {
        // programApi is only created by loadPrograms or onSortSelected, so it may still be null
        // here. The banner callback is dropped so later calls to showBanner pass
        // null.
        bannerCallback = null;
        if (programApi != null) {
            programApi.cancel();
        }
        programApi = null;
        menuColumns = null;
    }

    public void onSortSelected(final SortingItem sortInfo) {
        // Created here as well as in loadPrograms, so sorting works even before the first load.
        // Both methods share the one instance that onDestroy cancels.
        if (programApi == null) {
            programApi = new CountryRepositoryImpl();
        }

        String vuRequestColumn = sortInfo.getColumn();
        // Skips a repeat of the current non-empty column. With sortColumn "hot", choosing "hot"
        // returns at once, but after clearSortColumn sets it to "" the same choice fetches again.
        // A null column from the item always proceeds.
        if (vuRequestColumn != null && vuRequestColumn.equals(sortColumn) && !sortColumn.equalsIgnoreCase("")) {
            // 不需要重複排序
            Log.error(TAG, " onMenuSortingSelected block!, because vuRequestColumn(" + vuRequestColumn + ") equals last column ( " + sortColumn + " )");
            return;
        }
        view.onLoadEnd();
        // The new column is stored before the request, so it is kept even if the request fails,
        // and a later pick of the same column is then skipped.
        sortColumn = sortInfo.getColumn();
        programApi.fetchProgramsBySeries(categoryId, genreId, contentType, sortColumn, "", new RequestTask.ResultListener<ProgramsResponse, ApiError>() {
            @Override
            public void onSuccess(ProgramsResponse response) {
                view.onLoadStart();
                // Like programCallback, a missing or empty program list shows the "no data" message.
                if (response == null || response.getData() == null || response.getData().isEmpty() || response.getData().get(0) == null
                        || response.getData().get(0).getPrograms() == null) {
                    view.showError("目前暫無資料", true);
                    return;
                }
                Log.info(TAG, "program size = " + response.getData().get(0).getPrograms().size());
                // Unlike programCallback, a non-empty result replaces the current list through
                // updatePrograms instead of rebuilding the portrait or landscape grid.
                if (!response.getData().get(0).getPrograms().isEmpty()) {
                    view.showError("", false);
                    view.updatePrograms(response.getData().get(0).getPrograms());
                } else {
                    view.showError("目前暫無資料", true);
                }
            }

            @Override
            public void onHttpError(int code, String message) {
                // Errors while sorting end the loading state and clear the error text; the
                // previous list stays on screen.
                view.onLoadStart();
                view.showError("", false);
            }

            @Override
            public void onFail(ApiError error) {
                view.onLoadStart();
                view.showError("", false);
            }
        });
    }

    public void setMenu(String contentType, MenuInfo menuInfo, int level) {
        this.contentType = contentType;
        this.menuLevel = level;
        menuId = menuInfo.getMenuId();
        menuType = menuInfo.getMenuType();
        picsType = menuInfo.getProgramPublishPicsType();
        menuColumns = menuInfo.getSortingList();
        sortColumn = menuInfo.getSortingColumn();
        Log.info(TAG, "content type = " + contentType + " menu type = " + menuType + " menu id = " + menuId);
        if (menuColumns != null) {
            // Finds the stored sort column in the sorting list. For columns [new, hot, name] and
            // sortColumn "hot", selectedIndex becomes 1.
            for (int index = 0; index < menuColumns.size(); index++) {
                if (sortColumn.equals(menuColumns.get(index).getColumn())) {
                    selectedIndex = index;
                    break;
                }
            }
        }
        // Only "p" and "l" are accepted. Any other pics type, null included, throws
        // ClassCastException, so the menu-type handling below does not run.
        if ("p".equals(picsType)) {
            picsPublish = true;
        } else if ("l".equals(picsType)) {
            picsPublish = false;
        } else {
            throw new ClassCastException(String.format("program_publish_pics_type %s can't cast to %s", picsType, TAG));
        }
        // Menu type C sets the category id and G sets the genre id. M and F leave both unchanged,
        // and any other type shows a data-format error without throwing. Neither id is reset, so a
        // later call keeps the id set by an earlier one.
        if ("C".equals(menuType)) {
            categoryId = menuId;
        } else if ("G".equals(menuType)) {
            genreId = menuId;
        } else if (!"M".equals(menuType) && !"F".equals(menuType)) {
            view.showError("資料格式錯誤", true);
        }
    }

    /**
     * 載入廣告
     *
     * @param categoryId Group Key
     */
    public void showBanner(String categoryId) {
        // Banners are requested only for a top-level menu; deeper levels skip the request.
        if (menuLevel == 0) {
            Log.warn(TAG, "onShowBanner and this is " + menuType + "_" + menuId + " menu");
            BannerManager.getInstance().loadBanner(categoryId, bannerCallback);
        }
    }

    /**
     * 載入活動按鈕
     */
    public void loadEventButton() {
        // As in showBanner, only a level-0 menu loads the event button, and the loader is created
        // once and reused.
        if (menuLevel == 0) {
            if (dataLoader == null) dataLoader = new DataLoaderImpl();
            dataLoader.loadEvent(false, VersionInfo.getInstance().getProjectCode(), eventCallback);
        }
    }

    public void showSortSpinner() {
        Log.info(TAG, " presenter onShowSpinnerSort() " + menuColumns);
        // Nothing is shown when the menu has no sorting list, so selectedIndex is used only with a
        // non-empty list.
        if (menuColumns != null && !menuColumns.isEmpty()) {
            view.showSpinnerSort(menuColumns, selectedIndex);
        }
    }

    public void loadPrograms() {
        // onLoadEnd is called before the request, and programCallback calls onLoadStart when the
        // request returns.
        if (programApi == null) {
            programApi = new CountryRepositoryImpl();
        }
        view.onLoadEnd();
        programApi.fetchProgramsBySeries(categoryId, genreId, contentType, sortColumn, "", programCallback);
    }

    public void clearSortColumn() {
        // An empty column lets onSortSelected fetch again, even for the column already in use.
        sortColumn = "";
    }

    public void openContent(String programId, String programPic) {
        // The detail page gets the content type stored by setMenu.
        view.openDetail(programId, programPic, contentType);
    }
}
