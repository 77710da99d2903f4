/*
 * Declares how the categories for a headend are fetched, with the result or an error code
 * delivered through a callback.
 */
package epg2;

import java.util.ArrayList;

import model.Category2;

public interface CategoryRepository {

    interface CategoryCallback {
        void onCategories(ArrayList<Category2> categories);

        void onError(String errorCode, String errorMessage);
    }

    void fetchCategories(String headendId, CategoryCallback callback);
}
