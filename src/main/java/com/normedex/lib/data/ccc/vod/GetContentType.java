/*
 * Parses the "result" object into a fresh GetContentType with Gson, whose data is a list of
 * ContentType, and accepts it only when that list is present and non-empty; both failures raise
 * DataEmptyException, and getData returns the copy.
 */
package com.normedex.lib.data.ccc.vod;

import app.schedule.DataResult;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normedex.lib.data.ccc.vod.object.ContentType;
import com.normedex.lib.data.exception.DataEmptyException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetContentType extends DataResult {

	private static final String TAG = "GetContentType";
     
	public String json = "";
	
    // result
	private GetContentType mData = null;
	
	
	public List<ContentType> data = null;
	

	@Override
	public void parseJson(String json) throws JSONException, NullPointerException, DataEmptyException, UnsupportedEncodingException {
		// A missing "result" key makes getJSONObject throw JSONException.
		JSONObject resultObject = new JSONObject(json).getJSONObject("result");
		if (resultObject == null) {
			throw new DataEmptyException(TAG
					+ " json result is empty or null exception :"
					+ resultObject);
		}
		
		String jsonResult = resultObject.toString();
		Gson gson = new Gson();
		Type type = new TypeToken<GetContentType>() {}.getType();
		mData = gson.fromJson(jsonResult, type);
		
		// The first check rejects an absent data key, the second an empty list such as "data": [].
		if (mData == null || mData.data == null) {
			throw new DataEmptyException(TAG+ " gson parse result is empty or null exception ");
		}
		if (mData.data == null || mData.data.isEmpty()) {
			throw new DataEmptyException(TAG+ " gson parse result is empty or null exception ");
		}
		
	}
	
	@Override
	public Object getData() {
		return mData;
	}
	
	@Override
	public Class<?> getDataClass() {
		return GetContentType.class;
	}

}
