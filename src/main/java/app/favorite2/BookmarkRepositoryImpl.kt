/*
 * Keeps an account's bookmarks in step between a server copy and a local SharedPreferences backup.
 * loadBookmarks fetches the server list and merges it with the local backup, so that for each
 * seriesId the newer saveTime wins. It then uploads the merged list and hands it to the listener;
 * if the fetch or the parse fails, the listener gets the local backup instead. addBookmark writes
 * to the local backup first and, unless asked for local only, runs that same load so the new item
 * reaches the server. A successful upload empties the backup, so it only holds changes not yet
 * sent, and the upload size cap comes from a server call started at construction.
 */
package app.favorite2

import account.AccountManager
import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.normedex.lib.utils.Log
import app.model.dto.BookmarkItemDTO
import app.net.StringRequestTask
import app.error.ApiError
import response.BookmarkResponse
import bookmark.data.BookmarkCountApi
import bookmark.data.BookmarkFetchApi
import bookmark.data.BookmarkFetchApiImpl
import bookmark.data.BookmarkSetApi
import bookmark.data.BookmarkSetRequest
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.Objects
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class BookmarkRepositoryImpl(private var context: Context?, private val accountManager: AccountManager) : BookmarkRepository {

    /**
     * Set by every loadBookmarks call before its fetch starts; deliverLocalBookmarks reports
     * through it, so a later call replaces the target of an earlier call's fallback.
     */
    private var listener: BookmarkRepository.Listener? = null
    private var bookmarkFetchApi: BookmarkFetchApi = BookmarkFetchApiImpl()
    private var bookmarkUploadApi: BookmarkSetApi = BookmarkSetRequest()
    /**
     * Upload cap: 35 until the count request started in init succeeds, and it stays 35 if that
     * request fails, returns empty text, or returns a result that is not an integer.
     */
    private var maxBookmarkCount = 35

    init {
        // fetch the maximum number of bookmarks kept on the server
        BookmarkCountApi().fetchGlobalBookmarks(object : StringRequestTask.StringResultListener {
            // A missing "result" key gives an empty string, which parseInt rejects, so the catch
            // below leaves the current cap in place.
            override fun onSuccess(json: String) {
                if (json.isEmpty()) {
                    return
                }
                try {
                    val jsonObject = JSONObject(json)
                    Log.info(TAG, " getBookmarkCount = $json")
                    val result = jsonObject.optString("result", "")
                    maxBookmarkCount = Integer.parseInt(result)
                } catch (e: Exception) {
                    Log.info(TAG, " getBookmarkCount Exception : " + e.message)
                }

            }

            // HTTP errors are ignored, so the cap keeps its current value.
            override fun onHttpError(statusCode: Int, message: String) {}

        })
    }

    /**
     * The payload is nested: "result" holds URL-encoded JSON whose "data" array holds the
     * bookmarks. Any parse failure is rethrown to the caller.
     */
    private fun parseBookmarks(directUnescapedJson: String?): ArrayList<BookmarkItemDTO> {
        Log.info(TAG, " original encode json = $directUnescapedJson")
        val bookmarkItemDTOList = ArrayList<BookmarkItemDTO>()
        try {
            val json = JSONObject(directUnescapedJson)
            // optString yields an empty string when the key is absent, so the next check treats
            // that like an empty result.
            val result = json.optString("result")
            // An account with no bookmarks stored yet answers an empty result: no bookmarks.
            if (result.isEmpty()) {
                return bookmarkItemDTOList
            }
            // URLDecoder turns %XX escapes back into UTF-8 characters and '+' into spaces before
            // the inner JSON is parsed.
            val decodedResult = URLDecoder.decode(result, "UTF-8")
            Log.info(TAG, " decoded json = $decodedResult")
            val nestJson = JSONObject(decodedResult)
            // getJSONArray throws if the decoded object has no "data" array, which sends control
            // to the rethrow path below.
            val bookmarks = nestJson.getJSONArray("data")
            val bookmarkCount = bookmarks.length()
            for (i in 0 until bookmarkCount) {
                val jsonObject = bookmarks.getJSONObject(i)
                val bookmarkItemDTO = BookmarkItemDTO()
                bookmarkItemDTO.parseJson(jsonObject)
                bookmarkItemDTOList.add(bookmarkItemDTO)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            throw e
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }

        return bookmarkItemDTOList
    }

    /**
     * Serializes the list with Gson, then re-parses that text into a JSONArray so it nests in the
     * body as an array rather than a quoted string. If a JSONException occurs, the object built up
     * to that point is still returned.
     */
    private fun buildPostJson(bookmarkItemDTOArrayList: ArrayList<BookmarkItemDTO>): String {
        val gson = Gson()
        val json = JSONObject()
        try {
            val jsonArray = JSONArray(gson.toJson(bookmarkItemDTOArrayList))
            json.put("notepad_version", "2.9")
            json.put("data", jsonArray)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return json.toString()
    }

    /**
     * Reads the raw backup text under the key SP_PREFIX + accountId, e.g. account_42 for id 42;
     * returns null with no context, no id, or nothing stored.
     */
    private fun getLocalBackupJson(accountId: String?): String? {
        if (context == null) {
            return null
        }

        if (accountId.isNullOrEmpty()) {
            return null
        }

        val sp = context!!.getSharedPreferences(SP_KEY_BOOKMARK, Context.MODE_PRIVATE)
        return sp.getString(SP_PREFIX + accountId, null)
    }

    /**
     * Returns a new list on each call, so callers can change it without touching the stored
     * backup; null or empty backup text yields an empty list.
     */
    private fun getLocalBookmarks(accountId: String): ArrayList<BookmarkItemDTO> {

        val bookmarkItemDTOArrayList = ArrayList<BookmarkItemDTO>()
        val localBookmarkListJson = getLocalBackupJson(accountId)
        Log.debug(TAG, " getLocalBookmarkJson ($accountId) = $localBookmarkListJson")

        if (localBookmarkListJson == null) {
            return bookmarkItemDTOArrayList
        }

        // An empty string is what a successful upload writes to clear the backup, so it must read
        // as no bookmarks rather than reach Gson.
        if (localBookmarkListJson.isEmpty()) {
            return bookmarkItemDTOArrayList
        }

        val gson = Gson()
        val type = object : TypeToken<ArrayList<BookmarkItemDTO>>() {

        }.type
        return gson.fromJson(localBookmarkListJson, type)
    }

    /**
     * Collapses entries sharing a seriesId to the one with the later saveTime, then orders the
     * survivors newest first. On equal saveTime the entry scanned later wins unless the two are
     * equal, and an empty list comes back as the same instance. Example: A(100), B(50), A(300)
     * keeps A(300) and B(50), returned as [A(300), B(50)].
     */
    private fun removeDuplicates(list: ArrayList<BookmarkItemDTO>): ArrayList<BookmarkItemDTO> {

        if (list.isEmpty()) {
            return list
        }

        Log.info(TAG, " before check duplicate bookmarkItemDTOArrayList.size = " + list.size)

        val map = HashMap<String, BookmarkItemDTO>()
        for (scanBookmarkItem in list) {

            val tempBookmarkItemDTO = map[scanBookmarkItem.seriesId]

            // 沒有 map 過 的情況
            if (tempBookmarkItemDTO == null) {
                map[scanBookmarkItem.seriesId] = scanBookmarkItem
                continue
            }

            // map 過 但 seriesId 相同，取 saveTime 近的 Time
            if (tempBookmarkItemDTO != scanBookmarkItem) {

                if (tempBookmarkItemDTO.saveTime > scanBookmarkItem.saveTime) {
                    map[scanBookmarkItem.seriesId] = tempBookmarkItemDTO
                } else {
                    map[scanBookmarkItem.seriesId] = scanBookmarkItem
                }
            }
        }

        val bookmarkItemDTOArrayList = ArrayList<BookmarkItemDTO>()
        // HashMap iteration order is arbitrary, which is why the result is sorted afterwards.
        for ((key, value) in map) {
            println("$key = $value")
            bookmarkItemDTOArrayList.add(value)
        }

        if (bookmarkItemDTOArrayList.size > 1) {
            bookmarkItemDTOArrayList.sortWith(SaveTimeComparator())
        }

        Log.info(TAG, " before check duplicate bookmarkItemDTOArrayList.size = " + bookmarkItemDTOArrayList.size)

        return bookmarkItemDTOArrayList
    }

    /*
     * 1. 以 serverList 為主，但 localList 的 saveTime 比較先進，就用 localList 涵蓋之
     * 2. 因為有可能發生 local 比較新， server 是舊的資料
     */
    private fun mergeBookmarks(serverList: ArrayList<BookmarkItemDTO>,
                               localList: ArrayList<BookmarkItemDTO>): ArrayList<BookmarkItemDTO> {

        // 本地端書籤為空
        if (localList.isEmpty()) {
            Log.info(TAG, " mergeList, local list is empty , return server list")
            return serverList
        }

        // combine server list bookmark Item and local list bookmarkItem
        for (serverItem in serverList) {
            Log.info(TAG, " mergeList, scan serverItem, seriesId = " + serverItem.seriesId + ", episode = "
                    + serverItem.episode + ", save = " + serverItem.saveTime + ", time = " + serverItem.time)

            // Each server item is compared with every local item of the same seriesId, taking the
            // local data when its saveTime is later. Only the last match is recorded and removed
            // after the inner loop, because removing during the for-each would throw
            // ConcurrentModificationException; any earlier local match stays and is settled by
            // removeDuplicates.
            var checkoutLocalBookmark: BookmarkItemDTO? = null  // 防止 concurrent
            for (localItem in localList) {
                Log.info(TAG, " mergeList local , scan localItem, seriesId = " + localItem.seriesId + ", episode = "
                        + localItem.episode + ", save = " + localItem.saveTime + ", time = " + serverItem.time)

                if (serverItem.seriesId == localItem.seriesId) {
                    Log.debug(TAG, " mergeList, finded serverSeriesId == localSeriesId, " + serverItem.seriesId)

                    if (serverItem.saveTime < localItem.saveTime) {
                        Log.warn(TAG, " mergeList, finded server save time (" + serverItem.saveTime + ") < local save time (" + localItem.saveTime + "), local replace to server")
                        // copyFrom changes the server item in place, so serverList itself carries
                        // the local data afterwards.
                        serverItem.copyFrom(localItem)
                    }

                    checkoutLocalBookmark = localItem
                }
            }

            if (checkoutLocalBookmark != null) {
                localList.remove(checkoutLocalBookmark)
            }
        }

        // Example: with server [A, C(50)] and local [A, B(150)], server A is updated from local A,
        // which is dropped, so the combined list is [B, A, C] before deduplication and the
        // newest-first sort.
        val combineList = ArrayList<BookmarkItemDTO>()
        combineList.addAll(localList)
        combineList.addAll(serverList)

        val mergeList = removeDuplicates(combineList)

        if (mergeList.size > 1) {
            mergeList.sortWith(MergeSaveTimeComparator())
        }

        Log.info(TAG, " mergeList, mergeList.size = " + mergeList.size)

        return mergeList
    }

    /**
     * Fallback path: sends the local backup, possibly empty, to the listener field set by the
     * latest loadBookmarks call.
     */
    private fun deliverLocalBookmarks() {
        val accountId = accountManager.accountId
        val localBookmarksJson = getLocalBookmarks(accountId)
        listener?.onLoaded(localBookmarksJson)
    }

    private fun sendBookmarksToServer(bookmarkListForSend: ArrayList<BookmarkItemDTO>) {


        // When not logged in nothing is uploaded, and the local backup is left as it is.
        if (!accountManager.isLoggedIn) {
            Log.error(TAG, " sendBookmarkToServer fail, is not login!")
            return
        }

        // Deduplication also sorts newest first, so the cap below drops the oldest entries: with
        // 40 items and a cap of 35, items 36 to 40 are cut.
        var listForSend = removeDuplicates(bookmarkListForSend)


        if (listForSend.size > maxBookmarkCount) {
            Log.error(TAG, " sendBookmarkToServer, bookmark size over $maxBookmarkCount, originalListSize = ${listForSend.size}")
            // subList is a view, so it is copied into its own ArrayList.
            listForSend = ArrayList(listForSend.subList(0, maxBookmarkCount))
            Log.error(TAG, " sendBookmarkToServer, subList(0, $maxBookmarkCount), finalListSize = ${listForSend.size}")
        }

        val postJson = buildPostJson(listForSend)
        Log.warn(TAG, " sendBookmarkToServer postJson = $postJson")
        // The local backup is cleared only once the upload succeeds, so a failed upload keeps it.
        bookmarkUploadApi.setAccountVar(accountManager.accountId, accountManager.token, postJson, SendBookmarkCallback(accountManager.accountId))
    }

    private fun saveLocalBookmarks(accountId: String, bookmarkDTOArrayList: ArrayList<BookmarkItemDTO>): Boolean {
        val json = Gson().toJson(bookmarkDTOArrayList)
        Log.info(TAG, " save local bookmark = $json")
        return saveLocalJson(accountId, json)
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * true means the edit was queued, not persisted; returns false without a context or account
     * id.
     */
    private fun saveLocalJson(accountId: String, json: String): Boolean {
        if (context == null) {
            return false
        }

        if (accountId.isNullOrEmpty()) {
            return false
        }
        val sp = context!!.getSharedPreferences(SP_KEY_BOOKMARK, Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putString(SP_PREFIX + accountId, json)
        editor.apply()
        return true
    }

    /**
     * Inserts or replaces by exact seriesId match, puts the item at index 0, then rewrites the
     * whole backup; items whose isComplete is false are rejected. Example: backup [A, B] plus a
     * new B gives [B(new), A].
     */
    private fun setLocalBookmark(accountId: String, item: BookmarkItemDTO): Boolean {
        if (context == null) {
            return false
        }

        if (accountId.isNullOrEmpty()) {
            Log.error(TAG, " set local bookmark fail, account_id is null or empty, account_id = $accountId")
            return false
        }

        if (!item.isComplete) {
            Log.error(TAG, " set local bookmark fail, bookmark item is not legal")
            return false
        }

        val localBookmarkList = getLocalBookmarks(accountId)
        Log.info(TAG, " set local bookmark, read localBookmarkList = $localBookmarkList")

        // check bookmark item exist on local database
        var isDuplicate: BookmarkItemDTO? = null
        for (bookmarkItemDTO in localBookmarkList) {
            if (item.seriesId == bookmarkItemDTO.seriesId) {
                Log.debug(TAG, " set local bookmark, detect local bookmark $bookmarkItemDTO")
                isDuplicate = bookmarkItemDTO
                break
            }
        }

        if (isDuplicate != null) {
            Log.debug(TAG, " set local bookmark, on remove local bookmark")
            localBookmarkList.remove(isDuplicate)
        }

        localBookmarkList.add(0, item)

        return saveLocalBookmarks(accountId, localBookmarkList)
    }

    /**
     * The listener field is set before the login check and the fetch, so the fallback delivery
     * reaches this caller. The merged result goes to the listener right after the upload is
     * started, without waiting for it to finish.
     */
    override fun loadBookmarks(bookmarkRepoListener: BookmarkRepository.Listener) {
        listener = bookmarkRepoListener

        if (!accountManager.isLoggedIn) {
            bookmarkRepoListener.onError(ApiError("ERR0x0005530", "無帳號資料，請重新登入，如仍有疑慮，請電洽客服：(00)0000-0000"))
            return
        }

        val accountId = accountManager.accountId
        val token = accountManager.token
        Log.info(TAG, " execute get bookmark, accountId = $accountId")

        bookmarkFetchApi.fetchAccountBookmarks(accountId, token, object : StringRequestTask.StringResultListener {
            override fun onHttpError(statusCode: Int, errMsg: String?) {
                Log.error(TAG, " onExecuteGetBookmark onInternetError $statusCode, $errMsg")
                deliverLocalBookmarks()
            }

            override fun onSuccess(json: String?) {

                if (json.isNullOrEmpty()) {
                    Log.error(TAG, " onExecuteGetBookmark onSuccess but json is null or empty , json = $json")
                    deliverLocalBookmarks()
                    return
                }

                try {
                    val bookmarkDataFromServer = Gson().fromJson(json, BookmarkResponse::class.java)
                    Objects.requireNonNull(bookmarkDataFromServer)

                } catch (e: Exception) {
                    // a response that does not parse is ignored here
                }

                // parse json to bookmarkItemDTOS
                val bookmarkItemDTOS = try {
                    // Any parse failure falls back to the local backup and ends the callback
                    // without uploading.
                    parseBookmarks(json)
                } catch (e: Exception) {
                    deliverLocalBookmarks()
                    return
                }
                val localBookmarkListOrigin = getLocalBookmarks(accountId)
                // mergeBookmarks removes matched entries from this local list, which only affects
                // this new copy and not the stored backup.
                val bookmarkItemDTOArrayList = mergeBookmarks(bookmarkItemDTOS, localBookmarkListOrigin)

                // The upload is started before onLoaded; when it succeeds, SendBookmarkCallback
                // clears this account's backup.
                sendBookmarksToServer(bookmarkItemDTOArrayList)

                // callback bookmark items
                bookmarkRepoListener.onLoaded(bookmarkItemDTOArrayList)
            }
        })
    }

    /**
     * Case-insensitive match on seriesId that returns the first hit, or null for an empty list, an
     * empty id, or no match; setLocalBookmark, by contrast, matches case-sensitively.
     */
    override fun findBookmark(seriesId: String, itemList: ArrayList<BookmarkItemDTO>): BookmarkItemDTO? {
        if (itemList.isEmpty()) {
            return null
        }
        if (seriesId.isEmpty()) {
            return null
        }

        for (item in itemList) {
            if (seriesId.equals(item.seriesId, true)) {
                return item
            }
        }
        return null
    }

    /**
     * Returns silently when logged out. The item goes into the local backup first; the follow-up
     * load then merges it with the server list and uploads it, and EmptyListener discards the
     * result.
     */
    override fun addBookmark(bookmarkItemDTO: BookmarkItemDTO, isOnlyLocal: Boolean) {
        Log.info(TAG, " addBookmark $bookmarkItemDTO, accountManager.isLoggedIn = ${accountManager.isLoggedIn}, isOnlyLocal = $isOnlyLocal")

        if (!accountManager.isLoggedIn) {
            Log.error(TAG, " addBookmark fail, not login")
            return
        }

        // store the bookmark in the local backup
        val accountId = accountManager.accountId
        this.setLocalBookmark(accountId, bookmarkItemDTO)

        if (isOnlyLocal) {
            return
        }

        this.loadBookmarks(EmptyListener())
    }

    /**
     * Orders by saveTime descending because the arguments are swapped in compareValues, so
     * saveTime 9 sorts before 5.
     */
    private class SaveTimeComparator : Comparator<BookmarkItemDTO> {
        override fun compare(o1: BookmarkItemDTO, o2: BookmarkItemDTO): Int {
            return compareValues(o2.saveTime, o1.saveTime)
        }
    }

    private class MergeSaveTimeComparator : Comparator<BookmarkItemDTO> {
        override fun compare(o1: BookmarkItemDTO, o2: BookmarkItemDTO): Int {
            return compareValues(o2.saveTime, o1.saveTime)
        }
    }

    /**
     * Holds the account id captured when the upload started, so the backup cleared is that
     * account's, not whichever account is current when the response arrives.
     */
    private inner class SendBookmarkCallback(private val accountId: String) : StringRequestTask.StringResultListener {

        override fun onSuccess(json: String?) {
            Log.error(TAG, " sendBookmarkToServer onSuccess, json = " + json)
            // clear the local backup of the account whose bookmarks were sent
            saveLocalJson(accountId, "")
        }

        /**
         * On failure nothing is cleared, so the next load merges and resends the backup.
         */
        override fun onHttpError(statusCode: Int, errMsg: String?) {
            Log.error(TAG, " sendBookmarkToServer onInternetError( $statusCode, $errMsg)")
        }

    }

    /**
     * Discards results; addBookmark uses it when it only needs loadBookmarks to merge and upload.
     */
    private class EmptyListener : BookmarkRepository.Listener {

        override fun onLoaded(bookmarkItemList: ArrayList<BookmarkItemDTO>) {}

        override fun onError(data: ApiError) {}
    }

    companion object {
        private const val TAG = "BookmarkV2"
        /**
         * SharedPreferences file holding one backup entry per account, keyed by SP_PREFIX plus the
         * account id.
         */
        private const val SP_KEY_BOOKMARK = "bookmark_local_backup"
        private const val SP_PREFIX = "account_"
    }
}
