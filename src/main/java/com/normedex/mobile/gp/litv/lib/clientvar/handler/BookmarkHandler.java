/*
 * Keeps an account's bookmark list on a remote store. Each read goes through getBookmark:
 * fetchListener parses and dedupes the response, loads the global size limit into bookmarkLimit
 * and, when a local backup holds items for the fetched account, merges them and uploads before
 * answering. addBookmark fetches, puts the item at the front, uploads the whole list with
 * setBookmark, and retries up to three times before handing the item to the local backup. Pending
 * callbacks, credentials, bookmarkList and retryCount live in fields, so a new call of the same
 * kind replaces the callback of an earlier one that has not answered yet.
 */
package com.normedex.mobile.gp.litv.lib.clientvar.handler;

import com.google.gson.Gson;
import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.lib.exception.IllegalLiTVAccountException;

import app.model.dto.BookmarkItemDTO;
import app.net.StringRequestTask.StringResultListener;
import response.BookmarkResponse;
import bookmark.data.BookmarkCountApi;
import bookmark.data.BookmarkFetchApi;
import bookmark.data.BookmarkFetchApiImpl;
import bookmark.data.BookmarkLimitApi;
import bookmark.data.BookmarkSetApi;
import bookmark.data.BookmarkSetRequest;
import text.validation.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookmarkHandler implements BookmarkApi {
	static final String TAG = "a";

	/**
	 * Optional; while null, failed adds are not backed up and fetches skip the merge step.
	 */
	private IBookmarkLocalBackupHandler localBackupHandler = null;

	/**
	 * get bookmark
	 */
	private String fetchAccountId = "";
	/**
	 * Recorded with fetchAccountId by getBookmark so the limit callback can check, merge and
	 * upload the backup of the account that was fetched last.
	 */
	private String fetchToken = "";
	/**
	 * Overwritten by every getBookmark, including the internal ones made by sync, addBookmark and
	 * removeMultipleBookmarks, so only the latest caller hears the result.
	 */
	private BookmarkCallback getCallback;
	/**
	 * Shared by all adds and counted by both fetch and upload failures; only a successful upload
	 * in SetBookmarkCallback sets it back to 0.
	 */
	int retryCount = 0;
	/**
	 * Created on the first getBookmark and reused afterwards.
	 */
	private BookmarkFetchApi fetchRequest = null;
	/**
	 * save bookmark
	 */
	BookmarkCallback addCallback;
	/**
	 * Set by addBookmark, removeMultipleBookmarks and the backup merge; once set, setBookmark
	 * refuses other accounts, and add retries resend with this value and token.
	 */
	String accountId;
	String token;
	private BookmarkSetApi setRequest = null;
	/**
	 * Holds the last fetched and deduped list, or the list last given to setBookmark; setListener
	 * reports this field as it stands when the upload answers.
	 */
	private ArrayList<BookmarkItemDTO> bookmarkList = null;
	/**
	 * delete bookmark
	 */
	private BookmarkCallback removeCallback;
	/**
	 * temp variable
	 */
	private BookmarkCallback setCallback;
	/**
	 * Filled after each successful fetch from the count service, 35 when that answer is blank or
	 * not a number; it stays 0 until the first fetch has finished.
	 */
	int bookmarkLimit;
	/**
	 * Replaced with a new instance on every successful fetch.
	 */
	private BookmarkLimitApi limitApi;

	/**
	 * transform bookmark JSON to data model
	 *
	 * @return data model
	 */
	private ArrayList<BookmarkItemDTO> parseBookmarkJson(String json) {
		Log.debug(TAG, TAG + " DevTrace bookmark json result : \n " + json);
		ArrayList<BookmarkItemDTO> bookmarks = new ArrayList<>();
		try {
			// The outer object carries a "result" string that is itself URL-encoded JSON with a
			// "data" array.
			JSONObject deConObj = new JSONObject(json);
			String jsonString = deConObj.optString("result");
			// An account that never stored a bookmark has an empty value: no bookmarks yet.
			if (deConObj.has("result") && jsonString.isEmpty()) {
				return bookmarks;
			}
			// When "result" is absent, optString gives "", decoding keeps "", and the JSONObject
			// constructor below throws, so the method returns null instead of an empty list.
			String decodeJsonString = URLDecoder.decode(jsonString, "UTF-8");
			Log.debug(TAG, TAG + " DevTrace bookmark decodeJsonString result : \n " + decodeJsonString);
			JSONObject obj = new JSONObject(decodeJsonString);
			// getJSONArray throws when "data" is missing, which also makes the whole parse return
			// null.
			JSONArray data = obj.getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				JSONObject objData = data.getJSONObject(i);
				BookmarkItemDTO bookmarkItemDTO = new BookmarkItemDTO();

				String contentType = objData.optString("content_type");
				bookmarkItemDTO.setContentType(contentType);

				String seriesId = objData.optString("series_id");
				bookmarkItemDTO.setSeriesId(seriesId);

				String season = objData.optString("season");
				bookmarkItemDTO.setSeason(season);

				String episode = objData.optString("episode");
				bookmarkItemDTO.setEpisode(episode);

				String videoType = objData.optString("video_type");
				bookmarkItemDTO.setVideoType(videoType);

				String groupId = objData.optString("group_id");
				bookmarkItemDTO.setGroupId(groupId);

				// Missing numbers become 0, a missing "ed" becomes false, and missing string
				// fields become "".
				long time = objData.optLong("time", 0);
				bookmarkItemDTO.setTime(time);

				long save = objData.optLong("save", 0);
				bookmarkItemDTO.setSaveTime(save);

				boolean ed = objData.optBoolean("ed", false);
				bookmarkItemDTO.setEd(ed);

				String contentId = objData.optString("content_id", "");
				bookmarkItemDTO.setContentId(contentId);
				// Items stay in response order with duplicates; dedupeList runs later in
				// fetchListener.
				bookmarks.add(bookmarkItemDTO);

				// extra item with episode "2", built but not added to the list
				if (i == 0) {
					contentType = objData.optString("content_type");
					seriesId = objData.optString("series_id");
					season = objData.optString("season");
					episode = "2";
					videoType = objData.optString("video_type");
					groupId = objData.optString("group_id");
					time = objData.optLong("time", 0);
					save = objData.optLong("save", 0);
					ed = objData.optBoolean("ed", false);
					contentId = objData.optString("content_id", "");
					BookmarkItemDTO testItem = new BookmarkItemDTO();
					testItem.setContentType(contentType);
					testItem.setSeriesId(seriesId);
					testItem.setSeason(season);
					testItem.setEpisode(episode);
					testItem.setVideoType(videoType);
					testItem.setGroupId(groupId);
					testItem.setTime(time);
					testItem.setSaveTime(save);
					testItem.setEd(ed);
					testItem.setContentId(contentId);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return bookmarks;
	}

	/**
	 * Exact, case-sensitive match on series id; returns the first position, or -1 for an empty id
	 * or no match.
	 */
	private int indexOfId(String targetId, ArrayList<BookmarkItemDTO> bookmarks) {
		if (StringUtils.isEmpty(targetId)) {
			return -1;
		}

		for (int i = 0; i < bookmarks.size(); i++) {
			if (targetId.equals(bookmarks.get(i).getSeriesId())) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Same search as indexOfId without the empty check, so the item must have a non-null series
	 * id.
	 */
	final int indexOfItem(BookmarkItemDTO item, ArrayList<BookmarkItemDTO> bookmarks) {
		for (int i = 0; i < bookmarks.size(); i++) {
			if (item.getSeriesId().equals(bookmarks.get(i).getSeriesId())) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Best effort: nothing happens without a handler, ContextNotFoundException is only printed and
	 * the saved flag is ignored.
	 */
	final void saveLocalBackup(String accountId, BookmarkItemDTO bookmarkItemDTO) {
		if (localBackupHandler == null) {
			return;
		}

		try {
			localBackupHandler.saveBookmark(accountId, bookmarkItemDTO);
		} catch (IBookmarkLocalBackupHandler.ContextNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * One item per series id, kept at the position of that id's last occurrence but holding its
	 * first occurrence. Example [A1,B,A2,C]: reversed to [C,A2,B,A1]; the map keeps key order
	 * C,A,B while A's value becomes A1; reversing [C,A1,B] gives [B,A1,C]. The argument list is
	 * left reversed in place.
	 */
	private ArrayList<BookmarkItemDTO> dedupeList(ArrayList<BookmarkItemDTO> dupeList) {
		if (dupeList == null || dupeList.isEmpty()) {
			return dupeList;
		}

		ArrayList<BookmarkItemDTO> uniqueList = new ArrayList<>();
		LinkedHashMap<String, BookmarkItemDTO> uniquePair = new LinkedHashMap<>();

		// keep one item per series id
		Collections.reverse(dupeList);
		for (BookmarkItemDTO bookmarkItemDTO : dupeList) {
			uniquePair.put(bookmarkItemDTO.getSeriesId(), bookmarkItemDTO);
		}
		for (String id : uniquePair.keySet()) {
			BookmarkItemDTO targetItemDTO = uniquePair.get(id);
			uniqueList.add(targetItemDTO);
		}
		Collections.reverse(uniqueList);

		return uniqueList;
	}

	/**
	 * Drops every item whose series id matches case-insensitively into a new list; a null or empty
	 * id, or a null or empty list, returns the input as is.
	 */
	final ArrayList<BookmarkItemDTO> removeItemById(ArrayList<BookmarkItemDTO> old, String item) {
		if (item == null || item.equalsIgnoreCase("")) {
			return old;
		}
		if (old == null || old.isEmpty()) {
			return old;
		}
		ArrayList<BookmarkItemDTO> newItemList = new ArrayList<>();
		for (BookmarkItemDTO bookmarkItemDTO : old) {
			if (item.equalsIgnoreCase(bookmarkItemDTO.getSeriesId())) {
				continue; // remove single item
			} else {
				newItemList.add(bookmarkItemDTO);
			}
		}
		return newItemList;
	}

	/**
	 * Gson serializes the items, which are wrapped under "data" next to "notepad_version" "2.9";
	 * after a JSONException whatever was already put is returned.
	 */
	private String toRequestJson(ArrayList<BookmarkItemDTO> bookmarks) {
		Gson gson = new Gson();
		JSONArray jsonArray;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonArray = new JSONArray(gson.toJson(bookmarks));
			jsonObject.put("notepad_version", "2.9");
			jsonObject.put("data", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}

	@Override
	public void sync(String accountId, String token) {
		if (isInvalidAccount(accountId, token)) {
			Log.error(TAG, " try to sync local bookmark fail, accountId or token illegal, accountId = " + accountId);
			return;
		}

		try {
			getBookmark(accountId, token, new BookmarkCallback() {
				@Override
				public void onSuccess(ArrayList<BookmarkItemDTO> bookmarks) {
					Log.debug(TAG, " sync server success ");
					// after sync, it's done, do nothing
				}

				@Override
				public void onError(int errorCode, String message) {
					Log.error(TAG,  " sync server onInternetError errorCode : " + errorCode + ", errorMessage : " + message);
					// after sync, it's done, do nothing
				}
			});
		} catch (IllegalLiTVAccountException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setBookmark(String accountId, String token, ArrayList<BookmarkItemDTO> bookmarks, BookmarkCallback callback) throws IllegalLiTVAccountException {
		if (isInvalidAccount(accountId, token)) {
			throw new IllegalLiTVAccountException(" setBookmark IllegalLiTVAccountException : account_id = " + accountId + ", token = " + token);
		}

		// Checked only once an addBookmark, removeMultipleBookmarks or backup merge has set
		// this.accountId; before that the list is uploaded for the given account.
		if (this.accountId != null && !this.accountId.equals(accountId)) {
			throw new IllegalLiTVAccountException(" setBookmark IllegalLiTVAccountException : now user account_id = "
					+ this.accountId + ", but you account_id = " + accountId + ", they not equal");
		}

		bookmarkList = bookmarks;
		setCallback = callback;
		if (setRequest == null) {
			setRequest = new BookmarkSetRequest();
		}
		// The request object is created on first use and reused.
		setRequest.setAccountVar(accountId, token, toRequestJson(bookmarks), setListener);
	}

	/**
	 * 刪除收藏
	 */
	@Override
	public void removeMultipleBookmarks(String accountId, String token, Set<String> itemIds, BookmarkCallback callback) throws IllegalLiTVAccountException {

		// Fetches the current list, removes the matching series ids in place, and passes the
		// edited list to removeCallback.
		if (isInvalidAccount(accountId, token)) {
			throw new IllegalLiTVAccountException(" removeMultipleBookmarks IllegalLiTVAccountException : account_id = " + accountId + ", token = " + token);
		}

		this.accountId = accountId;
		this.token = token;
		this.removeCallback = callback;
		getBookmark(accountId, token, new BookmarkCallback() {
			@Override
			public void onSuccess(ArrayList<BookmarkItemDTO> bookmarks) {
				// Collects the first exact-match position of each id; ids that are empty or not
				// found add nothing.
				ArrayList<Integer> indexBuffer = new ArrayList<>();
				indexBuffer.clear(); // clear before check need remove index
				for (String itemId : itemIds) // search remove item index
				{
					int index = indexOfId(itemId, bookmarks);
					if (index >= 0) {
						indexBuffer.add(index);
					}
				}

				// Descending order keeps the remaining positions valid: for positions 1 and 3 in a
				// list of five, removing 3 then 1 deletes the intended items, while ascending
				// order would delete what was at 4.
				Collections.sort(indexBuffer,
						new Comparator<Integer>() { // sort index to reverse
							// order (high index first)
							@Override
							public int compare(Integer left, Integer right) {
								return (right - left);
							}
						});
				for (int index : indexBuffer) // remove by index
				{
					// index is an int, so this removes by position rather than by object.
					bookmarks.remove(index);
				}

				// Read when the fetch answers, so a later removeMultipleBookmarks call replaces
				// this callback.
				if (removeCallback != null) {
					removeCallback.onSuccess(bookmarks);
				}
			}

			@Override
			public void onError(int errorCode, String message) {
				if (removeCallback != null) {
					removeCallback.onError(errorCode, message);
				}
			}
		});
	}

	/**
	 * 取得收藏
	 */
	@Override
	public void getBookmark(String accountId, String token, BookmarkCallback callback) throws IllegalLiTVAccountException {
		// Records account, token and callback for fetchListener, then starts the asynchronous
		// request; the result reaches callback only through fetchListener.
		if (isInvalidAccount(accountId, token)) {
			throw new IllegalLiTVAccountException(" getBookmark IllegalLiTVAccountException : account_id = " + accountId + ", token = " + token);
		}

		this.fetchAccountId = accountId;
		this.fetchToken = token;
		this.getCallback = callback;
		if (fetchRequest == null) {
			fetchRequest = new BookmarkFetchApiImpl();
		}
		fetchRequest.fetchAccountBookmarks(accountId, token, fetchListener);
	}

	@Override
	public boolean containsBookmark(String id, ArrayList<BookmarkItemDTO> bookmarks) {
		for (BookmarkItemDTO itemDTO : bookmarks) {
			if (isSameId(id, itemDTO.getSeriesId())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 新增收藏
	 */
	@Override
	public void addBookmark(String accountId, String token, BookmarkItemDTO bookmarkItem, BookmarkCallback callback)
			throws IllegalLiTVAccountException {
		// Each attempt refetches the list, so the item is placed into the newest server state
		// before the whole list is uploaded.
		if (isInvalidAccount(accountId, token)) {
			throw new IllegalLiTVAccountException(" addBookmark IllegalLiTVAccountException : account_id = " + accountId + ", token = " + token);
		}

		this.accountId = accountId;
		this.token = token;
		this.addCallback = callback;
		// The request's account goes into the callback so a final failure backs up under this
		// account even if the fields change meanwhile.
		getBookmark(accountId, token, new AddBookmarkCallback(bookmarkItem, accountId));
	}

	/**
	 * Carries one add through fetch, edit, upload and retries; retries call addBookmark again,
	 * starting from a fresh fetch.
	 */
	class AddBookmarkCallback implements BookmarkCallback {
		private final BookmarkItemDTO item;
		private final String requestAccountId;

		AddBookmarkCallback(BookmarkItemDTO item, String requestAccountId) {
			this.item = item;
			this.requestAccountId = requestAccountId;
		}

		/**
		 * if setBookmark has error - retry total 3 times
		 */
		class SetBookmarkCallback implements BookmarkCallback {
			@Override
			public void onSuccess(ArrayList<BookmarkItemDTO> bookmarks) {
				// Success ends the retry sequence so the next add starts from zero.
				retryCount = 0;
				if (addCallback != null) {
					addCallback.onSuccess(bookmarks);
				}
			}

			@Override
			public void onError(int errorCode, String message) {
				// With the counter at 0 there are three retries (1, 2, 3); the fourth failure
				// backs up the item and reports the error.
				if (retryCount < 3) {
					retryCount++;
					try {
						addBookmark(accountId, token, item, addCallback);
					} catch (IllegalLiTVAccountException e) {
						e.printStackTrace();
					}
				} else {
					saveLocalBackup(requestAccountId, item);
					if (addCallback != null) {
						addCallback.onError(errorCode, message);
					}
				}
			}
		}

		@Override
		public void onSuccess(ArrayList<BookmarkItemDTO> bookmarks) {
			// After this every case-insensitive copy of the series is gone, so the found branch
			// below is reached only for an empty series id matching a stored item with an empty
			// id.
			bookmarks = removeItemById(bookmarks, item.getSeriesId());
			int index = indexOfItem(item, bookmarks);
			if (index > -1) {
				bookmarks.remove(index);
				bookmarks.add(0, item);
			} else {
				// At the limit, the entry at position limit-1 is dropped before prepending: limit
				// 35 with 35 items removes position 34 and ends at 35 again; a list already at 40
				// drops one and stays at 40.
				if (bookmarks.size() >= bookmarkLimit) {
					bookmarks.remove(bookmarkLimit - 1); // remove last to item
					// limit
				}
				bookmarks.add(0, item); // add at first
			}
			try {
				// Upload failures go to SetBookmarkCallback, which shares the same retry counter.
				setBookmark(accountId, token, bookmarks, new SetBookmarkCallback());
			} catch (IllegalLiTVAccountException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(int lastErrorCode, String lastErrorMsg) {
			Log.error(TAG, "onInternetError retryCount = " + retryCount);
			// Fetch failures draw on the same three retries as upload failures.
			if (retryCount < 3) {
				retryCount++;
				try {
					addBookmark(accountId, token, item, addCallback);
				} catch (IllegalLiTVAccountException e) {
					e.printStackTrace();
				}
			} else {
				saveLocalBackup(requestAccountId, item);
				if (addCallback != null) {
					addCallback.onError(lastErrorCode, lastErrorMsg);
				}
			}
		}
	}
	/**
	 * fetch bookmark by API
	 */
	private final StringResultListener fetchListener = new StringResultListener() {
		@Override
		public void onSuccess(String json) {
			try {
				BookmarkResponse obj = new Gson().fromJson(json, BookmarkResponse.class);
				Objects.requireNonNull(obj);
			} catch (Exception e) {
			}

			// A null parse is turned into error -1 for getCallback.
			bookmarkList = parseBookmarkJson(json);
			if (bookmarkList == null) {
				onHttpError(-1, "bookmark response could not be parsed");
				return;
			}
			bookmarkList = dedupeList(bookmarkList); // dedupe

			// get api done, fetch the bookmark limit
			limitApi = new BookmarkCountApi();
			limitApi.fetchGlobalBookmarks(new StringResultListener() {

				@Override
				public void onSuccess(String json) {
					try {
						if (!StringUtils.isBlank(json)) {
							JSONObject recObj = new JSONObject(json);
							String currItem = recObj.optString("result");
							// A missing "result" gives "", and parseInt then falls back to 35 via
							// NumberFormatException.
							bookmarkLimit = Integer.parseInt(currItem);
						} else {
							bookmarkLimit = 35;
						}
					} catch (JSONException e) {
						bookmarkLimit = 35;
						e.printStackTrace();
					} catch (NumberFormatException e) {
						bookmarkLimit = 35;
						e.printStackTrace();
					}


					if (localBackupHandler != null) {
						try {
							// Checked only for the account of the latest fetch.
							if (localBackupHandler.hasBackup(fetchAccountId)) {
								Log.error("BookmarkBackup", "BookmarkHandler has local backup, accountId = " + fetchAccountId);
								bookmarkList = localBackupHandler.mergeBackup(fetchAccountId, bookmarkList);

								// Setting these makes setBookmark's account check pass for the
								// fetched account.
								accountId = fetchAccountId;
								token = fetchToken;
								//更新後台收藏
								setBookmark(fetchAccountId, fetchToken, bookmarkList, new BookmarkCallback() {
									@Override
									public void onSuccess(ArrayList<BookmarkItemDTO> bookmarks) {
										Log.warn("BookmarkBackup", " BookmarkHandler setBookmark from local cache");
										bookmarkList = bookmarks;
										if (getCallback != null) {
											getCallback.onSuccess(bookmarks);
										}
									}

									@Override
									public void onError(int errorCode, String message) {
										Log.warn("BookmarkBackup", " BookmarkHandler setBookmark from local cache onInternetError !!!!!, " + errorCode + ", " + message);
										if (getCallback != null) {
											// A failed upload still reports success with the
											// merged list; SharedPrefsBackupHandler has already
											// cleared the backup in mergeBackup.
											getCallback.onSuccess(bookmarkList);
										}
									}
								});
								// Returning here prevents a second call to getCallback below.
								return;
							}
						} catch (Exception e) {
							// Any backup failure, ContextNotFoundException included, falls through
							// to report the unmerged list.
							e.printStackTrace();
						}
					}

					if (getCallback != null) {
						getCallback.onSuccess(bookmarkList);
					}
				}

				@Override
				public void onHttpError(int statusCode, String errorMessage) {
					if (getCallback != null) {
						getCallback.onError(statusCode, errorMessage);
					}
				}
			});
		}

		@Override
		public void onHttpError(int statusCode, String errorMessage) {
			if (getCallback != null) {
				getCallback.onError(statusCode, errorMessage);
			}
		}
	};

	/**
	 * set bookmark by API
	 */
	private final StringResultListener setListener = new StringResultListener() {
		@Override
		public void onSuccess(String json) {
			// The response body is only logged; success is reported with the stored bookmarkList.
			Log.info(TAG, "setBookmarkApiListener json = " + json);
			if (setCallback != null) {
				setCallback.onSuccess(bookmarkList);
			}
		}

		@Override
		public void onHttpError(int statusCode, String errorMessage) {
			if (setCallback != null) {
				setCallback.onError(statusCode, errorMessage);
			}
		}
	};

	private boolean isInvalidAccount(String accountId, String token) {
		// Both values must be non-null and non-empty.
		return StringUtils.isEmpty(accountId) || StringUtils.isEmpty(token);
	}

	@Override
	public BookmarkItemDTO findBookmark(String id, ArrayList<BookmarkItemDTO> bookmarks) {
		// Returns the first case-insensitive match, or null; the list must be non-null.
		for (BookmarkItemDTO bookmarkItemDTO : bookmarks) {
			if (isSameId(id, bookmarkItemDTO.getSeriesId())) {
				return bookmarkItemDTO;
			}
		}

		return null;
	}

	private boolean isSameId(String id, String targetId) {
		// A null on either side never matches, not even when both are null.
		if (id == null && targetId == null) {
			return false;
		}

		if (id == null) {
			return false;
		}

		if (targetId == null) {
			return false;
		}

		return id.equalsIgnoreCase(targetId);
	}

	@Override
	public void setLocalBackupHandler(IBookmarkLocalBackupHandler localBackupHandler) {
		// May be replaced at any time; it is read when an add gives up and when a fetch finishes.
		this.localBackupHandler = localBackupHandler;
	}

}
