/*
 * Parses a single Program for a series. Gson maps the "result" object onto a new
 * GetSimpleProgramBySeries in mData, which also receives the raw response text. getData returns it
 * with its own type, and generateData can install an empty instance instead.
 */
package com.normedex.lib.data.ccc.vod;

import app.schedule.DataResult;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normedex.lib.data.ccc.vod.object.Program;
import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.utils.Log;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSimpleProgramBySeries extends DataResult {
    private static final String TAG = "GetSimpleProgramBySeries";
    private GetSimpleProgramBySeries mData = null;

    public String json = "";
    public String data_version = "";
    public Program data = null;

    @Override
    public void parseJson(String json) throws JSONException, NullPointerException, DataEmptyException, UnsupportedEncodingException {
        Log.info(TAG, TAG + " json : " + json);
        JSONObject jsonObject = null;
        jsonObject = new JSONObject(json);
        // getJSONObject throws JSONException if "result" is absent, so the later steps always work
        // on a present object.
        jsonObject = jsonObject.getJSONObject("result");
        String resultJsonStr = jsonObject.toString();
        Gson gson = new Gson();
        Type jsonType = new TypeToken<GetSimpleProgramBySeries>() {
        }.getType();
        mData = gson.fromJson(resultJsonStr, jsonType);
        mData.json = json;
        if (mData == null || mData.data == null)
            throw new JSONException(TAG + " gson parse result is empty or null exception ");
    }

    @Override
    public GetSimpleProgramBySeries getData() {
        return mData;
    }

    /**
     * Replaces mData with a blank instance, so getData then returns an object whose data is null
     * and whose json and data_version are empty strings.
     */
    public void generateData() {
        mData = new GetSimpleProgramBySeries();
    }

    @Override
    public Class<?> getDataClass() {
        return GetSimpleProgramBySeries.class;
    }

}
