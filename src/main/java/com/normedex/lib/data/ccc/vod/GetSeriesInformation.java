/*
 * Parses series-level information into a SeriesInformation object. Gson maps the "result" object
 * onto a new GetSeriesInformation, which is stored in the public mData and returned by getData. A
 * result without data throws JSONException.
 */
package com.normedex.lib.data.ccc.vod;

import app.schedule.DataResult;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normedex.lib.data.ccc.vod.object.SeriesInformation;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSeriesInformation extends DataResult {
    private static final String TAG = "GetSeriesInformation";

    /**
     * Public, so callers can read the parsed instance directly as well as through getData.
     */
    public GetSeriesInformation mData = null;

    public String data_version = "";
    public SeriesInformation data = null;

    @Override
    public void parseJson(String json) throws Exception {

        JSONObject jsonObject = new JSONObject(json);
        // getJSONObject throws when "result" is missing, before Gson runs.
        jsonObject = jsonObject.getJSONObject("result");

        Gson gson = new Gson();
        Type jsonType = new TypeToken<GetSeriesInformation>() {
        }.getType();
        mData = gson.fromJson(jsonObject.toString(), jsonType);

        if (mData == null || mData.data == null)
            throw new JSONException("GetSeriesInformation gson parse result is empty or null exception ");
    }

    @Override
    public Object getData() {
        return mData;
    }

    @Override
    public Class<?> getDataClass() {
        return GetSeriesInformation.class;
    }

}
