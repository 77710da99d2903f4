/*
 * Loads filter categories from a remote source and answers queries about them by content type
 * name. loadFilters sends the request; on success the callback parses the body into responseJson
 * and notifies the listener. Each query method then reads the JSON array stored under the given
 * type name and turns its entries into FilterCategoryDTO objects with Gson. Queries must wait
 * until the listener's onSuccess: before then responseJson is null, and getCategories throws
 * CustomException.
 */
package com.normedex.mobile.gp.litv.lib.filter.handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normedex.mobile.gp.litv.lib.utils.CustomException;
import com.normedex.mobile.gp4.libsssv2.filter.object.ExtentionDTO;
import com.normedex.mobile.gp4.libsssv2.filter.object.FilterCategoryDTO;
import com.normedex.mobile.gp4.libsssv2.net.JsonNetworkTask;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import filterapi.FilterDataSource;
import filterapi.RemoteFilterDataSource;

public class ContentFilterHandlerImpl implements ContentFilterHandler {

    /**
     * May be null; each callback checks it before use.
     */
    private final Listener listener;
    private FilterDataSource sourceHolder;
    private JSONObject responseJson;
    private final JsonNetworkTask.JsonCallback requestCallback = new JsonNetworkTask.JsonCallback() {
        @Override
        public void onSuccess(String response) {
            try {
                // On invalid JSON the previous responseJson stays, and listener.onError fires
                // instead of listener.onSuccess.
                responseJson = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onError(-1, e.getMessage());
                }
                return;
            }
            if (listener != null) {
                listener.onSuccess();
            }
        }

        @Override
        public void onError(int code, String message) {
            if (listener != null) {
                listener.onError(code, message);
            }
        }
    };

    public ContentFilterHandlerImpl(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void loadFilters() {
        if (sourceHolder == null) {
            // The data source is created on the first load and reused by later calls.
            sourceHolder = new RemoteFilterDataSource();
        }
        sourceHolder.request(requestCallback);
    }

    /**
     * Returns 0 for a missing or null key, when no category has type sort, and on a JSON error, so
     * 0 is also the answer when the only sort entry sits at index 0.
     */
    @Override
    public int getSortIndex(String typeName) {
        try {
            if (responseJson.isNull(typeName)) {
                // No categories for this type.
                return 0;
            }
            JSONArray categories = responseJson.getJSONArray(typeName);
            // Find sort from last to first.
            Gson gson = new Gson();
            Type fcDtoType = new TypeToken<FilterCategoryDTO>() {
            }.getType();
            // Scanning from the end returns the last sort entry: for types [filter, sort, filter,
            // sort] the result is 3.
            for (int index = categories.length() - 1; index > -1; --index) {
                JSONObject item = categories.getJSONObject(index);
                FilterCategoryDTO category = gson.fromJson(item.toString(), fcDtoType);
                if (category.type.equals("sort")) {
                    return index;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 0;
    }

    @Override
    public ArrayList getCategories(String fromTypeName) {
        if (responseJson == null) {
            throw new CustomException("JSON object null, do you have call API?");
        }
        try {
            if (!responseJson.isNull(fromTypeName)) {
                // getString returns the array's JSON text, which Gson then parses into the list.
                String json = responseJson.getString(fromTypeName);
                Type type = new TypeToken<ArrayList<FilterCategoryDTO>>() {
                }.getType();
                ArrayList<FilterCategoryDTO> list = new Gson().fromJson(json, type);
                return list;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A missing or null key, or a JSON error, gives an empty list rather than null.
        return new ArrayList();
    }

    @Override
    public int getCategoryCount(String type) {
        // Throws the same CustomException as getCategories when nothing has been loaded.
        return getCategories(type).size();
    }

    /**
     * Returns the first extension of the last sort category that has a non-empty extension list. A
     * sort entry without extensions is passed over for an earlier one, and null comes back when
     * none qualifies or on a JSON error.
     */
    @Override
    public ExtentionDTO getSortExtension(String typeName) {
        try {
            if (responseJson.isNull(typeName)) {
                // If no categories, return null .
                return null;
            }
            JSONArray categories = responseJson.getJSONArray(typeName);
            // Find sort from last to first.
            Gson gson = new Gson();
            Type fcDtoType = new TypeToken<FilterCategoryDTO>() {
            }.getType();
            for (int index = categories.length() - 1; index > -1; --index) {
                JSONObject item = categories.getJSONObject(index);
                FilterCategoryDTO category = gson.fromJson(item.toString(), fcDtoType);
                if (category.type.equals("sort")) {
                    if (category.extention != null && !category.extention.isEmpty()) {
                        return category.extention.get(0);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
