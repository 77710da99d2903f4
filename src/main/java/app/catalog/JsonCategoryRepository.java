/*
 * Fetches category data over HTTP, keeps the parsed JSON object in one field, and answers queries
 * by reading the array stored under a display-style key. fetchCategories sends the request, and
 * the response listener parses the body and reports onSuccess, or onError with a status and
 * message, to the callback given at construction. Every query reads the shared response field, so
 * queries are meant to run after a load has succeeded. Gson turns each array element into a
 * CategorySection, and sections whose type is "sort" drive the sort-index and first-item lookups.
 */
package app.catalog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp.litv.lib.utils.CustomException;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import app.api.ApiClient;
import app.api.HttpApiClient;
import app.category.CategoryItem;
import app.category.CategorySection;
import app.error.ErrorMessages;
import app.net.StringRequestTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonCategoryRepository implements CategoryRepository {

    /**
     * May be null; each use in the listener is guarded.
     */
    private final LoadCallback callback;
    private ApiClient apiClient;
    /**
     * Holds the last parsed body; null before any load and after a parse failure.
     */
    private JSONObject response;
    private final StringRequestTask.StringResultListener responseListener = new StringRequestTask.StringResultListener() {

        // Passes the HTTP status and body straight through without touching the stored response.
        @Override
        public void onHttpError(int statusCode, String responseString) {
            if (callback != null) {
                callback.onError(statusCode, responseString);
            }
        }

        @Override
        public void onSuccess(String inString) {
            try {
                // If parsing fails the response is cleared and an error is reported instead.
                response = new JSONObject(inString);
            } catch (JSONException e) {
                e.printStackTrace();
                response = null;
                if (callback != null) {
                    // A body that is not valid JSON is reported with status HTTP_OK, because the
                    // request itself came back through the success path; the callback sees
                    // onError, not onSuccess.
                    callback.onError(HttpURLConnection.HTTP_OK, ErrorMessages.dataErrorMessage);
                }
                return;
            }

            if (callback != null) {
                callback.onSuccess();
            }
        }
    };

    public JsonCategoryRepository(LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void fetchCategories() {
        // Created on the first fetch and reused for later fetches.
        if (apiClient == null) {
            apiClient = new HttpApiClient();
        }
        apiClient.request(responseListener);
    }

    @Override
    public int findSortIndex(String displayStyle) {
        try {
            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // falls through to returning 0.
            if (!response.isNull(displayStyle)) {
                JSONArray categoryArray = response.getJSONArray(displayStyle);
                Gson gson = new Gson();
                // Scans from the last section back to the first, so the last sort section wins:
                // for types [banner, sort, sort] the result is 2.
                for (int i = categoryArray.length() - 1; i > -1; i--) {
                    JSONObject categoryObject = categoryArray.getJSONObject(i);
                    CategorySection categorySection = gson.fromJson(categoryObject.toString(), new TypeToken<CategorySection>() {
                    }.getType());

                    if (categorySection.type.equals("sort")) {
                        return i;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Also returned when no section has type sort or the JSON cannot be read, so 0 cannot be
        // told apart from a sort section at index 0.
        return 0;
    }

    @Override
    public ArrayList<CategorySection> getCategories(String displayStyle) {
        if (response == null) {
            throw new CustomException("JSON object null, do you have call API?");
        }

        try {
            if (!response.isNull(displayStyle)) {
                // getString on an array value yields its JSON text, which Gson then parses as a
                // whole list.
                String categoryString = response.getString(displayStyle);
                Gson gson = new Gson();
                ArrayList<CategorySection> categories = gson.fromJson(categoryString, new TypeToken<ArrayList<CategorySection>>() {
                }.getType());

                return categories;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returned when the key is missing or null or its value cannot be read.
        return new ArrayList<>();
    }

    @Override
    public CategoryItem getFirstSortItem(String displayStyle) {
        try {
            if (!response.isNull(displayStyle)) {
                JSONArray categoryArray = response.getJSONArray(displayStyle);
                Gson gson = new Gson();
                for (int i = categoryArray.length() - 1; i > -1; i--) {
                    JSONObject categoryObject = categoryArray.getJSONObject(i);
                    CategorySection categorySection = gson.fromJson(categoryObject.toString(), new TypeToken<CategorySection>() {
                    }.getType());

                    if (categorySection.type.equals("sort")) {
                        ArrayList<CategoryItem> items = categorySection.items;
                        // A sort section with a null or empty item list is passed over and the
                        // scan continues to earlier sections; null comes back if none has items.
                        if (items != null && !items.isEmpty()) {
                            return categorySection.items.get(0);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public int countCategories(String displayStyle) {
        // Builds the full list just to count it, so it throws the same exception as getCategories
        // when nothing has been loaded.
        return getCategories(displayStyle).size();
    }
}
