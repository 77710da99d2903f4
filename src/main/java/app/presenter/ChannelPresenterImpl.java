/*
 * Presents a channel listing. getChannelList fetches the lineup for a category through a lazily
 * built LineupRepository, and channelCallback passes the channels, or one selected error, to the
 * ChannelView. When the type set by setType is 0, loadBanner and loadEventButton also request
 * campaign banners and an event button, and their callbacks show them on the view. The category id
 * stored by getChannelList is reused by openProgram and openContent. The event parsed by
 * eventCallback is reused by onChannelClick to log campaign clicks.
 */
package app.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.normedex.lib.utils.Log;

import app.util.VersionInfo;

import app.error.ErrorMessages;

import app.error.ApiError;

import app.channel.ChannelView;

import app.model3.ContentBanner;
import app.model3.ItemListResponse;

import app.net.RequestTask;
import app.net.StringRequestTask;

import db.DataLoader;
import db.DataLoaderImpl;

import app.event.EventInfo;

import app.common.CollectionUtils;
import app.uri.Router;


import database.AppServiceLocator;

import text.validation.StringUtils;

import ads.liads.BannerManager;

import account.AccountManager;

import app.uri.chain.UriChain;

import epg2.LineupRepository;
import epg2.LineupRepositoryImpl;

import epg.EpgLineupDTO;

import java.util.ArrayList;

public class ChannelPresenterImpl implements ChannelPresenter {
    private static final String TAG = "b";
    private final ChannelView view;
    private LineupRepository channelService;
    private DataLoader dataLoader;
    /**
     * Gates banner and event-button loading, and only the value 0 loads them. As an int field it
     * starts at 0, so both load if setType is never called.
     */
    private int currentType;

