/*
 * Contract for loading the bookmark list asynchronously through a Listener callback, looking up
 * one bookmark by series id, and adding a bookmark.
 */
package app.favorite2

import app.model.dto.BookmarkItemDTO
import app.error.ApiError

interface BookmarkRepository {

    fun loadBookmarks(bookmarkRepoListener: BookmarkRepository.Listener)

    fun findBookmark(seriesId: String, itemList: ArrayList<BookmarkItemDTO>): BookmarkItemDTO?

    fun addBookmark(bookmarkItemDTO: BookmarkItemDTO, isOnlyLocal: Boolean)

    interface Listener {
        fun onLoaded(bookmarkItemList: ArrayList<BookmarkItemDTO>)

        fun onError(data: ApiError)
    }
}
