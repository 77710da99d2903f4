/*
 * Builds one named group of filter rows from a JSON object that holds that group's array under the
 * same name.
 */
package com.normedex.lib.data.filter.object;

import com.normedex.lib.utils.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterContentType {
    private static final String TAG = "FilterContentType";

    public String contentType = "";
    public ArrayList<FilterRow> rows = null;

    public FilterContentType() {
    }

    public FilterContentType(String contentType, JSONObject contentTypeJson) throws JSONException {
        Log.info("parseJson", "FilterContentType start");

        this.contentType = contentType;

        Log.error(TAG, "FilterContentType getFilter ContentType = " + contentType);

        // Throws JSONException when the key is missing or is not an array, so the whole group
        // fails.
        JSONArray jsonArray = contentTypeJson.getJSONArray(contentType);

        JSONObject rowObj;
        this.rows = new ArrayList<>();
        for (int i = 0, c = jsonArray.length(); i < c; i++) {
            // An element that isn't an object, or that FilterRow rejects for a missing required
            // field, is printed and skipped, so rows may end up shorter than the array.
            try {
                rowObj = jsonArray.getJSONObject(i);
                FilterRow row = new FilterRow(rowObj);
                this.rows.add(row);
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }
        }

        Log.info("parseJson", "FilterContentType end");
    }

}
