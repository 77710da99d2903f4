/*
 * Parses the "result" object into a fresh GetCategoryTheme with Gson, stores the whole raw
 * response text in its json field, and throws JSONException when no data object came back; getData
 * returns the copy.
 */
package com.normedex.lib.data.ccc.vod;

import app.schedule.DataResult;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normedex.lib.data.ccc.vod.object.CategoryTheme;
import com.normedex.lib.utils.Log;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCategoryTheme extends DataResult {

	private static final String TAG = "GetCategoryTheme";

	private GetCategoryTheme mData = null;
	
	public String data_version = "";
	
	public String json = "";
	
	public CategoryTheme data = null;

	@Override
	public void parseJson(String json) throws Exception {
		// Logs the full raw response at info level.
		Log.info(TAG, TAG+ " jjjjson : " + json);
		JSONObject resultObject = new JSONObject(json).getJSONObject("result");
		String jsonResult = resultObject.toString();
		Gson gson = new Gson();
		Type type = new TypeToken<GetCategoryTheme>(){}.getType();
		mData = gson.fromJson(jsonResult, type);
		mData.json = json;
		// Only the presence of data is checked; an empty CategoryTheme is accepted.
		if(mData == null || mData.data == null){
			throw new JSONException(TAG + " gson parse result is empty or null exception ");
		}
	}
	
	@Override
	public Object getData() {
		return mData;
	}
	
	@Override
	public Class<?> getDataClass() {
		return GetCategoryTheme.class;
	}
	
}
