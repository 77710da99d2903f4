/*
 * Drives the bookmark page: loads the logged-in account's bookmark list, fills in each entry's
 * title and poster through one program request per bookmark, and handles edit-mode selection and
 * deletion. Loading runs loadBookmarks, fetchBookmarks, bookmarkListener, then loadProgramInfo per
 * entry, and the list is shown once callbackCount reaches expectedCount. Selection is kept as
 * series ids in selectedSeriesIds, which deleteSelected sends to the handler; deleteListener then
 * syncs the server's remaining list and prunes the local one. The bookmark list, counters and edit
 * flag are shared by all these callbacks, so a reload resets them before new requests start.
 */
package bookmark.ui;

import account.AccountManager;
import app.api.SimpleProgramApi;
import app.api.SimpleProgramApiImpl;
import app.content.ContentItem;
import app.content.PageView;
import app.model.dto.BookmarkItemDTO;
import app.model3.ProgramInfo;
import app.model3.SeriesResponse;
import app.net.RequestTask;
import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.LitvApplication;
import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.lib.clientvar.handler.IBookmarkLocalBackupHandler;
import com.normedex.mobile.gp.litv.lib.exception.IllegalLiTVAccountException;

import app.error.ApiError;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import text.validation.StringUtils;

public class BookmarkPresenter implements BookmarkContract{
    private static final String TAG = "c";
    private final PageView view;
    /**
     * Cached by loadBookmarks and reused by deleteSelected and the delete sync, so deletion needs
     * a prior load while logged in.
     */
    private String accountId;
    private String accountToken;
    /**
     * Set when a program is opened so the onResume on return skips one fetch; consumed by
     * fetchBookmarks.
     */
    private boolean skipNextLoad = false;
    private ArrayList<ContentItem> bookmarks = new ArrayList<>();  // 目前顯示的書籤清單
    /**
     * Created lazily in fetchBookmarks; deleteSelected assumes it already exists.
     */
    private com.normedex.mobile.gp.litv.lib.clientvar.handler.BookmarkApi bookmarkHandler;
    private SimpleProgramApi bookmarkApi;
    private int expectedCount = 0;                    // 等待回應數量
    private volatile int callbackCount = 0;                 // 已回應數量
    private boolean editMode = false;                 // 是否進入編輯狀態
    /**
     * Selection by series id, separate from the adapter's position-based set; cleared on each
     * successful list load, on back from edit mode and after a delete sync succeeds.
     */
    private final Set<String> selectedSeriesIds = new HashSet<>();
    /**
     * Checked only by onHttpError to suppress the error dialog; the other callbacks still update
     * the view after destroy.
     */
    private boolean destroyed;  //active destroy flag



    public BookmarkPresenter(PageView view) {
        this.view = view;
        destroyed = false;
    }

    private ArrayList<ContentItem> getBookmarks() {
        // Recreates the list if it is null, so callers get a list instead of null.
        if (this.bookmarks == null) {
            this.bookmarks = new ArrayList<>();
        }
        return this.bookmarks;
    }

    /**
     * 建立編輯標題文字，有選取時帶入選取數量。
     */
    private String buildEditTitle(int count) {
        // With a positive count the selected-title resource is formatted with it, for example 3;
        // zero uses the plain edit title.
        return count > 0 ?
                String.format(this.view.getResources().getString(R.string.favorite_edit_title_selected), count) :
                this.view.getResources().getString(R.string.favorite_edit_title);
    }

