/*
 * Parses a JSON reply and stores its result string, URL-decoded as UTF-8, in the public result
 * field. A missing or empty result leaves the field empty, and getData returns the object itself.
 */
package com.normedex.lib.data.variables;

import app.schedule.DataResult;

import com.normedex.lib.data.exception.DataEmptyException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class GetManagementServiceSetGlobalVarPermissions extends DataResult {

    public String result = "";

    @Override
    public void parseJson(String json) throws JSONException, NullPointerException, DataEmptyException, UnsupportedEncodingException {

        JSONObject jsonObject = new JSONObject(json);

        String result = jsonObject.optString("result");

        if (result == null || result.equals("")) {
            this.result = "";
            return;
        }

        // UTF-8 decoding reads a multi-byte escape as one character, so "%C3%A9" becomes "é".
        this.result = URLDecoder.decode(result, "UTF-8");

    }

    @Override
    public Object getData() {
        return this;
    }

    @Override
    public Class<?> getDataClass() {
        return GetManagementServiceSetGlobalVarPermissions.class;
    }
}
