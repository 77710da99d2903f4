/*
 * Keeps a per-account backup list of bookmarks in the private SharedPreferences file
 * bookmark_local_backup, stored as Gson JSON under the key account_ plus the account id.
 * addBookmark reads the list, puts the new item at its front and writes the list back. hasBackup
 * reports whether a stored list is non-empty. mergeBackupBookmark folds the stored list into a
 * caller's list and then clears the stored value by writing an empty string. setContext must be
 * called first, since every other public method throws ContextNotFoundException while the context
 * is null.
 */
package com.normedex.mobile.gp.litv.lib.clientvar.handler;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp4.libsssv2.clientvar.object.BookmarkItemDTO;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

import text.validation.StringUtils;

public class BookmarkLocalBackupHandlerImpl implements IBookmarkLocalBackupHandler {

    private final String prefsName = "bookmark_local_backup";
    private final String accountKeyPrefix = "account_";
    private Context context = null;

    /**
     * Returns the list with the target at index 0. A null list becomes a new empty one, and a null
     * or invalid target leaves the list unchanged. Example: for [A saved at 5, B saved at 3] and
     * target B saved at 7, the older B is found, removed, updated from the target and reinserted
     * first, giving [B, A]. When no older entry with the target's id exists, the target itself is
     * inserted at the front.
     */
    private ArrayList addOrMoveToFront(BookmarkItemDTO targetItemDto, ArrayList list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        if (targetItemDto == null) {
            return list;
        } else if (!targetItemDto.isValid()) {
            return list;
        } else if (list.isEmpty()) {
            list.add(targetItemDto);
            return list;
        } else {
            Iterator iterator = list.iterator();

            // First stored item with the same id that is older than the target
            BookmarkItemDTO itemDTO = null;
            while (iterator.hasNext()) {
                BookmarkItemDTO scanItemDto = (BookmarkItemDTO) iterator.next();
                String scanItemId = scanItemDto.getItemId();
                // Ids are compared ignoring case, and stored items without an id never match.
                if (StringUtils.isEmpty(scanItemId) || !targetItemDto.getItemId().equalsIgnoreCase(scanItemId)) {
                    continue;
                }
                if (targetItemDto.getSaveTime() > scanItemDto.getSaveTime()) {
                    Log.debug("BookmarkBackup", " targetItemDto.saveTime( " + targetItemDto.getSaveTime() + " ) > scanItemDto.saveTime( " + scanItemDto.getSaveTime() + " ), remove");
                    itemDTO = scanItemDto;
                    break;
                }
            }

            if (itemDTO == null) {
                list.add(0, targetItemDto);
            } else {
                list.remove(itemDTO);
                // The stored object is kept and refreshed from the target rather than replaced by
                // it.
                itemDTO.updateFrom(targetItemDto);
                list.add(0, itemDTO);
            }

            return list;
        }
    }

    /**
     * Returns null when there is no context, the id is empty or nothing is stored; mode 0 is the
     * private mode.
     */
    private String getAccountJson(String accountId) {
        if (context == null) {
            return null;
        } else if (StringUtils.isEmpty(accountId)) {
            return null;
        } else {
            SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
            String json = prefs.getString(accountKeyPrefix + accountId, null);
            return json;
        }
    }

    private ArrayList getBackupList(String accountId) {
        ArrayList list = new ArrayList();
        String json = getAccountJson(accountId);
        Log.debug("BookmarkBackup", " getPrefBookmarkJsonString (" + accountId + ") = " + json);
        // An empty string, which mergeBackupBookmark writes to clear the backup, is treated like a
        // missing key and yields an empty list.
        if (StringUtils.isEmpty(json)) {
            return list;
        } else {
            Type arrayListType = new TypeToken<ArrayList<BookmarkItemDTO>>() {
            }.getType();
            list = new Gson().fromJson(json, arrayListType);
            return list;
        }
    }