    private void loadProgramInfo(String seriesId, String episodeId, String contentId, String programType, String providerId) {
        Log.debug(TAG, "getProgramBySeriesId " + seriesId + ", " + episodeId + ", " + contentId + ", " + programType);
        // Each bookmark gets its own request; every outcome below raises callbackCount at most
        // once, and whichever response brings it to expectedCount shows the list.
        bookmarkApi.fetchSimpleProgramBySeries(seriesId, episodeId, contentId, programType, providerId, new RequestTask.ResultListener<SeriesResponse, ApiError>() {
            /**
             * invoke when the request to the server fails
             * **/
            @Override
            public void onHttpError(int errorCode, String errorMsg) {
                Log.error(TAG, "onInternetError Error = " + errorMsg);
                // Loading ends on every error response, not only on the last one.
                view.onLoadEnd();
                String title = "ErrorCode:" + errorCode + "\n" + errorMsg;
                // An HTTP error still counts as a response so the list is shown once all requests end.
                if (!destroyed) {
                    view.showError("錯誤訊息", title);
                }
                // Example: with 3 bookmarks, two successes and this HTTP error reach 3, and the
                // list appears with whatever details did arrive.
                callbackCount++;
                if (callbackCount == expectedCount) {
                    view.showItems(getBookmarks());
                    view.setListVisible(true);
                    view.setEditButtonVisible(!editMode);
                }
            }

            /**
             * invoke when the server returns a failure result
             * **/
            @Override
            public void onFail(ApiError data) {
                Log.error(TAG, "onFail Error = " + data.getMessage());
                view.onLoadEnd();
                callbackCount++;

                if (callbackCount == expectedCount) {
                    view.showItems(getBookmarks());
                    view.setListVisible(true);
                    // Unlike the other two paths, this shows the edit button regardless of
                    // editMode.
                    view.setEditButtonVisible(true);
                }
            }

            @Override
            public void onSuccess(SeriesResponse seriesResponse) {
                // A null response is routed into onFail with a fixed error so it still counts
                // toward expectedCount.
                if (seriesResponse == null) {
                    onFail(new ApiError("ERR0x0005501", "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)1234-5678"));
                    return;
                }

                final ProgramInfo programInfo = seriesResponse.getData();

                // Only the first bookmark with a matching series id is updated and counted; a
                // response matching no bookmark adds nothing to callbackCount.
                for (ContentItem item : getBookmarks()) {
                    if (item.getSeriesId().equals(programInfo.getSeriesId())) {
                        item.setTitle(programInfo.getTitle());
                        item.setContentId(programInfo.getContentId());
                        item.setPictureUrl(programInfo.getPicture());
                        item.setPosterBanners(programInfo.getPosterBanners());
                        callbackCount++;
                        Log.info(TAG, "bookmarkProgram title = " + programInfo.getTitle());
                        break; // 找到並更新後跳出迴圈
                    }
                }
                Log.info(TAG, "apiCallbackCount = " + callbackCount + ", " + expectedCount);
                if (callbackCount == expectedCount) {
                    //全部回應後顯示清單
                    view.onLoadEnd();
                    view.showItems(getBookmarks());
                    view.setListVisible(true);
                    view.setEditButtonVisible(!editMode);
                }
            }
        });
    }

