/*
 * Parses a recommended-program response into a list of SearchResult entries. Gson fills a new
 * GetRecommendProgram from the "result" object and stores it in mData for getData. A missing list
 * throws JSONException and an empty one throws DataEmptyException, so a successful parse always
 * carries at least one entry.
 */
package com.normedex.lib.data.ccc.vod;

import app.schedule.DataResult;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normedex.lib.data.ccc.vod.object.SearchResult;
import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.utils.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRecommendProgram extends DataResult {
    private static final String TAG = "GetRecommendProgram";
    private GetRecommendProgram mData = null;

    public String data_version = "";
    public ArrayList<SearchResult> data = null;

    @Override
    public void parseJson(String json) throws Exception {
        // The whole raw response is logged at debug level before any parsing step can fail.
        Log.debug("GetRecommendProgram", "GetRecommendProgram " + json);
        JSONObject jsonObject = new JSONObject(json);
        // A missing or non-object "result" key makes getJSONObject throw JSONException here.
        jsonObject = jsonObject.getJSONObject("result");

        Gson gson = new Gson();
        Type jsonType = new TypeToken<GetRecommendProgram>() {
        }.getType();
        mData = gson.fromJson(jsonObject.toString(), jsonType);

        if (mData == null || mData.data == null)
            throw new JSONException("GetRecommendProgram gson parse result is empty or null exception ");

        else if (mData.data.isEmpty())
            throw new DataEmptyException("GetRecommendProgram gson parse result is empty or null exception ");

    }

    @Override
    public Object getData() {
        return mData;
    }

    @Override
    public Class<?> getDataClass() {
        return GetRecommendProgram.class;
    }

}
