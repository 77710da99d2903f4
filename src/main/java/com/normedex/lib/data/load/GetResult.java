/*
 * Reads the top-level "result" string of a JSON object reply and exposes this object as the data.
 * A missing key leaves result as the empty string, and text that isn't a JSON object throws
 * JSONException.
 */
package com.normedex.lib.data.load;

import app.schedule.DataResult;

import com.normedex.lib.data.exception.DataEmptyException;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetResult extends DataResult {

	public String result = "";

	@Override
	public void parseJson(String jsonData) throws JSONException, NullPointerException, DataEmptyException, UnsupportedEncodingException {
		JSONObject mainObj = new JSONObject(jsonData);
		result = mainObj.optString("result", "");
	}

    @Override
    public Object getData() {
        return this;
    }

    @Override
    public Class<?> getDataClass() {
        return GetResult.class;
    }

}