    /**
     * 取得書籤後的回應處理器。
     * 主要功能：
     * 1. 解析書籤資訊並初始化 UI 狀態。
     * 2. 建立書籤項目，若無書籤則顯示提示畫面。
     * 3. 為每個書籤載入節目內容資訊。
     */
    private final com.normedex.mobile.gp.litv.lib.clientvar.handler.BookmarkApi.BookmarkCallback bookmarkListener =
            new com.normedex.mobile.gp.litv.lib.clientvar.handler.BookmarkApi.BookmarkCallback() {

                /**
                 * 呼叫失敗時顯示錯誤訊息並回復 UI 狀態
                 */
                @Override
                public void onError(int errorCode, String errorMessage) {
                    // The view's list is emptied and replaced by an error state whose detail is
                    // the code and message on two lines.
                    view.onLoadEnd();
                    view.showItems(null);
                    String detail = errorCode + "\n" + errorMessage;
                    view.showErrorState(true, detail);
                }

                /**
                 * 成功取得書籤清單後的處理：
                 * 1. 清空原始書籤資料與選取狀態
                 * 2. 依項目數量顯示清單或提示畫面
                 * 3. 逐項建立書籤項目
                 * 4. 呼叫 loadProgramInfo(...) 補上影片資訊
                 */
                @Override
                public void onSuccess(ArrayList<BookmarkItemDTO> data) {
                    view.onLoadEnd();  // 取消 loading 狀態
                    view.showErrorState(false, ""); // 顯示清單區

                    // Reset before rebuilding so items or selections from a previous load never
                    // mix with the new response.
                    getBookmarks().clear();         // 清空目前書籤清單
                    selectedSeriesIds.clear();        // 清除選取狀態

                    // 更新編輯模式下的標題列
                    if (editMode) {
                        // The selection was just cleared, so this shows the plain edit title.
                        view.showTitle(buildEditTitle(selectedSeriesIds.size()));
                    }

                    if (data != null && !data.isEmpty()) {
                        // 建立書籤項目並加入清單
                        for (BookmarkItemDTO bookmark : data) {
                            Log.info(TAG, "series id = " + bookmark.getSeriesId() + " time = " + bookmark.getTime());

                            // Each item starts with only series id and watch time; title, content
                            // id, picture and banners come later from loadProgramInfo.
                            ContentItem item = new ContentItem();
                            item.setSeriesId(bookmark.getSeriesId());
                            item.setTime(bookmark.getTime());
                            getBookmarks().add(item);
                        }

                        // UI 顯示初始化
                        expectedCount = getBookmarks().size(); // 預期 API 回應數量
                        callbackCount = 0;                     // 重設 API callback 計數
                        // Reopens the loading state closed above; the program responses end it
                        // again.
                        view.onLoadStart();

                        Log.warn("BookmarkTrace", "BookmarkActivityPresenter getBookmarkListener onSuccess " + data.size());

                        //再來呼叫 loadProgramInfo 取得片名、圖片等資料

                        for (BookmarkItemDTO bookmark : data) {
                            // Arguments are passed by position: season fills episodeId, episode
                            // fills contentId, video type fills programType and group id fills
                            // providerId.
                            loadProgramInfo(
                                    bookmark.getSeriesId(),
                                    bookmark.getSeason(),
                                    bookmark.getEpisode(),
                                    bookmark.getVideoType(),
                                    bookmark.getGroupId()
                            );
                        }

                    } else {
                        // 顯示「無書籤」提示畫面
                        view.setMessageVisible(true);
                        String titleBar = view.getResources().getString(R.string.bookmark_no_watch_program_title);
                        String error = view.getResources().getString(R.string.bookmark_no_watch_program_description);
                        view.showListMessage(titleBar, error, true);
                        view.setLoginButtonVisible(false);
                        view.setListVisible(false);
                        view.setEditButtonVisible(false);
                    }
                }
            };

