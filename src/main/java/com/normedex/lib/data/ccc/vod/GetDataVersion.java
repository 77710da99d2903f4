/*
 * Parses the whole response with Gson rather than a nested object, so the top-level "result" key
 * must be an array of DataVersion entries; a missing result throws JSONException, an empty array
 * throws DataEmptyException, and getData returns the parsed copy.
 */
package com.normedex.lib.data.ccc.vod;

import app.schedule.DataResult;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normedex.lib.data.ccc.vod.object.DataVersion;
import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.utils.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;

public class GetDataVersion extends DataResult {
	
	private static final String TAG = "GetDataVersion";
	
	private GetDataVersion mData = null;
	
	public ArrayList<DataVersion> result = null;
	
	@Override
	public void parseJson(String json) throws JSONException, NullPointerException, DataEmptyException {
		// Logs the full raw response at debug level.
		Log.debug(TAG, TAG + " json " + json);
		Gson gson = new Gson();
		Type type = new TypeToken<GetDataVersion>(){}.getType();
		mData = gson.fromJson(json, type);
		if (mData == null || mData.result == null) {
			throw new JSONException(TAG + " gson parse result is empty or null exception  ");
		}
		if (mData.result.isEmpty()) {
			throw new DataEmptyException(TAG + " gson parse result is empty or null exception  ");
		}
	}
	
	@Override
	public Object getData() {
		return mData;
	}
	
	@Override
	public Class<?> getDataClass() {
		return GetDataVersion.class;
	}
}
