/*
 * Parses an account-deletion request reply, requiring a result object that holds both a Success
 * flag and a RequestToken string.
 */
package com.normedex.lib.data.account;

import app.schedule.DataResult;

import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestDeleteAccount extends DataResult {
    private static final String TAG = "Account (RequestDeleteAccount)";
    public Boolean Success = null;
    public String requestToken = "";


    @Override
    public void parseJson(String jsonStr) throws JSONException, NullPointerException, DataEmptyException{
        Log.debug(TAG, TAG + " json : " + jsonStr);
        JSONObject jsonObject = new JSONObject(jsonStr);
        // Throws JSONException when result is absent, unlike ConfirmDelAccountPasscode, which
        // falls back to false.
        JSONObject resultObj = jsonObject.getJSONObject("result");
        // Success is read before the token, so a reply lacking RequestToken throws with Success
        // already updated and requestToken still holding its old value.
        this.Success = resultObj.getBoolean("Success");
        this.requestToken = resultObj.getString("RequestToken");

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
        return RequestDeleteAccount.class;
    }


}
