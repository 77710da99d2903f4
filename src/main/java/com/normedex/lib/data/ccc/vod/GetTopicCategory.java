/*
 * Parses one topic Category. Gson maps the "result" object onto a new GetTopicCategory, kept in
 * mData for getData. Only a missing category object is rejected; after that, data_version is
 * copied into the Category itself so it carries its own version.
 */
package com.normedex.lib.data.ccc.vod;

import app.schedule.DataResult;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normedex.lib.data.ccc.vod.object.Category;
import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.utils.Log;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTopicCategory extends DataResult {
    private static final String TAG = "GetTopicCategory";

    private GetTopicCategory mData = null;


    public String data_version = "";
    public Category data = null;

    @Override
    public void parseJson(String json) throws JSONException, NullPointerException, DataEmptyException {
        Log.debug(TAG, "GetTopicCategory " + json);
        JSONObject jsonObject = new JSONObject(json);

        jsonObject = jsonObject.getJSONObject("result");
        Gson gson = new Gson();

        Type jsonType = new TypeToken<GetTopicCategory>() {
        }.getType();

        mData = gson.fromJson(jsonObject.toString(), jsonType);

        // A null category is reported as JSONException, while a category with no entries is
        // accepted as it is.
        if (mData == null || mData.data == null)
            throw new JSONException(TAG + " gson parse result is empty or null exception ");
        // zero data is allowed

        mData.data.data_version = mData.data_version;
    }

    @Override
    public Object getData() {
        return mData;
    }

    @Override
    public Class<?> getDataClass() {
        return GetTopicCategory.class;
    }

}
