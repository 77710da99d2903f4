/*
 * Parses a JSON reply and stores its result value, URL-decoded as UTF-8, in the public result
 * field; getData hands back the object itself.
 */
package com.normedex.lib.data.variables;

import app.schedule.DataResult;

import com.normedex.lib.data.exception.DataEmptyException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAccountVar extends DataResult {

    public String result = "";

    @Override
    public void parseJson(String json) throws JSONException, NullPointerException, DataEmptyException, UnsupportedEncodingException {
        JSONObject jsonObject = new JSONObject(json);
        // getString throws JSONException when result is absent, so such a reply fails rather than
        // leaving result empty.
        String result = jsonObject.getString("result");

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
        return GetAccountVar.class;
    }
}
