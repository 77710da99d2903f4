/*
 * Parses a JSON reply into a URL-decoded result string, logging the raw reply first. When result
 * is empty or missing, it looks for an error object and raises it as a JSONException; only a reply
 * with neither leaves result empty.
 */
package com.normedex.lib.data.variables;

import app.schedule.DataResult;

import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.utils.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGlobalVarNoAuth extends DataResult {

    private static final String TAG = "GetGlobalVarNoAuth";

    public String result = "";

    @Override
    public void parseJson(String json) throws JSONException, NullPointerException, DataEmptyException, UnsupportedEncodingException {
        Log.debug(TAG, "GetGlobalVarNoAuth json : " + json);

        JSONObject jsonObject = new JSONObject(json);

        String result = jsonObject.optString("result");

        if (result == null || result.equals("")) {
            JSONObject errorJsonObject = jsonObject.optJSONObject("error");

            if (errorJsonObject != null) {
                // The exception message is the error object's JSON text, so callers catching it
                // can read the server's error fields from it.
                throw new JSONException(errorJsonObject.toString());
            }

            this.result = "";
            return;
        }

        this.result = URLDecoder.decode(result, "UTF-8");

    }

    @Override
    public Object getData() {
        return this;
    }

    @Override
    public Class<?> getDataClass() {
        return GetGlobalVarNoAuth.class;
    }
}
