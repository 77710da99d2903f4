/*
 * Parses the available search options into a single SearchOptionsResult. Gson fills a new
 * GetSearchOptions from the "result" object, which is kept in mData and returned by getData. Only
 * a missing data object is rejected; the contents of data are not checked.
 */
package com.normedex.lib.data.ccc.vod;

import app.schedule.DataResult;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normedex.lib.data.ccc.vod.object.SearchOptionsResult;
import com.normedex.lib.utils.Log;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSearchOptions extends DataResult {
    private static final String TAG = "SearchByPattern";

    private GetSearchOptions mData = null;

    public String data_version = "";
    public SearchOptionsResult data = null;

    @Override
    public void parseJson(String json) throws Exception {
        // The raw response is logged at error level under the "SearchByPattern" tag before
        // parsing, ahead of any failure.
        Log.error("SearchByPattern", "SearchByPattern json : " + json);
        JSONObject jsonObject = new JSONObject(json);

        jsonObject = jsonObject.getJSONObject("result");

        Gson gson = new Gson();
        Type jsonType = new TypeToken<GetSearchOptions>() {
        }.getType();
        mData = gson.fromJson(jsonObject.toString(), jsonType);

        if (mData == null || mData.data == null)
            throw new JSONException("SearchByPattern gson parse result is empty or null exception ");
    }

    @Override
    public Object getData() {
        return mData;
    }

    @Override
    public Class<?> getDataClass() {
        return GetSearchOptions.class;
    }

}
