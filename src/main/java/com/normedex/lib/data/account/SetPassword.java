/*
 * Parses a set-password reply into the public Success flag and requires result.Success; a missing
 * or non-boolean entry surfaces as a JSONException from org.json.
 */
package com.normedex.lib.data.account;

import app.schedule.DataResult;

import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPassword extends DataResult {
    private static final String TAG = "Account (SetPassword)";
    public Boolean Success = null;

    @Override
    public void parseJson(String jsonStr) throws JSONException, NullPointerException, DataEmptyException {
        Log.debug(TAG, TAG + " json : " + jsonStr);
        JSONObject jsonObject = new JSONObject(jsonStr);
        JSONObject resultObj = jsonObject.getJSONObject("result");
        // getBoolean also accepts the strings "true" and "false" in any case, so those map onto
        // the flag as well.
        Success = resultObj.getBoolean("Success");
        if (Success == null) {
            throw new JSONException(" json parser exception : Success is null");
        }
    }

    @Override
    public Object getData() {
        return this;
    }

    @Override
    public Class<?> getDataClass() {
        return SetPassword.class;
    }
}
