package app.presenter;

import app.base.LifecycleCallbacks;
import app.model3.ContentBanner;

/**
 * Presenter contract for the channel page; setType decides whether loadEventButton and loadBanner
 * do any work, so call it before those two.
 */
public interface ChannelPresenter extends LifecycleCallbacks {
    /**
     * 建立 Channel Group 與 Channel 樹狀關係表
     *
     * @param categoryId Group Key
     */
    void getChannelList(String type, String categoryId);

    /**
     * 根據 Banner 的類型開頁
     */
    void onClickBanner(ContentBanner banner);

    /**
     * Opens the main page for the channel; an implementation may also log a campaign click first.
     */
    void onChannelClick(String channelId);

    void openProgram(String channelId, String categoryId);

    /**
     * 載入活動按鈕
     */
    void loadEventButton();

    /**
     * 載入廣告
     *
     * @param categoryId Group Key
     */
    void loadBanner(String categoryId);

    /**
     * 根據內容要求顯示頁面
     *
     * @param contentId Channel Key
     */
    void openContent(String contentId, String contentType);

    /**
     * 清除 Error 訊息文字
     */
    void clearError();

    /**
     * 先要知道是否要載入 Banner 與活動按鈕
     * 0 時才會載入
     */
    void setType(int type);
}
