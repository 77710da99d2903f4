/*
 * Callbacks a schedule presenter uses to drive its screen: title, navigation, starting playback,
 * info dialogs, closing, three list modes and an empty state, plus what ListEventListener adds.
 */
package epg;

import app.base.ListEventListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public interface ScheduleView extends ListEventListener {
    void setTitle(String title);

    void goBack();

    /**播放內容
     * @param contentType           內容類型
     * @param assetId               節目ID
     * @param categoryId            類別ID
     * @param getUrlsAssetId        取得播放網址用的ID
     * @param playout_schedule_id   節目表ID
     */
    void openPlayer(String contentType, String assetId, String categoryId, String getUrlsAssetId, int playout_schedule_id);

    void showDialog(String beginTime, String endTime, String title);

    void closeScreen();


    void showSchedule(ArrayList<ProgramItem> data,int selectPos, boolean isPvrs);

    void showPinnedSchedule(ArrayList<String> dates,LinkedHashMap<Integer, ArrayList<ProgramItem>> dateItems);

    /**
     * select is the playout row to jump to; isPvrs sets whether replay is offered.
     */
    void showPlayoutSchedule(ArrayList<String> dates, LinkedHashMap<Integer, ArrayList<ProgramItem>> dateItems, int select, boolean isPvrs);

    void showEmpty();

}
