/*
 * Keeps each account's bookmark list in sync between a SharedPreferences backup and the server.
 * fetchBookmarks downloads and URL-decodes the server list, merges in the local backup, clears
 * that backup, uploads the deduplicated list capped at maxBookmarkCount and hands the merged list
 * to the listener. addBookmark first writes into the backup and then, unless local-only, runs
 * fetchBookmarks so the new item joins that merge. If a response is empty, unusable or fails, the
 * last stored listener gets the cached local list instead.
 */
package com.normedex.mobile.gp.litv.lib.clientvar.handler

import account.AppRuntimeManager
import android.content.Context

import bookmark.BookmarkCountFetcher
import bookmark.BookmarkGetter
import bookmark.BookmarkGetterImpl
import bookmark.BookmarkPoster
import bookmark.BookmarkPosterImpl

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.normedex.lib.utils.Log
import com.normedex.mobile.gp4.libsssv2.account.`object`.ErrorDTO
import com.normedex.mobile.gp4.libsssv2.clientvar.`object`.BookmarkItemDTO
import com.normedex.mobile.gp4.libsssv2.net.JsonNetworkTask

import java.io.UnsupportedEncodingException
import java.net.URLDecoder

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import response.BookmarkResponse

/**
 * context may be null, in which case the local-storage helpers return null, false or an empty list
 * and never touch SharedPreferences.
 */
class BookmarkV2RepositoryImpl(private var context: Context?, private val accountManager: AppRuntimeManager) : BookmarkRepository {
    private var bookmarkGetter: BookmarkGetter = BookmarkGetterImpl()
    private var bookmarkPoster: BookmarkPoster = BookmarkPosterImpl()
    /**
     * Upload limit; stays 35 until the count request in init returns a parseable number.
     */
    private var maxBookmarkCount = 35
    /**
     * Overwritten by each fetchBookmarks call, so a cache fallback reaches whichever listener was
     * stored last.
     */
    private var listener: BookmarkRepository.BookmarkListener? = null

    companion object {}

    /**
     * Requests the server's bookmark limit once per instance; until the callback sets it, uploads
     * use the default.
     */
    init {
        BookmarkCountFetcher().fetch(object : JsonNetworkTask.JsonCallback {
            override fun onSuccess(json: String) {
                if (json.isEmpty()) return
                try {
                    val jsonObject = JSONObject(json)
                    Log.info("BookmarkV2", " getBookmarkCount = $json")
                    val resultString = jsonObject.optString("result", "")
                    // optString gives "" when result is missing, and toInt throws on that or on
                    // non-numeric text, so the old limit is kept; {"result":"50"} sets 50.
                    maxBookmarkCount = resultString.toInt()
                } catch (exception: Exception) {
                    Log.info("BookmarkV2", " getBookmarkCount Exception : ${exception.message}")
                }
            }

            override fun onInternetError(errCode: Int, message: String) {

            }
        })
    }

