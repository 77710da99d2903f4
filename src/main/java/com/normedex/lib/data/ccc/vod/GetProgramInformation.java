/*
 * Parses the information for one program. Gson maps the "result" object onto a new
 * GetProgramInformation kept in mData, which getData returns. Post-processing then copies values
 * into the nested ProgramInformation so that object can be used on its own.
 */
package com.normedex.lib.data.ccc.vod;

import app.schedule.DataResult;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normedex.lib.data.ccc.vod.object.ProgramInformation;
import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.utils.Log;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class GetProgramInformation extends DataResult {
    private static final String TAG = "GetProgramInformation";
    private GetProgramInformation mData = null;

    public String json = "";
    public String data_version = "";
    public ProgramInformation data = null;

    @Override
    public void parseJson(String json) throws JSONException, NullPointerException, DataEmptyException {
        JSONObject jsonObject = new JSONObject(json);
        jsonObject = jsonObject.getJSONObject("result");

        Gson gson = new Gson();
        Type jsonType = new TypeToken<GetProgramInformation>() {
        }.getType();
        mData = gson.fromJson(jsonObject.toString(), jsonType);
        // The full response text, envelope included, is stored with the parsed instance.
        mData.json = json;
        if (mData == null || mData.data == null)
            throw new JSONException(TAG + " gson parse result is empty or null exception ");
        else {
            // data_version is pushed into the nested object. season and season_name are duplicated
            // into backup fields that keep the values as received, so a later reassignment of
            // season or season_name leaves the backups unchanged.
            mData.data.data_version = mData.data_version;
            mData.data.backupSeasonForBookmark = mData.data.season;
            mData.data.backupSeasonNameForBookmark = mData.data.season_name;

            Log.debug(TAG, TAG + " " + mData.data.episode_name + ", " + mData.data.title);
        }
    }

    @Override
    public Object getData() {
        return mData;
    }

    @Override
    public Class<?> getDataClass() {
        return GetProgramInformation.class;
    }

}
