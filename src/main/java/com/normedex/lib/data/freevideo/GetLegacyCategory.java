/*
 * Parses a category response with Gson into a second GetLegacyCategory instance held in mData,
 * which getData returns, instead of filling this object's own fields. The parsed copy also keeps
 * the raw input in json. A response with no result list raises JSONException and one with an empty
 * list raises DataEmptyException, so a successful parse always yields at least one category.
 */
package com.normedex.lib.data.freevideo;

import app.schedule.DataResult;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.data.freevideo.object.FreeVideoCategoryData;

import java.util.ArrayList;

import org.json.JSONException;

public class GetLegacyCategory extends DataResult {
    private static final String TAG = "GetLegacyCategory";

    private GetLegacyCategory mData = null;
    public ArrayList<FreeVideoCategoryData> result = null;
    public String json = "";

    public GetLegacyCategory() {
    }

    @Override
    public void parseJson(String clearJson) throws JSONException, NullPointerException, DataEmptyException {
        Gson gson = new Gson();

        this.mData = gson.fromJson(clearJson, new TypeToken<GetLegacyCategory>() {
        }.getType());
        if (this.mData != null) {
            this.mData.json = clearJson;
        }

        // Example: {"result":[]} parses but ends in DataEmptyException, while {} leaves result
        // null and ends in JSONException.
        if (this.mData == null || this.mData.result == null) {
            throw new JSONException(TAG + " gson parser exception, " + TAG + ".mData is null");
        } else {
            if (this.mData.result.isEmpty()) {
                throw new DataEmptyException(TAG + " category is empty");
            }
        }
    }

    @Override
    public GetLegacyCategory getData() {
        return this.mData;
    }

    @Override
    public Class<?> getDataClass() {
        return GetLegacyCategory.class;
    }

}
