/*
 * Keeps a stream-status reply as raw text. parseJson stores the whole payload in result unchanged,
 * with no JSON parsing, and getData returns this object.
 */
package com.normedex.lib.data.load;

import app.schedule.DataResult;

import com.normedex.lib.data.exception.DataEmptyException;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class GetStreamStatus extends DataResult {
	
	public String result = "";
 	
	@Override
	public Object getData() {
		return this;
	}

	@Override
	public Class<?> getDataClass() {
		return GetStreamStatus.class;
	}

	@Override
	public void parseJson(String jsonData) throws JSONException, NullPointerException, DataEmptyException, UnsupportedEncodingException {
		result = jsonData;
	}
	

}
