/*
 * Keeps each account's backup as a Gson JSON array in a private SharedPreferences file under
 * "account_" plus the account id. saveBookmark reads the array, merges one item and writes it back
 * with commit; mergeBackup reads it, merges it into the fetched list and then writes "", so a
 * backup is used once. The public methods throw ContextNotFoundException without a context, while
 * the private helpers return null or false instead.
 */
package com.normedex.mobile.gp.litv.lib.clientvar.handler;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normedex.lib.utils.Log;

import app.model.dto.BookmarkItemDTO;
import text.validation.StringUtils;

import java.util.ArrayList;

public class SharedPrefsBackupHandler implements IBookmarkLocalBackupHandler {
	private Context context = null;
	private final String prefsName = "bookmark_local_backup";
	private final String keyPrefix = "account_";

	/**
	 * A null list becomes a new one; a null or incomplete item leaves it unchanged. A stored entry
	 * of the same series with an older saveTime is overwritten and moved to the front; otherwise
	 * the item is prepended, even beside an equal or newer entry: stored A saved at 5 plus new A
	 * saved at 3 leaves both.
	 */
	private ArrayList<BookmarkItemDTO> mergeItem(BookmarkItemDTO targetItem, ArrayList<BookmarkItemDTO> originList) {
		if (originList == null) {
			originList = new ArrayList<>();
		}

		if (targetItem == null) {
			return originList;
		}

		if (!targetItem.isComplete()) {
			return originList;
		}

		if (originList.isEmpty()) {
			originList.add(targetItem);
		} else {
			BookmarkItemDTO originFindItem = null;
			for (BookmarkItemDTO scanItem : originList) {
				String scanItemSeriesId = scanItem.getSeriesId();
				// Stored entries without a series id are never matched.
				if (StringUtils.isEmpty(scanItemSeriesId)) {
					continue;
				}

				//找到一樣的seriesId
				if (targetItem.getSeriesId().equalsIgnoreCase(scanItemSeriesId)) {
					//判斷儲存時間，找出較新的
					long originItemSaveTime = scanItem.getSaveTime();
					long targetItemSaveTime = targetItem.getSaveTime();

					if (targetItemSaveTime > originItemSaveTime) {
						Log.debug("BookmarkBackup", " targetItemDto.saveTime( " + targetItemSaveTime + " ) > scanItemDto.saveTime( " + originItemSaveTime + " ), remove");
						originFindItem = scanItem;
						break;
					}
				}
			}
			if (originFindItem == null) {
				originList.add(0, targetItem);
			} else {
				//移除較舊的item 添加新增的item
				originList.remove(originFindItem);
				// copyFrom keeps the stored object, so only its position changes, to index 0.
				originFindItem.copyFrom(targetItem);
				originList.add(0, originFindItem);
			}
		}

		return originList;
	}

	/**
	 * Null without a context, for an empty account id, or when the key is absent.
	 */
	private String readPrefsJson(String accountId) {
		if (context == null) {
			return null;
		}

		if (StringUtils.isEmpty(accountId)) {
			return null;
		}

		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
				.getString(keyPrefix + accountId, null);
	}

	/**
	 * Nothing stored, or the "" written after a merge, gives an empty list.
	 */
	private ArrayList<BookmarkItemDTO> readBackupList(String accountId) {
		ArrayList<BookmarkItemDTO> backupBookmarkList = new ArrayList<>();

		String prefsJson = readPrefsJson(accountId);
		Log.debug("BookmarkBackup", " getPrefBookmarkJsonString (" + accountId + ") = " + prefsJson);
		if (StringUtils.isEmpty(prefsJson)) {
			return backupBookmarkList;
		}

		Gson gson = new Gson();
		backupBookmarkList = gson.fromJson(prefsJson, new TypeToken<ArrayList<BookmarkItemDTO>>() {
		}.getType());

		return backupBookmarkList;
	}

