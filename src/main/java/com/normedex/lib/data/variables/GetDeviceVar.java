/*
 * Reads the result string from a JSON reply, URL-decodes it as UTF-8 into the public result field,
 * and returns itself from getData.
 */
package com.normedex.lib.data.variables;

import app.schedule.DataResult;

import com.normedex.lib.data.exception.DataEmptyException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDeviceVar extends DataResult {

    public String result = "";

    @Override
    public void parseJson(String json) throws JSONException, NullPointerException, DataEmptyException, UnsupportedEncodingException {
        JSONObject jsonObject = new JSONObject(json);
        // optString yields an empty string for a missing key, so a reply without result ends with
        // the field set to empty.
        String result = jsonObject.optString("result");

        if (result == null || result.equals("")) {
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
        return GetDeviceVar.class;
    }
}
