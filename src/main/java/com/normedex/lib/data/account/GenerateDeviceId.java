/*
 * Reads the top-level "result" value as a string into generated_deviceId; mobileNumber is not
 * touched by parsing. getData returns this object.
 */
package com.normedex.lib.data.account;

import app.schedule.DataResult;

import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GenerateDeviceId extends DataResult {
    private static final String TAG = "GenerateDeviceId";

    public String mobileNumber = "";
    public String generated_deviceId = "";

    @Override
    public void parseJson(String jsonContent) throws JSONException, NullPointerException, DataEmptyException {

        Log.info(TAG, TAG +" json : " + jsonContent);
        JSONObject rootJson = new JSONObject(jsonContent);

        // getString throws JSONException when "result" is absent.
        generated_deviceId= rootJson.getString("result");
        Log.debug(TAG, TAG +" generated_deviceId = " + generated_deviceId);
    }


    @Override
    public Object getData() {
        return this;
    }

    @Override
    public Class<?> getDataClass() {
        return GenerateDeviceId.class;
    }

}
