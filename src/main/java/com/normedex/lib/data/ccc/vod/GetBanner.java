/*
 * Unwraps the "result" object and lets Gson fill a fresh GetBanner from it, so the banners come
 * from result.data and the version from result.data_version; getData returns that copy.
 */
package com.normedex.lib.data.ccc.vod;

import app.schedule.DataResult;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normedex.lib.data.ccc.vod.object.Banner;
import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.utils.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VOD Banner
 * 
 */
public class GetBanner extends DataResult {

	private static final String TAG = "GetBanner";
	
	private GetBanner mData = null;

	public ArrayList<Banner> data = null;

	public String data_version = "";


	@Override
	public void parseJson(String json) throws JSONException, NullPointerException, DataEmptyException {
		
		Log.info(TAG, "GetBanner json : " + json);
		
		// Throws JSONException when "result" is missing; no further check follows, so an absent
		// data key leaves the copy's banner list null.
		JSONObject resultObject = new JSONObject(json).getJSONObject("result");
		
		String jsonResult = resultObject.toString();
		
		Gson gson = new Gson();
		Type type = new TypeToken<GetBanner>(){}.getType();
		
		mData = gson.fromJson(jsonResult, type);
	}

	@Override
	public Object getData() {
		return mData;
	}
	
	@Override
	public Class<?> getDataClass() {
		return GetBanner.class;
	}
}
