package epg;

import app.base.LifecycleCallbacks;

/**
 * Presenter for the schedule screen. Views call these methods from user actions.
 */
public interface ScheduleNavigator extends LifecycleCallbacks {

    /**跳到下一個頻道
     */
    void goToNext();

    /**跳到上一個頻道
     */
    void goToPrevious();

    /**
     * @param item  節目
     */
    void selectQuality(ProgramItem item);

    /**選擇節目播放
     * @param item  節目
     */
    void playItem(ProgramItem item);

    /**離開節目
     */
    void exitPlayer();

    /** 讀取節目表
     */
    void loadSchedule(String categoryId, String channelId);

}
