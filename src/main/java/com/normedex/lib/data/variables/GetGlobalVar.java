/*
 * Parses a JSON reply whose result string is URL-decoded as UTF-8 into the public result field;
 * getData returns this same object.
 */
package com.normedex.lib.data.variables;

import app.schedule.DataResult;

import com.normedex.lib.data.exception.DataEmptyException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGlobalVar extends DataResult {
    public String result = "";

    @Override
    public void parseJson(String json) throws JSONException, NullPointerException, DataEmptyException, UnsupportedEncodingException {
        JSONObject jsonObject = new JSONObject(json);
        String result = jsonObject.optString("result");

        if (result == null || result.equals("")) {
            this.result = "";
            return;
        }

        // Decoding maps %XX escapes and '+' to characters, so "a%20b+c" becomes "a b c"; a
        // malformed escape throws IllegalArgumentException.
        this.result = URLDecoder.decode(result, "UTF-8");
    }

    @Override
    public Object getData() {
        return this;
    }

    @Override
    public Class<?> getDataClass() {
        return GetGlobalVar.class;
    }

}
