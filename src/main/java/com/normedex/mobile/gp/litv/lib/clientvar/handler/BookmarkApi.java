package com.normedex.mobile.gp.litv.lib.clientvar.handler;

import com.normedex.mobile.gp.litv.lib.exception.IllegalLiTVAccountException;

import app.model.dto.BookmarkItemDTO;

import java.util.ArrayList;
import java.util.Set;

/**
 * Cloud bookmark operations keyed by account ID and token; results arrive through
 * BookmarkCallback, and the implementation keeps one pending callback per operation kind, so
 * overlapping calls of the same kind replace each other's callback.
 */
public interface BookmarkApi {

    /**
     * Interface definition for a callback to be invoked after bookmark request
     * completed with data or failure.
     */
    public interface BookmarkCallback {

        /**
         * Called when bookmarks have been fetched successfully.
         *
         * @param bookmarks
         *            - the newest and full bookmark list asynchronously
         */
        void onSuccess(ArrayList<BookmarkItemDTO> bookmarks);

        /**
         * Called when bookmarks have been fetched failed because of error. Lets
         * app do some failure handling.
         *
         * @param errorCode
         *            - error code
         * @param message
         *            - error description
         */
        void onError(int errorCode, String message);
    }

    /**
     * Sync Bookmarks with local cache if any error occur.
     *
     * @param accountId
     *            - account ID
     * @param token
     *            - account token id
     */
    void sync(String accountId, String token);

    /**
     * Get synchronized bookmark list.
     *
     * @param accountId
     *            - account ID
     * @param token
     *            - account token id
     * @param callback
     *            - bookmark call back when result ready
     */
    void getBookmark(String accountId, String token, BookmarkCallback callback) throws IllegalLiTVAccountException;

    /**
     * Check if target item exists in current bookmark list.
     *
     * @param id
     *            - target item id
     * @param bookmarkItems
     *            - bookmark list
     *
     * @return
     *            - true if item exists in list, false if not
     */
    boolean containsBookmark(String id, ArrayList<BookmarkItemDTO> bookmarkItems);

    /**
     * Get specific bookmark obj from the list.
     *
     * @param id
     *            - target item id
     * @param bookmarks
     *            - bookmark list
     * @return
     *            - obj if item find in list, otherwise null
     */
    BookmarkItemDTO findBookmark(String id, ArrayList<BookmarkItemDTO> bookmarks);

    /**
     * Delete multiple bookmark items.
     *
     * @param accountId
     *            - account ID
     * @param token
     *            - account token id
     * @param seriesIds
     *            - item ids
     * @param callback
     *            - bookmark call back when result ready
     */
    void removeMultipleBookmarks(String accountId, String token, Set<String> seriesIds, BookmarkCallback callback)
            throws IllegalLiTVAccountException;

    /**
     * Add bookmark with custom recorded data.
     *
     * @param accountId
     *            account ID
     * @param token
     *            account token id
     * @param bookmarkItem
     *            bookmark detail
     * @param callback
     *            bookmark call back when result ready
     */
    void addBookmark(String accountId, String token, BookmarkItemDTO bookmarkItem, BookmarkCallback callback)
            throws IllegalLiTVAccountException;

    /**
     * Replace the cloud bookmark list with the given bookmarks.
     *
     * @param accountId
     *            account ID
     * @param token
     *            account token id
     * @param bookmarks
     *            bookmarks with newest data
     * @param callback
     *            bookmark call back when result ready
     */
    void setBookmark(String accountId, String token, ArrayList<BookmarkItemDTO> bookmarks,
                     BookmarkCallback callback) throws IllegalLiTVAccountException;

    /**
     * 設定本地收藏備份，主要用以備份收藏添加失敗/儲存收藏的api尚未收到回覆，後台資料與新增收藏的本地端未統一等情況
     * @param localBackupHandler
     */
    void setLocalBackupHandler(IBookmarkLocalBackupHandler localBackupHandler);
}
