/*
 * Holds one filter or sort rule, either built by hand from a JSON object or filled by Jackson in
 * GetFilterData through the no-argument constructor and public fields.
 */
package com.normedex.lib.data.filter.object;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterRow {
    public static String TYPE_SORT = "sort";
    public static String TYPE_FILTER = "filter";

    public String name = "";
    public Integer strength = 0;
    public String type = "";
    public String condition = "";
    public ArrayList<FilterExtention> extention = null;

    public FilterRow() {
    }

    public FilterRow(JSONObject rowObj) throws JSONException {
        this.name = rowObj.getString("name");
        // strength is optional and becomes 0 when absent, while name, type, condition and
        // extention are required and throw JSONException when missing.
        this.strength = rowObj.optInt("strength");
        this.type = rowObj.getString("type");
        this.condition = rowObj.getString("condition");

        JSONArray extentionObj = rowObj.getJSONArray("extention");
        // An empty extention array leaves extention null rather than an empty list, and entries
        // lacking caption or value are dropped.
        if (extentionObj != null && extentionObj.length() > 0) {
            this.extention = new ArrayList<>();
            JSONObject extJSONObj;
            for (int i = 0, cc = extentionObj.length(); i < cc; i++) {
                extJSONObj = extentionObj.getJSONObject(i);
                try {
                    FilterExtention extention = new FilterExtention(extJSONObj);
                    this.extention.add(extention);
                } catch (JSONException e) {
                    continue;
                }
            }
        }
    }
}