    /**
     * 判斷某個 ContentItem 是否存在於書籤資料清單中
     */
    private boolean containsSeries(ContentItem item, ArrayList<BookmarkItemDTO> list) {
        // Linear scan by series id; an empty list gives false.
        for (BookmarkItemDTO bookmarkItem : list) {
            if (item.getSeriesId().equals(bookmarkItem.getSeriesId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 刪除書籤的回應處理器，成功後再同步書籤並更新清單
     * **/
    private final com.normedex.mobile.gp.litv.lib.clientvar.handler.BookmarkApi.BookmarkCallback deleteListener = new com.normedex.mobile.gp.litv.lib.clientvar.handler.BookmarkApi.BookmarkCallback() {
        /**
         * invoke when deleting fails
         * **/
        @Override
        public void onError(int errorCode, String errorMessage) {
            // Only the view leaves edit mode; editMode was already cleared by deleteSelected and
            // the selection set is kept.
            view.onLoadEnd();
            view.setEditMode(false);
        }

        /**
         * invoke when deleting succeeds, then sync the remaining bookmarks
         * **/
        @Override
        public void onSuccess(ArrayList<BookmarkItemDTO> bookmarks) {
            view.onLoadEnd();
            try {
                // The server's remaining bookmarks are written back through setBookmark, and only
                // that callback updates the local list.
                bookmarkHandler.setBookmark(accountId, accountToken,
                        bookmarks, new com.normedex.mobile.gp.litv.lib.clientvar.handler.BookmarkApi.BookmarkCallback() {
                            @Override
                            public void onSuccess(ArrayList<BookmarkItemDTO> arrayList) {
                                // Items whose series id is absent from the synced list are
                                // removed; i-- keeps the index on the element that shifted down,
                                // e.g. [A,B,C] against [A,C] removes B at 1 and then checks C at
                                // 1.
                                for (int i = 0; i < getBookmarks().size(); ++i) {
                                    ContentItem bookmarkItem = getBookmarks().get(i);
                                    if(!containsSeries(bookmarkItem, arrayList)){
                                        getBookmarks().remove(i);
                                        i--;
                                    }
                                }
                                view.setEditMode(false);
                                if (!getBookmarks().isEmpty()) {
                                    view.showItems(getBookmarks());
                                } else {
                                    view.setMessageVisible(true);
                                    String titleBar = view.getResources().getString(R.string.bookmark_no_watch_program_title);
                                    String error = view.getResources().getString(R.string.bookmark_no_watch_program_description);
                                    view.showListMessage(titleBar, error, true);
                                    view.setLoginButtonVisible(false);
                                    view.setListVisible(false);
                                    view.setEditButtonVisible(false);
                                }
                                // The count is read before clear so the toast reports how many
                                // were deleted, e.g. 2 selected gives 2.
                                int size = selectedSeriesIds.size();
                                view.showToast(String.format(view.getResources().getString(R.string.favorite_dialog_remove_toast), size));
                                selectedSeriesIds.clear();
                            }
                            @Override
                            public void onError(int errorCode, String message) {
                                //顯示同步失敗提示
                                view.showToast("同步失敗");
                            }
                        });
            } catch (IllegalLiTVAccountException e) {
                e.printStackTrace();
            }

        }
    };
    private void fetchBookmarks(String accountId, String accountToken) {
        // The handler and program API are created once and reused; a new local backup handler is
        // attached on each call when the application instance exists.
        if (bookmarkHandler == null) {
            bookmarkHandler = new com.normedex.mobile.gp.litv.lib.clientvar.handler.BookmarkHandler();
        }
        if (LitvApplication.getInstance() != null) {
            IBookmarkLocalBackupHandler bookmarkLocalBackupHandler = new com.normedex.mobile.gp.litv.lib.clientvar.handler.SharedPrefsBackupHandler();
            bookmarkLocalBackupHandler.setContext(LitvApplication.getInstance());
            bookmarkHandler.setLocalBackupHandler(bookmarkLocalBackupHandler);
        }
        if (bookmarkApi == null) bookmarkApi = new SimpleProgramApiImpl();
        view.onLoadStart();

        // 從其他頁面返回時略過一次載入
        if (skipNextLoad) {
            // The flag is one-shot: it is cleared here so the next resume fetches again.
            skipNextLoad = false;
            view.onLoadSkipped();
        } else {
            try {
                Log.warn("BookmarkTrace","BookmarkActivityPresenter getBookmarkListener start");
                bookmarkHandler.getBookmark(accountId, accountToken, bookmarkListener);
            } catch (IllegalLiTVAccountException e) {
                e.printStackTrace();
            }
        }
    }

    // ============================================== //
    //                  Presenter                 //
    // ============================================== //

    @Override
    public void enterEditMode() {
        editMode=true;
        view.setEditMode(true);
        view.showTitle(buildEditTitle(selectedSeriesIds.size()));
        // 11 matches the only state value BookmarkListAdapter.updateCheckState reacts to.
        view.refreshCheckStates(11);
    }

    @Override
    public void deleteSelected() {
        // With nothing selected the call returns at once and edit mode stays on.
        if (selectedSeriesIds == null || selectedSeriesIds.isEmpty()) {
            return; // 沒有選擇任何項目時直接返回
        }
        // From here edit mode is off in the presenter, but the view leaves it only when
        // deleteListener responds.
        editMode = false;
        // 更新 UI
        view.showTitle(view.getResources().getString(R.string.bookmark_title));
        // 後台執行刪除操作
        if(selectedSeriesIds.isEmpty()) {
            view.setEditMode(false);
            return;
        }
        view.onLoadStart();
        try {
            // The live selection set is passed; it is cleared only after the follow-up sync
            // succeeds, so the toast can count it.
            bookmarkHandler.removeMultipleBookmarks(accountId, accountToken,
                    selectedSeriesIds, deleteListener);
        } catch (IllegalLiTVAccountException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateSelectionCount() {
        // Zero selections show nothing, leaving whatever count the view last had.
        if (selectedSeriesIds != null && !selectedSeriesIds.isEmpty()) {
            view.showSelectedCount(selectedSeriesIds.size());
        }
    }

    @Override
    public void onItemLongClick(ContentItem item) {
        // 當長按目標 Item 如果沒有編輯模式則進入編輯模式
        if(!editMode){
            // The pressed item is not selected by the long press itself.
            enterEditMode();
        }
    }
    @Override
    public void onBackPressed() {
        // In edit mode back only exits edit mode and drops the selection; the page closes on a
        // second press.
        if(editMode){
            editMode = false;
            view.showTitle(view.getResources().getString(R.string.bookmark_title));
            selectedSeriesIds.clear();
            view.setEditMode(false);
            view.refreshCheckStates(11);
        }else{
            view.closePage();
        }
    }

    @Override
    public void onPause() {
        // Content is hidden while paused; onResume reloads it.
        view.hideContent();
    }

    @Override
    public void onResume() {
        // Each resume reloads; when logged in, fetchBookmarks may skip it once after a program was
        // opened.
        loadBookmarks();
    }

    @Override
    public void loadBookmarks() {
        // Logged-out users get the member-only message with a login button and no request.
        if (!AccountManager.getInstance().isLoggedIn()) {
            view.setMessageVisible(true);
            String titleBar = view.getResources().getString(R.string.bookmark_member_function_title);
            String error = view.getResources().getString(R.string.bookmark_member_function_description);
            view.showListMessage(titleBar, error, true);
            view.setLoginButtonVisible(true);
            return;
        } else {
            view.setMessageVisible(false);
            view.showListMessage("", "", false);
            view.setLoginButtonVisible(false);
        }
        // Credentials are read again on each load and kept for later delete calls.
        accountId = AccountManager.getInstance().getAccountId();
        accountToken = AccountManager.getInstance().getToken();
        fetchBookmarks(accountId, accountToken);
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        Log.error(TAG, "onDestroy");
    }

    @Override
    public void clear2() {
    }

    @Override
    public void onItemClick(ContentItem item) {
        String contentId = item.getContentId();
        String seriesId = item.getSeriesId();
        String contentType = item.getContentType();
        Log.info(TAG, "onClickVodCell contentId = " + contentId + " seriesId = " + seriesId + ", contentType = " + contentType);
        // Items without a series id are ignored in both modes.
        if (StringUtils.isEmpty(seriesId)) return;

        if (editMode) {
            // Clicking again deselects; the title is formatted inline here rather than through
            // buildEditTitle, so zero shows a count too.
            if (selectedSeriesIds.contains(seriesId)) {
                selectedSeriesIds.remove(seriesId);
            } else {
                selectedSeriesIds.add(seriesId);
            }
            // 僅更新標題，顯示已選取數量
            view.showTitle(String.format("已選取%s個項目", selectedSeriesIds.size()));
        } else {
            // 非編輯模式下點擊開啟節目
            if (StringUtils.isEmpty(contentId)) return;
            // Setting the flag before opening makes the reload on return skip once.
            skipNextLoad = true;
            view.openProgram(contentId, contentType, seriesId);
        }
    }

}
