/*
 * Parses related-program categories for a content item. Gson maps the "result" object onto a new
 * GetRelatedProgram stored in mData. After validation, this instance's queryContentId is copied
 * onto it, so the object getData returns carries both the categories and the id they belong to.
 */
package com.normedex.lib.data.ccc.vod;

import app.schedule.DataResult;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normedex.lib.data.ccc.vod.object.RelativeCategory;
import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.utils.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRelatedProgram extends DataResult {
    private static final String TAG = "GetRelatedProgram";

    private GetRelatedProgram mData = null;


    /**
     * Read from this parser instance when parseJson finishes, not from the JSON; whatever value it
     * holds at that moment is what the result carries.
     */
    public String queryContentId = "";
    public String data_version = "";
    public ArrayList<RelativeCategory> data = null;

    @Override
    public void parseJson(String json) throws JSONException, NullPointerException, DataEmptyException {
        Log.debug(TAG, "GetRelatedProgram json : " + json);
        JSONObject jsonObject = new JSONObject(json);

        jsonObject = jsonObject.getJSONObject("result");
        Gson gson = new Gson();

        Type jsonType = new TypeToken<GetRelatedProgram>() {
        }.getType();

        mData = gson.fromJson(jsonObject.toString(), jsonType);

        if (mData == null || mData.data == null)
            throw new JSONException(TAG + " gson parse result is empty or null exception ");

        else if (mData.data.isEmpty())
            throw new DataEmptyException(TAG + " gson parse result is empty or null exception ");

        // Runs only after both checks pass, so the id is copied only on a successful parse.
        mData.queryContentId = queryContentId;

    }

    /**
     * The covariant return type lets callers use the result without casting.
     */
    @Override
    public GetRelatedProgram getData() {
        return mData;
    }

    @Override
    public Class<?> getDataClass() {
        return GetRelatedProgram.class;
    }

}
