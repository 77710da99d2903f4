/*
 * Keeps each account's favourites in a private SharedPreferences file, with one JSON-serialized
 * NotepadData entry per uuid. Each operation loads the whole list with loadList and edits it in
 * memory; changes are written back through saveList, which also delivers the callback. New items
 * go to the front, and series ids already stored are ignored. The list is capped at 35 entries.
 * Callback-based operations reject a blank uuid with an error before reading.
 */
package app.favorite2;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Set;

import app.model.dto.HistoryItemDTO;
import app.model.dto.NotepadData;
import app.error.ApiError;
import text.validation.StringUtils;

public class LocalFavoriteStore implements FavoriteStore {
    private final String tag = LocalFavoriteStore.class.getSimpleName();
    private final String prefsName = "LITV_FAVORITE";
    private SharedPreferences preferences;
    private Gson gson;

    /**
     * With a null context, preferences stays null, so loads return empty lists and saves report
     * ERR0x0005516.
     */
    public LocalFavoriteStore(Context context) {
        if (context != null) {
            preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        if (gson == null) {
            gson = new Gson();
        }
    }

    /**
     * Returns the first index whose series id equals seriesId. It returns -1 for an empty seriesId
     * or when nothing matches.
     */
    private int findIndexByKey(String seriesId, ArrayList<HistoryItemDTO> list) {
        if (StringUtils.isEmpty(seriesId)) return -1;

        for (int i = 0; i < list.size(); i++) {
            if (seriesId.equals(list.get(i).getSeriesId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same lookup as findIndexByKey, but it takes an item; the item and its series id must be
     * non-null.
     */
    private int indexOfItem(HistoryItemDTO item, ArrayList<HistoryItemDTO> items) {
        for (int i = 0; i < items.size(); i++) {
            if (item.getSeriesId().equals(items.get(i).getSeriesId())) {
                return i;
            }
        }
        return -1;
    }

    private ArrayList<HistoryItemDTO> loadList(String uuid) {
        if (preferences == null || gson == null) return new ArrayList<>();

        if (StringUtils.isBlank(uuid)) {
            return new ArrayList<>();
        }

        String json = preferences.getString(uuid, "");
        // When Gson yields null for the stored text, the check below turns it into an empty list.
        NotepadData notepadData = gson.fromJson(json, NotepadData.class);
        if (notepadData == null) {
            return new ArrayList<>();
        }

        return notepadData.getItems();
    }

    private void saveList(String uuid, ArrayList<HistoryItemDTO> list, FavoriteCallback callback) {
        if (preferences == null || gson == null) {
            callback.onError(new ApiError("ERR0x0005516", "收藏失敗"));
            return;
        }

        if (StringUtils.isBlank(uuid)) {
            callback.onError(new ApiError("ERR0x0005530", "無帳號資料，請重新登入，" +
                    "如仍有疑慮，請電洽客服：(02)0000-0000"));
            return;
        }

        NotepadData notepadData = new NotepadData();
        notepadData.setNotepadVersion(2.9f);
        notepadData.setItems(list);
        String json = gson.toJson(notepadData);
        // apply() commits asynchronously, so the success callback fires with the in-memory list
        // before the disk write may finish.
        preferences.edit().putString(uuid, json).apply();

        callback.onSuccess(list);
    }

    @Override
    public void addFavorite(String uuid, HistoryItemDTO item, FavoriteCallback callback) {
        if (callback == null) return;

        if (StringUtils.isBlank(uuid)) {
            callback.onError(new ApiError("ERR0x0005530", "無帳號資料，請重新登入，" +
                    "如仍有疑慮，請電洽客服：(02)0000-0000"));
            return;
        }

        ArrayList<HistoryItemDTO> items = loadList(uuid);

        int index = indexOfItem(item, items);
        // A series already stored returns without calling the callback, so the caller gets neither
        // success nor error.
        if (index > -1) return; //already add, not resend

        // With 35 items stored, adding a 36th fails with ERR0x0000035. With 34, the new item goes
        // in at index 0, making 35.
        if (items.size() >= 35) {
            callback.onError(new ApiError("ERR0x0000035", "已達收藏上限"));
            return;
        }

        items.add(0, item);
        saveList(uuid, items, callback);
    }

    @Override
    public void removeFavorite(String uuid, String seriesId, FavoriteCallback callback) {
        if (callback == null) return;

        if (StringUtils.isBlank(uuid)) {
            callback.onError(new ApiError("ERR0x0005530", "無帳號資料，請重新登入，" +
                    "如仍有疑慮，請電洽客服：(02)0000-0000"));
            return;
        }

        ArrayList<HistoryItemDTO> items = loadList(uuid);

        int index = findIndexByKey(seriesId, items);
        // An empty or unknown seriesId returns without calling the callback.
        if (index <= -1) return;

        items.remove(index);
        saveList(uuid, items, callback);
    }

    @Override
    public void removeFavorites(String uuid, Set<String> seriesIdList, FavoriteCallback callback) {
        if (callback == null) return;

        if (StringUtils.isBlank(uuid)) {
            callback.onError(new ApiError("ERR0x0005530", "無帳號資料，請重新登入，" +
                    "如仍有疑慮，請電洽客服：(02)0000-0000"));
            return;
        }

        ArrayList<HistoryItemDTO> items = loadList(uuid);
        ArrayList<Integer> removeIndexes = new ArrayList<>();
        removeIndexes.clear();

        // Distinct ids match distinct entries, so each index is collected once.
        for (String seriesId : seriesIdList) {
            int index = findIndexByKey(seriesId, items);
            if (index >= 0) {
                removeIndexes.add(index);
            }
        }
        // remove from the highest index down so the remaining indexes stay valid
        Collections.sort(removeIndexes, new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                return o2 - o1;
            }
        });
        // The unboxed int selects remove(int index), not remove(Object); removing by a boxed
        // Integer would look for a matching element instead.
        for (int i : removeIndexes) {
            items.remove(i);
        }
        // The list is saved and success is reported even when no id matched, which returns the
        // unchanged list.
        saveList(uuid, items, callback);
    }

    @Override
    public void getFavorites(String uuid, FavoriteCallback callback) {
        if (callback == null) return;

        if (StringUtils.isBlank(uuid)) {
            callback.onError(new ApiError("ERR0x0005530", "無帳號資料，請重新登入，" +
                    "如仍有疑慮，請電洽客服：(02)0000-0000"));
            return;
        }

        ArrayList<HistoryItemDTO> items = loadList(uuid);
        callback.onSuccess(items);
    }

    @Override
    public boolean isFavorite(String uuid, String seriesId) {
        // A blank uuid or missing storage yields an empty list, so the result is false with no
        // error raised.
        ArrayList<HistoryItemDTO> items = loadList(uuid);
        return findIndexByKey(seriesId, items) > -1;
    }
}
