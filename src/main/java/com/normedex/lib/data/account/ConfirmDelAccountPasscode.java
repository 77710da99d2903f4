/*
 * Parses a passcode-confirmation reply into the public Success flag. A reply without a result
 * object yields false, while a result without a usable Success entry throws.
 */
package com.normedex.lib.data.account;

import app.schedule.DataResult;

import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmDelAccountPasscode extends DataResult {
    private static final String TAG = "Account (ConfirmDelAccountPasscode)";
    public Boolean Success = null;

    @Override
    public void parseJson(String jsonStr) throws JSONException, NullPointerException, DataEmptyException {
        Log.debug(TAG, TAG + " json : " + jsonStr);
        // Malformed text throws JSONException here before Success is assigned, so the flag keeps
        // its prior value, which starts as null.
        JSONObject jsonObject = new JSONObject(jsonStr);
        JSONObject resultJsonObj = jsonObject.optJSONObject("result");
        if (resultJsonObj != null) {
            Success = resultJsonObj.getBoolean("Success");
        } else {
            Success = false;
        }
    }

    @Override
    public Object getData() {
        // Returns the parser itself, so callers read Success straight off this object.
        return this;
    }

    @Override
    public Class<?> getDataClass() {
        return ConfirmDelAccountPasscode.class;
    }
}
