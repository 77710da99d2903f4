/*
 * Per-account local store for bookmarks whose upload failed: items are saved one at a time,
 * checked for presence, and merged into a freshly fetched list. SharedPrefsBackupHandler throws
 * ContextNotFoundException from these methods until setContext has supplied a context.
 */
package com.normedex.mobile.gp.litv.lib.clientvar.handler;

import android.content.Context;

import app.model.dto.BookmarkItemDTO;

import java.util.ArrayList;

public interface IBookmarkLocalBackupHandler {
    /**
     * Thrown when a method needs storage but no context has been set.
     */
    class ContextNotFoundException extends Exception {
        public ContextNotFoundException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * 新增收藏備份
     *
     * @param accountId 當前使用者帳號
     * @param itemDto   收藏項目
     */
    boolean saveBookmark(String accountId, BookmarkItemDTO itemDto) throws ContextNotFoundException;

    /**
     * 取得本地備份是否有值
     */
    boolean hasBackup(String accountId) throws ContextNotFoundException;

    /**
     * 合併本地備份收藏資料
     */
    ArrayList<BookmarkItemDTO> mergeBackup(String accountId, ArrayList<BookmarkItemDTO> originBookmarklist) throws ContextNotFoundException;

    /**
     * 設定context
     */
    void setContext(Context context);
}