	/**
	 * targetList is the backup, originList the fetched list, and both are changed in place.
	 * Example: origin [X1,Y1], backup [Y5,Z2]: Y is updated and collected, Z stays unmatched,
	 * giving [Z,Y,X].
	 */
	private ArrayList<BookmarkItemDTO> mergeLists(ArrayList<BookmarkItemDTO> targetList, ArrayList<BookmarkItemDTO> originList) {
		if (targetList == null || targetList.isEmpty()) {
			Log.error("BookmarkBackup", " mergeList fail, targetList is empty , return originalList");
			return originList;
		}

		ArrayList<BookmarkItemDTO> onAddList = new ArrayList<>();
		for (BookmarkItemDTO originItem : originList) {
			String seriesId = originItem.getSeriesId();
			// Once every backup item is consumed, the rest of the fetched list is left as it is.
			if (StringUtils.isEmpty(seriesId) || targetList.isEmpty()) {
				continue;
			}

			BookmarkItemDTO findTargetItemDto = null;
			for (BookmarkItemDTO targetItem : targetList) {
				if (seriesId.equalsIgnoreCase(targetItem.getSeriesId())) {
					long originSaveTime = originItem.getSaveTime();
					long targetSaveTime = targetItem.getSaveTime();

					//比較時間
					if (targetSaveTime > originSaveTime) {
						Log.debug("BookmarkBackup", " mergeList , update targetItem " + targetItem);
						originItem.copyFrom(targetItem);
						onAddList.add(originItem);
					}
					findTargetItemDto = targetItem;
					break;
				}
			}

			//找到需要的item，移除來源
			if (findTargetItemDto != null) {
				// A backup item of this series is consumed, newer or not, so that only unmatched
				// ones are left to prepend.
				targetList.remove(findTargetItemDto);
			}
		}

		//沒找到任何要更新的，直接將本地全部放入原清單
		if (onAddList.isEmpty()) {
			Log.warn("BookmarkBackup", " onAddList empty ");

			if (!targetList.isEmpty()) {
				Log.warn("BookmarkBackup", " onAddList empty, addAll targetList = " + targetList);
				originList.addAll(0, targetList);
			}
			return originList;
		}

		for (BookmarkItemDTO onRemoveItem : onAddList) {
			Log.info("BookmarkBackup", " remove OnRemoveItem : " + onRemoveItem);
			originList.remove(onRemoveItem);
		}

		Log.info("BookmarkBackup", " addAll onAddList : " + onAddList);
		originList.addAll(0, onAddList);

		if (!targetList.isEmpty()) {
			originList.addAll(0, targetList);
		}

		return originList;
	}

	/**
	 * commit writes synchronously; false without a context or for an empty account id.
	 */
	private boolean writePrefsJson(String accountId, String json) {
		if (context == null) {
			return false;
		}

		if (StringUtils.isEmpty(accountId)) {
			return false;
		}

		SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		editor.putString(keyPrefix + accountId, json);
		return editor.commit();
	}

	@Override
	public boolean saveBookmark(String accountId, BookmarkItemDTO bookmarkItemDTO) throws ContextNotFoundException {
		if (context == null) {
			throw new ContextNotFoundException(" ContextNotFoundException ");
		}

		Log.info("BookmarkBackup", " try to add bookmark " + bookmarkItemDTO);
		// The whole stored list is read, changed and rewritten for each saved item.
		ArrayList<BookmarkItemDTO> backupBookmarkList = readBackupList(accountId);
		backupBookmarkList = mergeItem(bookmarkItemDTO, backupBookmarkList);

		Gson gson = new Gson();
		String json = gson.toJson(backupBookmarkList, new TypeToken<ArrayList<BookmarkItemDTO>>() {}.getType());

		boolean isSuccess = writePrefsJson(accountId, json);
		if (isSuccess) {
			Log.warn("BookmarkBackup", " add success, result : \n" + readPrefsJson(accountId));
		}
		return isSuccess;
	}

	@Override
	public boolean hasBackup(String accountId) throws ContextNotFoundException {
		if (context == null) {
			throw new ContextNotFoundException(" ContextNotFoundException ");
		}

		ArrayList<BookmarkItemDTO> backupBookmarkList = readBackupList(accountId);
		// True only when the stored JSON yields at least one item.
		if (backupBookmarkList == null || backupBookmarkList.isEmpty()) {
			return false;
		}

		return true;
	}

	@Override
	public ArrayList<BookmarkItemDTO> mergeBackup(String accountId, ArrayList<BookmarkItemDTO> originBookmarkList) throws ContextNotFoundException {
		if (context == null) {
			throw new ContextNotFoundException(" ContextNotFoundException ");
		}

		ArrayList<BookmarkItemDTO> backupBookmarkList = readBackupList(accountId);
		if (backupBookmarkList == null || backupBookmarkList.isEmpty()) {
			Log.error("BookmarkBackup", " mergeBackupBookmark fail, backupBookmarkList is null or empty, backupBookmarkList = " + backupBookmarkList);
			// The key is reset even when the backup is empty.
			writePrefsJson(accountId, "");
			return originBookmarkList;
		}
		Log.debug("BookmarkBackup", " mergeBackupList = " + backupBookmarkList);

		ArrayList<BookmarkItemDTO> mergeResultList = mergeLists(backupBookmarkList, originBookmarkList);
		// Cleared right after merging, before the caller uploads, so a failed upload does not
		// bring the backup back.
		writePrefsJson(accountId, "");
		return mergeResultList;
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
	}
}
