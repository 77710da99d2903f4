/*
 * Declares per-account favourite storage keyed by a uuid. Adding, removing and listing report
 * through FavoriteCallback with either the resulting item list or an ApiError, while isFavorite
 * answers synchronously.
 */
package app.favorite2;

import java.util.ArrayList;
import java.util.Set;

import app.model.dto.HistoryItemDTO;
import app.error.ApiError;

public interface FavoriteStore {
    interface FavoriteCallback {
        void onSuccess(ArrayList<HistoryItemDTO> items);
        void onError(ApiError error);
    }

    void addFavorite(String uuid, HistoryItemDTO item, FavoriteCallback callback);
    void removeFavorite(String uuid, String seriesId, FavoriteCallback callback);
    void removeFavorites(String uuid, Set<String> ids, FavoriteCallback callback);
    void getFavorites(String uuid, FavoriteCallback callback);
    boolean isFavorite(String uuid, String seriesId);
}
