/*
 * Declares the contract for loading category data once and then querying it by display style, with
 * the load outcome reported through LoadCallback's success or error method.
 */
package app.catalog;

import java.util.ArrayList;

import app.category.CategoryItem;
import app.category.CategorySection;

public interface CategoryRepository {

    void fetchCategories();

    interface LoadCallback {

        void onSuccess();

        void onError(int statusCode, String responseString);
    }

    int findSortIndex(String displayStyle);

    ArrayList<CategorySection> getCategories(String displayStyle);

    int countCategories(String displayStyle);

    CategoryItem getFirstSortItem(String displayStyle);
}
