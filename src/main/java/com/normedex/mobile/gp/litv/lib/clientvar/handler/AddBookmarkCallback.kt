/*
 * Listener that addBookmark passes to fetchBookmarks. Whether it gets onSuccess or onFail, it sets
 * SyncStatusManager to Logged, which ends the Syncing state addBookmark set, and labels the change
 * with isOnlyLocal.
 */
package com.normedex.mobile.gp.litv.lib.clientvar.handler

import com.normedex.mobile.gp4.libsssv2.account.`object`.ErrorDTO
import com.normedex.mobile.gp4.libsssv2.clientvar.`object`.BookmarkItemDTO

class AddBookmarkCallback(private val isOnlyLocal: Boolean) : BookmarkRepository.BookmarkListener {
    companion object {
        const val TAG = "addBookmark"
    }

    override fun onSuccess(bookmarkItemList: ArrayList<BookmarkItemDTO>) {
        SyncStatusManager.setStatus(SyncStatusManager.SyncStatus.Logged, "$TAG(isOnlyLocal = $isOnlyLocal)")
    }

    override fun onFail(data: ErrorDTO) {
        SyncStatusManager.setStatus(SyncStatusManager.SyncStatus.Logged, "$TAG(isOnlyLocal = $isOnlyLocal), onFail $data")
    }
}