    /**
     * for event button
     */
    private EventInfo channelInfo = null;
    /**
     * Clears any error text first, then shows the returned banners as campaigns. A null response
     * or an empty list goes to onFail, which only reads the error's code and message, so nothing
     * changes on screen.
     */
    private final RequestTask.ResultListener<ItemListResponse, ApiError> bannerCallback = new RequestTask.ResultListener<ItemListResponse, ApiError>() {
        @Override
        public void onSuccess(ItemListResponse responseData) {
            view.showError("", false);
            if (responseData == null || CollectionUtils.isEmpty(responseData.getData())) {
                onFail(new ApiError("ERR0x0005527", ErrorMessages.parseErrorMessage));
                return;
            }
            ArrayList<ContentBanner> banners = responseData.getData();
            view.showCampaigns(banners, true);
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
    private String categoryId;
    /**
     * Parses the JSON body into an EventInfo and keeps it even when it falls outside its time
     * window, so onChannelClick can still log a click for it. The button is shown only if start <=
     * now <= end, with now in epoch seconds: for start 1000, end 2000 and now 1500 it is shown,
     * while at now 2001 it is kept but not shown. Empty text or malformed JSON leaves channelInfo
     * unchanged.
     */
    private final StringRequestTask.StringResultListener eventCallback = new StringRequestTask.StringResultListener() {
        @Override
        public void onSuccess(String result) {
            if (StringUtils.isEmpty(result)) return;
            Gson gson = new Gson();
            try {
                EventInfo event = gson.fromJson(result, EventInfo.class);
                if (event != null) {
                    channelInfo = event;
                    long start = event.getStartTime();
                    long end = event.getEndTime();
                    long now = System.currentTimeMillis() / 1000;
                    Log.debug(TAG, "EventButton, start time = " + start + ", end time = " + end + ", now time = " + now);
                    if (start <= now && now <= end) {
                        view.logCampaignImpression("channel", event.getCampaignId());
                        view.showChannelBanner(event.getImageUrl(), event.getUri());
                    }
                }
            } catch (JsonSyntaxException jse) {
                Log.warn(TAG, "JsonSyntaxException json result = " + result);
            }
        }

        @Override
        public void onHttpError(int statusCode, String description) {

        }
    };      // end EventCallback

    /**
     * On success the error text is cleared before the channels are shown. On error only the code
     * ERR0x0000703 puts its message on screen; any other code just ends with onLoadStart.
     */
    private final LineupRepository.LineupCallback channelCallback = new LineupRepository.LineupCallback() {
        @Override
        public void onLineup(ArrayList<EpgLineupDTO> channels, EpgLineupDTO firstProgram, int playTime) {
            view.showError("", false);
            view.onLoadStart();
            view.showChannels(channels, true);
        }

        @Override
        public void onError(String errorCode, String errorMessage) {
            view.onLoadStart();
            if (errorCode.equals("ERR0x0000703")) {
                view.showError(errorMessage, true);
            }
        }
    };

    public ChannelPresenterImpl(ChannelView view) {
        this.view = view;
    }

    /**
     * Created on first use, so the view must already return its context from getVuContext when the
     * first lineup is requested.
     */
    private LineupRepository getChannelService() {
        if (channelService == null) {
            channelService = new LineupRepositoryImpl(TAG, AppServiceLocator.getInstance(view.getVuContext()));
        }
        return channelService;
    }

    @Override
    public void getChannelList(String type, String categoryId) {
        view.onLoadEnd();
        // Stored before the request so that openProgram and openContent can pass it on. The lineup
        // is looked up by the account's headend id together with this category.
        this.categoryId = categoryId;
        Log.info(TAG, "onGetChannelList categoryId = " + categoryId);
        String hid = AccountManager.getInstance().getHeadendId();
        getChannelService().getLineupByCategory(hid, categoryId, channelCallback);
    }

    @Override
    public void onClickBanner(ContentBanner banner) {
        // Only the website and content action types are handled. A website URL is routed through
        // Router into a UriChain, a content action opens its detail page with an empty second
        // argument, and any other type does nothing.
        if("website".equals(banner.getAction().getType())){
            String uri = banner.getAction().getOpenUrl();
            Log.info(TAG, " onClickBanner website, uri = " + uri);

            UriChain pathInfo = Router.Companion.fromUri(uri);
            view.openUri(pathInfo);
        }else if("content".equals(banner.getAction().getType())){
            String contentId = banner.getAction().getContentId();
            Log.info(TAG, " onClickBanner content, contentId = " + contentId);
            view.openDetail(contentId, "");
        }
    }

    @Override
    public void onChannelClick(String channelId) {
        // channelInfo is set by any parsed event, even one outside its time window, so a click can
        // be logged for a campaign whose button was never shown.
        if (channelInfo != null) {
            view.logCampaignClick("channel", channelInfo.getCampaignId());
        }
        view.openMainPage(channelId);
    }

    @Override
    public void loadEventButton() {
        if (currentType == 0) {
            if (dataLoader == null) dataLoader = new DataLoaderImpl();
            dataLoader.loadEvent(false, VersionInfo.getInstance().getProjectCode(), eventCallback);
        }
    }

    @Override
    public void loadBanner(String categoryId) {
        // The headend check runs before the type check, so for this headend no banner is requested
        // whatever currentType holds.
        if ("BLESS01".equals(AccountManager.getInstance().getHeadendId())) {
            // 不拿取
            Log.warn(TAG, "no get banner");
            return;
        }
        if (currentType == 0) {
            BannerManager.getInstance().loadBanner(categoryId, bannerCallback);
        }
    }

    @Override
    public void openProgram(String channelId, String categoryId) {
        // Passes both the category given by the caller and the one stored by getChannelList.
        view.playVideo(channelId, categoryId, this.categoryId, "", 0);
    }

    @Override
    public void openContent(String clickContentId, String clickContentType) {
        view.openVodFragment(clickContentId, clickContentType, categoryId, false);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void clear2() {
    }

    @Override
    public void clearError() {
        view.showError("", false);
    }

    @Override
    public void setType(int type) {
        this.currentType = type;
    }
}