    /**
     * Merges the backup list (targetList) into originalList in place, changing both, and returns
     * originalList. Each local item takes over the fields of the first backup entry with the same
     * id and a later save time. These updated local items move to the front, and backup entries
     * not used for an update go before them. Example: local [X, Y saved at 1] with backup [Y saved
     * at 2, Z] gives [Z, Y, X], with Y refreshed from the backup.
     */
    private ArrayList mergeList(ArrayList targetList, ArrayList originalList) {
        if (targetList != null && !targetList.isEmpty()) {
            ArrayList updateItemList = new ArrayList();
            for (BookmarkItemDTO itemDto : (ArrayList<BookmarkItemDTO>) originalList) {
                String itemId = itemDto.getItemId();
                if (StringUtils.isEmpty(itemId) || targetList.isEmpty()) {
                    continue;
                }

                // First backup item with the same id that is newer than the local one
                BookmarkItemDTO target = null;
                Iterator targetIterator = targetList.iterator();
                while (targetIterator.hasNext()) {
                    BookmarkItemDTO scanTarget = (BookmarkItemDTO) targetIterator.next();
                    if (!itemId.equalsIgnoreCase(scanTarget.getItemId())) {
                        continue;
                    }
                    long localSaveTime = itemDto.getSaveTime();
                    if (scanTarget.getSaveTime() > localSaveTime) {
                        target = scanTarget;
                        break;
                    }
                }

                if (target != null) {
                    Log.debug("BookmarkBackup", " mergeList , update targetItem " + target);
                    itemDto.updateFrom(target);
                    updateItemList.add(itemDto);
                    // Removing the used entry keeps it out of the entries prepended at the end and
                    // stops it from updating another local item.
                    targetList.remove(target);
                }
            }
            if (updateItemList.isEmpty()) {
                Log.verbose("BookmarkBackup", " onAddList empty ");
                if (!targetList.isEmpty()) {
                    Log.verbose("BookmarkBackup", " onAddList empty, addAll targetList = " + targetList);
                    originalList.addAll(0, targetList);
                }

                return originalList;
            } else {
                Iterator iterator = updateItemList.iterator();
                while (iterator.hasNext()) {
                    BookmarkItemDTO onRemoveItem = (BookmarkItemDTO) iterator.next();
                    Log.info("BookmarkBackup", " remove OnRemoveItem : " + onRemoveItem);
                    // The updated items came from originalList itself, so removing and re-adding
                    // them moves them to the front.
                    originalList.remove(onRemoveItem);
                }
                Log.info("BookmarkBackup", " addAll onAddList : " + updateItemList);
                originalList.addAll(0, updateItemList);
                if (!targetList.isEmpty()) {
                    originalList.addAll(0, targetList);
                }

                return originalList;
            }
        } else {
            Log.error("BookmarkBackup", " mergeList fail, targetList is empty , return originalList");
            return originalList;
        }
    }

    /**
     * Uses commit, which writes synchronously and returns whether the write succeeded. Returns
     * false without writing when there is no context or the id is empty.
     */
    private boolean saveAccountJson(String accountId, String jsonStr) {
        if (context == null) {
            return false;
        } else if (StringUtils.isEmpty(accountId)) {
            return false;
        } else {
            SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
            SharedPreferences.Editor edit = prefs.edit();

            edit.putString(accountKeyPrefix + accountId, jsonStr);

            return edit.commit();
        }
    }

    @Override
    public boolean hasBackup(String accountId) throws ContextNotFoundException {
        if (context == null) {
            throw new ContextNotFoundException(" ContextNotFoundException ");
        } else {
            ArrayList list = getBackupList(accountId);
            return list != null && !list.isEmpty();
        }
    }

    @Override
    public ArrayList mergeBackupBookmark(String accountId, ArrayList targetList) throws ContextNotFoundException {
        if (context == null) {
            throw new ContextNotFoundException(" ContextNotFoundException ");
        } else {
            ArrayList backupBookmarkList = getBackupList(accountId);
            if (backupBookmarkList != null && !backupBookmarkList.isEmpty()) {
                Log.debug("BookmarkBackup", " mergeBackupList = " + backupBookmarkList);
                targetList = mergeList(backupBookmarkList, targetList);
                // The backup is cleared after a merge, and also when it was already empty; the
                // save result is not checked.
                saveAccountJson(accountId, "");
                return targetList;
            } else {
                Log.error("BookmarkBackup", " mergeBackupBookmark fail, backupBookmarkList is null or empty, backupBookmarkList = " + backupBookmarkList);
                saveAccountJson(accountId, "");
                return targetList;
            }
        }
    }

    @Override
    public boolean addBookmark(String accountId, BookmarkItemDTO itemDto) throws ContextNotFoundException {
        if (context == null) {
            throw new ContextNotFoundException(" ContextNotFoundException ");
        } else {
            Log.info("BookmarkBackup", " try to add bookmark " + itemDto);
            ArrayList backupList = getBackupList(accountId);
            // An id already in the backup with an older save time is refreshed and moved to the
            // front instead of being added twice.
            backupList = addOrMoveToFront(itemDto, backupList);

            Type arrayListType = new TypeToken<ArrayList<BookmarkItemDTO>>() {
            }.getType();
            String json = new Gson().toJson(backupList, arrayListType);
            boolean saved = saveAccountJson(accountId, json);
            if (saved) {
                // Rereads the stored value only for the log.
                Log.verbose("BookmarkBackup", " add success, result : \n" + getAccountJson(accountId));
            }

            return saved;
        }
    }

    /**
     * Must be called before the other methods; passing null makes them throw
     * ContextNotFoundException again.
     */
    @Override
    public void setContext(Context context) {
        this.context = context;
    }
}
