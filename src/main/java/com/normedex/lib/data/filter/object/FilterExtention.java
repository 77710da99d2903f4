/*
 * Holds one caption and value pair for a filter row; the JSON constructor requires both keys and
 * throws JSONException if either is missing.
 */
package com.normedex.lib.data.filter.object;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterExtention {
    public String caption = "";
    public String value = "";

    public FilterExtention() {
    }

    public FilterExtention(String caption, String value) {
        this.caption = caption;
        this.value = value;
    }

    public FilterExtention(JSONObject jsonObject) throws JSONException {
        this.caption = jsonObject.getString("caption");
        this.value = jsonObject.getString("value");
    }
}
