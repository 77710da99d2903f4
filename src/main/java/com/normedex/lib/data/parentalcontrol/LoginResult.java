/*
 * Holds the boolean outcome of Auth.login. It is true when the derived key matches the stored
 * value, or when there is neither a stored code nor a key. parseJson does nothing and result
 * defaults to false.
 */
package com.normedex.lib.data.parentalcontrol;

import app.schedule.DataResult;

import com.normedex.lib.data.exception.DataEmptyException;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class LoginResult extends DataResult {
    public boolean result = false;

    @Override
    public void parseJson(String jsonData) throws JSONException, NullPointerException, DataEmptyException, UnsupportedEncodingException {

    }

    public void setResult(boolean result) {
        this.result = result;
    }


    @Override
    public Object getData() {
        return this;
    }

    @Override
    public Class<?> getDataClass() {
        return LoginResult.class;
    }
}