    /**
     * Expects {"result": URL-encoded JSON} whose decoded form holds a "data" array, and reads each
     * element through readJson. Any exception stops the loop and returns the items built so far: a
     * bad element shortens the list, and a malformed root leaves it empty.
     */
    private fun parseBookmarkJson(jsonString: String?): ArrayList<BookmarkItemDTO> {
        val bookmarkItemDTOArrayList = ArrayList<BookmarkItemDTO>()
        try {
            Log.info("BookmarkV2", " original encode json = $jsonString")

            val jbRoot = JSONObject(jsonString)
            val encodeResult = jbRoot.optString("result")
            // A missing result decodes to "", which JSONObject rejects, so the list comes back
            // empty.
            val decodeJson = URLDecoder.decode(encodeResult, "UTF-8")
            Log.info("BookmarkV2", " decoded json = $decodeJson")

            val jbDecodedRoot = JSONObject(decodeJson)
            val ja = jbDecodedRoot.getJSONArray("data")

            val len: Int = ja.length()
            for (i in 0 until len) {
                val data = ja.getJSONObject(i)
                val bookmarkItemDTO = BookmarkItemDTO()
                bookmarkItemDTO.readJson(data)
                bookmarkItemDTOArrayList.add(bookmarkItemDTO)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bookmarkItemDTOArrayList
    }

    /**
     * Accepts a response whose result is empty, meaning no bookmarks, or decodes to an object with
     * a data array. A missing result or array, or text that cannot be decoded, returns false.
     */
    private fun isBookmarkJson(jsonString: String?): Boolean {
        return try {
            val result = JSONObject(jsonString).getString("result")
            // An account that never stored a bookmark has an empty value: no bookmarks yet.
            if (result.isNotEmpty()) {
                JSONObject(URLDecoder.decode(result, "UTF-8")).getJSONArray("data")
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Builds {"notepad_version":"2.9","data":[...]} from Gson output; unlike the server reply,
     * data is not URL-encoded. If the array cannot be built, "{}" is returned.
     */
    private fun buildBookmarkPayload(bookmarkItemDTOArrayList: ArrayList<BookmarkItemDTO>): String {
        val gson = Gson()
        val root = JSONObject()
        try {
            val ja = JSONArray(gson.toJson(bookmarkItemDTOArrayList))
            root.put("notepad_version", "2.9")
            root.put("data", ja)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return root.toString()
    }

    /**
     * Reads key account_<id> in the bookmark_local_backup preferences, the same key
     * saveBookmarkJson writes.
     */
    private fun readLocalBookmarkJson(accountId: String?): String? {
        context ?: return null

        if (accountId.isNullOrEmpty()) return null

        val accountKey = "account_$accountId"
        val sp = context!!.getSharedPreferences("bookmark_local_backup", Context.MODE_PRIVATE)
        return sp.getString(accountKey, null)
    }

    /**
     * A missing or empty backup, which is what a successful fetch leaves behind, yields an empty
     * mutable list.
     */
    private fun readLocalBookmarks(accountId: String?): ArrayList<BookmarkItemDTO> {
        val bookmarkItemDTOArrayList = ArrayList<BookmarkItemDTO>()
        val localBookmarkJson = readLocalBookmarkJson(accountId)
        Log.debug("BookmarkV2", " getLocalBookmarkJson ($accountId) = $localBookmarkJson")

        if (localBookmarkJson == null) return bookmarkItemDTOArrayList
        if (localBookmarkJson.isEmpty()) return bookmarkItemDTOArrayList

        val gson = Gson()
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // BookmarkItemDTO objects rather than maps.
        val typeToken: TypeToken<ArrayList<BookmarkItemDTO>?> = object : TypeToken<ArrayList<BookmarkItemDTO>?>() {}
        return gson.fromJson(localBookmarkJson, typeToken.type)
    }

    /**
     * Keeps one item per seriesId, the one with the larger save. Example: [A 5, B 3, A 9] gives [A
     * 9, B 3]. An empty input is returned as the same instance.
     */
    private fun removeDuplicateBookmarks(oriBookmarks: ArrayList<BookmarkItemDTO>): ArrayList<BookmarkItemDTO> {
        var finalBookmarks = oriBookmarks
        if (finalBookmarks.isNotEmpty()) {
            Log.info("BookmarkV2", " before check duplicate bookmarkItemDTOArrayList.size = ${finalBookmarks.size}")
            val bookmarkMap = HashMap<String, BookmarkItemDTO>()
            for (curBookmark in finalBookmarks) {
                val existBookmarkItemDTO = bookmarkMap[curBookmark.seriesId]
                if (existBookmarkItemDTO == null) {
                    bookmarkMap[curBookmark.seriesId] = curBookmark
                } else if (existBookmarkItemDTO == curBookmark) {
                    // do nothing
                } else if (existBookmarkItemDTO.save > curBookmark.save) {
                    // Keeping the stored item is a no-op; on equal save the else branch lets the
                    // current item win.
                    bookmarkMap[curBookmark.seriesId] = existBookmarkItemDTO
                } else {
                    bookmarkMap[curBookmark.seriesId] = curBookmark
                }
            }
            finalBookmarks = ArrayList()
            // HashMap order is arbitrary, so the sort below decides the final order.
            for ((key, value) in bookmarkMap.entries) {
                println("$key = $value")
                finalBookmarks.add(value)
            }
            if (finalBookmarks.size > 1) {
                finalBookmarks.sortWith(BookmarkSaveTimeComparator())
            }
            Log.info("BookmarkV2", " before check duplicate bookmarkItemDTOArrayList.size = ${finalBookmarks.size}")
        }
        return finalBookmarks
    }

    /**
     * Mutates both inputs. A server item whose local match has a larger save is overwritten in
     * place by copyFrom, and matched local items are removed. The union is then deduplicated and
     * sorted. Example: server [A 10] and local [A 20, B 5] give [A 20, B 5]. An empty local list
     * returns the server list unchanged, without deduplication.
     */
    private fun mergeServerAndLocal(
        serverBookmarks: ArrayList<BookmarkItemDTO>,
        localBookmarks: ArrayList<BookmarkItemDTO>
    ): ArrayList<BookmarkItemDTO> {
        var finalBookmarks: ArrayList<BookmarkItemDTO>
        if (localBookmarks.isEmpty()) {
            Log.info("BookmarkV2", " mergeList, local list is empty , return server list")
            return serverBookmarks
        } else {
            for (curServerItem in serverBookmarks) {
                Log.info(
                    "BookmarkV2",
                    " mergeList, scan serverItem, seriesId = ${curServerItem.seriesId}, episode = ${curServerItem.episode}, " +
                            "save = ${curServerItem.save}, time = ${curServerItem.time}"
                )
                var finded: BookmarkItemDTO? = null
                for (curLocalItem in localBookmarks) {
                    Log.info(
                        "BookmarkV2",
                        " mergeList local , scan localItem, seriesId = ${curLocalItem.seriesId}, " +
                                "episode = ${curLocalItem.episode}, save = ${curLocalItem.save}, time = ${curLocalItem.time}"
                    )
                    if (curServerItem.seriesId == curLocalItem.seriesId) {
                        Log.debug("BookmarkV2", " mergeList, finded serverSeriesId == localSeriesId, ${curServerItem.seriesId}")
                        // Strictly smaller, so on equal save the server data stays.
                        if (curServerItem.save < curLocalItem.save) {
                            Log.warn(
                                "BookmarkV2",
                                " mergeList, finded server save time (${curServerItem.save}) < local save time (${curLocalItem.save}), local replace to server"
                            )
                            curServerItem.copyFrom(curLocalItem)
                        }
                        // With several local items for this seriesId, only the last is removed;
                        // the rest are resolved later by removeDuplicateBookmarks.
                        finded = curLocalItem
                    }
                }
                if (finded != null) {
                    // Removing only after the inner loop avoids a ConcurrentModificationException
                    // from changing the list while iterating it.
                    localBookmarks.remove(finded)
                }
            }

            val tempMergeList = ArrayList<BookmarkItemDTO>()
            tempMergeList.addAll(localBookmarks)
            tempMergeList.addAll(serverBookmarks)
            finalBookmarks = removeDuplicateBookmarks(tempMergeList)
            if (finalBookmarks.size > 1) {
                finalBookmarks.sortWith(MergedSaveTimeComparator())
            }
            Log.info("BookmarkV2", " mergeList, mergeList.size = ${finalBookmarks.size}")
        }
        return finalBookmarks
    }

    /**
     * Fallback that always calls onSuccess, never onFail; after a successful fetch the backup is
     * "", so an empty list is delivered.
     */
    private fun deliverCachedBookmarks() {
        val accountId: String = accountManager.getAccountId()
        val cacheBookmarks = readLocalBookmarks(accountId)
        listener?.onSuccess(cacheBookmarks)
    }

    /**
     * Without login nothing is sent and no one is told. Truncation keeps the entries with the
     * largest save, because the list is sorted: 40 unique items with a limit of 35 drop the 5
     * smallest.
     */
    private fun uploadBookmarksToServer(totalBookmarks: ArrayList<BookmarkItemDTO>) {
        if (!accountManager.isLogin()) {
            Log.error("BookmarkV2", " sendBookmarkToServer fail, is not login!")
            return
        }

        var finalBookmarks = removeDuplicateBookmarks(totalBookmarks)
        val currentSize = finalBookmarks.size
        if (currentSize > maxBookmarkCount) {
            Log.error("BookmarkV2", " sendBookmarkToServer, bookmark size over $maxBookmarkCount, originalListSize = ${finalBookmarks.size}")
            // subList is a view, so it is copied before serialization.
            finalBookmarks = ArrayList(finalBookmarks.subList(0, maxBookmarkCount))
            Log.error("BookmarkV2", " sendBookmarkToServer, subList(0, $maxBookmarkCount), finalListSize = ${finalBookmarks.size}")
        }
        val bookmarkPayload = buildBookmarkPayload(finalBookmarks)
        Log.warn("BookmarkV2", " sendBookmarkToServer postJson = $bookmarkPayload")
        bookmarkPoster.post(
            accountManager.getAccountId(),
            accountManager.getToken(),
            bookmarkPayload,
            SendBookmarkCallback()
        )
    }

    private fun saveLocalBookmarks(accountId: String?, bookmarkItemDTOArrayList: ArrayList<BookmarkItemDTO>): Boolean {
        val json = Gson().toJson(bookmarkItemDTOArrayList)
        Log.info("BookmarkV2", " save local bookmark = $json")
        return saveBookmarkJson(accountId, json)
    }

    /**
     * Read-modify-write of the backup: drops the first item with an exactly equal seriesId,
     * inserts the new item at index 0 and saves. It returns false and changes nothing if the
     * context, the id or the item's validity is missing.
     */
    private fun addLocalBookmark(accountId: String?, bookmarkItemDTO: BookmarkItemDTO): Boolean {
        context ?: return false
        if (accountId.isNullOrEmpty()) {
            Log.error("BookmarkV2", " set local bookmark fail, account_id is null or empty, account_id = $accountId")
            return false
        }
        if (!bookmarkItemDTO.isValid) {
            Log.error("BookmarkV2", " set local bookmark fail, bookmark item is not legal")
            return false
        }

        // read local bookmarks
        val localBookmarkList = readLocalBookmarks(accountId)
        Log.info("BookmarkV2", " set local bookmark, read localBookmarkList = $localBookmarkList")

        // seek exist item
        var foundItem: BookmarkItemDTO? = null
        for (curItem in localBookmarkList) {
            if (bookmarkItemDTO.seriesId == curItem.seriesId) {
                Log.debug("BookmarkV2", " set local bookmark, detect local bookmark $curItem")
                foundItem = curItem
                break
            }
        }

        //remove exist item
        if (foundItem != null) {
            Log.debug("BookmarkV2", " set local bookmark, on remove local bookmark")
            localBookmarkList.remove(foundItem)
        }

        // add current item to list first index
        localBookmarkList.add(0, bookmarkItemDTO)
        return saveLocalBookmarks(accountId, localBookmarkList)
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * later reads see the value even though true is returned before the disk write finishes.
     */
    private fun saveBookmarkJson(accountId: String?, bookmarkJson: String): Boolean {
        context ?: return false
        if (accountId.isNullOrEmpty()) return false

        val accountKey = "account_$accountId"
        val sp = context!!.getSharedPreferences("bookmark_local_backup", Context.MODE_PRIVATE)
        sp.edit().apply {
            putString(accountKey, bookmarkJson)
            apply()
        }
        return true
    }

    /**
     * The listener is stored first so that cache fallbacks for this request reach it. Without a
     * login, onFail is called and no request is made.
     */
    override fun fetchBookmarks(bookmarkRepoListener: BookmarkRepository.BookmarkListener) {
        listener = bookmarkRepoListener

        if (!accountManager.isLogin()) {
            bookmarkRepoListener.onFail(ErrorDTO("ERR0x0005530", "無帳號資料，請重新登入，如仍有疑慮，請電洽客服：(02)0000-0000"))
            return
        }

        val accountId = accountManager.getAccountId()
        val token = accountManager.getToken()
        Log.info("BookmarkV2", " execute get bookmark, accountId = $accountId")
        bookmarkGetter.fetch(accountId, token, object : JsonNetworkTask.JsonCallback {
            override fun onSuccess(json: String?) {
                if (!json.isNullOrEmpty()) {
                    try {
                        // probe the response format; the bookmark list itself is parsed in the catch block
                        val bookmarkResponse: BookmarkResponse? = Gson().fromJson(json, BookmarkResponse::class.java)
                        // Always thrown, so every non-empty response continues in the catch block
                        // whether or not Gson mapped it.
                        throw NullPointerException()
                    } catch (exception: Exception) {
                        if (!isBookmarkJson(json)) {
                            Log.error("BookmarkV2", " onExecuteGetBookmark onSuccess but json is not a bookmark list , json = $json")
                            deliverCachedBookmarks()
                            return
                        }
                        val serverBookmarks = parseBookmarkJson(json)
                        val localBookmarks = readLocalBookmarks(accountId!!)
                        // The backup is cleared only after the merge has absorbed it. The listener
                        // then receives the merged list whether or not the upload succeeds.
                        val totalBookmarks = mergeServerAndLocal(serverBookmarks, localBookmarks)

                        // clear local bookmark
                        saveBookmarkJson(accountId!!, "")

                        // upload merged bookmarks
                        uploadBookmarksToServer(totalBookmarks)

                        // call listener with merged bookmarks
                        bookmarkRepoListener.onSuccess(totalBookmarks)
                    }
                } else {
                    Log.error("BookmarkV2", " onExecuteGetBookmark onSuccess but json is null or empty , json = $json")
                    deliverCachedBookmarks()
                }
            }

            // A network failure also ends in onSuccess with the cached list.
            override fun onInternetError(errCode: Int, errMsg: String?) {
                Log.error("BookmarkV2", " onExecuteGetBookmark onInternetError $errCode, $errMsg")
                deliverCachedBookmarks()
            }
        })
    }

    /**
     * An add while the status is Syncing is dropped, not queued. The status turns Syncing before
     * the local write and returns to Logged only through AddBookmarkCallback.
     */
    override fun addBookmark(bookmarkItemDTO: BookmarkItemDTO, isOnlyLocal: Boolean) {
        // check is syncing
        if (SyncStatusManager.getStatus(AddBookmarkCallback.TAG) == SyncStatusManager.SyncStatus.Syncing) {
            Log.error("BookmarkV2", " addBookmark bookmark syncing")
            return
        }

        // check is login
        if (!accountManager.isLogin()) {
            Log.error("BookmarkV2", " addBookmark fail, not login")
            return
        }
        val isMember = accountManager.isLogin()
        Log.info("BookmarkV2", " addBookmark $bookmarkItemDTO, accountManager.isLogin = $isMember, isOnlyLocal = $isOnlyLocal")

        // mark SyncStatus as syncing
        SyncStatusManager.setStatus(SyncStatusManager.SyncStatus.Syncing, "${AddBookmarkCallback.TAG}(isOnlyLocal = $isOnlyLocal)")

        // add item to local store
        val accountId: String = accountManager.getAccountId()
        // Writing locally first lets the following fetchBookmarks merge this item with the server
        // list, where it wins if its save is larger, and upload it.
        addLocalBookmark(accountId, bookmarkItemDTO)

        // only return, when need save to local
        if (isOnlyLocal) return

        // set item to server
        fetchBookmarks(AddBookmarkCallback(isOnlyLocal))
    }

    /**
     * Linear scan that returns the first item whose seriesId matches, ignoring case.
     */
    override fun findBookmark(seriesId: String, itemList: ArrayList<BookmarkItemDTO>): BookmarkItemDTO? {
        if (itemList.isEmpty()) return null
        if (seriesId.isEmpty()) return null
        for (curItem in itemList) {
            if (seriesId.equals(curItem.seriesId, true)) {
                return curItem
            }
        }
        return null
    }
}
