/*
 * Parses the main-content response into a list of Category rows. Gson turns the "result" object
 * into a new GetMainContent stored in mData, and getData returns that instance rather than this
 * parser.
 */
package com.normedex.lib.data.ccc.vod;

import app.schedule.DataResult;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normedex.lib.data.ccc.vod.object.Category;
import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.utils.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMainContent extends DataResult {
    private static final String TAG = "GetMainContent";
    private GetMainContent mData = null;

    public String data_version = "";
    public ArrayList<Category> data = null;

    @Override
    public void parseJson(String json) throws JSONException, NullPointerException, DataEmptyException {
        Log.debug(TAG, "GetMainContent json : " + json);
        JSONObject jsonObject = new JSONObject(json);

        jsonObject = jsonObject.getJSONObject("result");

        Gson gson = new Gson();
        // The anonymous TypeToken subclass gives Gson the target type. The fields data_version and
        // data are filled from JSON keys with the same names, and keys without a matching field
        // are ignored.
        Type jsonType = new TypeToken<GetMainContent>() {
        }.getType();
        mData = gson.fromJson(jsonObject.toString(), jsonType);

        // A null list means the result had no usable "data" key and is thrown as JSONException; an
        // empty list becomes DataEmptyException instead.
        if (mData == null || mData.data == null)
            throw new JSONException(TAG + " gson parse result is empty or null exception ");

        else if (mData.data.isEmpty())
            throw new DataEmptyException(TAG + " gson parse result is empty or null exception ");
    }

    @Override
    public Object getData() {
        return mData;
    }

    @Override
    public Class<?> getDataClass() {
        return GetMainContent.class;
    }

}
