/*
 * Parses a genre-group response into a list of GenreGroup entries, held by a new GetGenreGroup
 * instance in mData that getData returns. Callers read data_version and data from that returned
 * instance, not from this parser.
 */
package com.normedex.lib.data.ccc.vod;

import app.schedule.DataResult;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normedex.lib.data.ccc.vod.object.GenreGroup;
import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.utils.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGenreGroup extends DataResult {
    private static final String TAG = "";
    private GetGenreGroup mData = null;

    public String data_version = "";
    public ArrayList<GenreGroup> data = null;

    @Override

    public void parseJson(String json) throws JSONException, NullPointerException, DataEmptyException {
        Log.debug(TAG, " json : " + json);

        JSONObject jsonObject = new JSONObject(json);

        // getJSONObject throws JSONException when "result" is absent or is not an object, so a
        // malformed envelope fails before Gson runs.
        jsonObject = jsonObject.getJSONObject("result");

        Gson gson = new Gson();
        Type jsonType = new TypeToken<GetGenreGroup>() {
        }.getType();

        mData = gson.fromJson(jsonObject.toString(), jsonType);

        // A missing list is reported as JSONException and an empty one as DataEmptyException, so
        // callers can tell a malformed response from an empty one.
        if (mData == null || mData.data == null)
            throw new JSONException(TAG + " gson parse result is empty or null exception");

        else if (mData.data.isEmpty())
            throw new DataEmptyException(TAG + " gson parse result is empty or null exception");
    }

    @Override
    public Object getData() {
        return mData;
    }

    @Override
    public Class<?> getDataClass() {
        return GetGenreGroup.class;
    }

}
