/*
 * Parses the "result" object into a fresh GetCategoryProgram with Gson, stores the whole raw
 * response text in its json field, and accepts it only when its Category has a non-empty programs
 * list; the Category then gets the response's data_version.
 */
package com.normedex.lib.data.ccc.vod;

import app.schedule.DataResult;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normedex.lib.data.ccc.vod.object.Category;
import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.utils.Log;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCategoryProgram extends DataResult {

	private static final String TAG = "GetCategoryProgram";

	public String data_version = "";
	
	public Category data = null;
	
	public String json = "";
	
	private GetCategoryProgram mData = null;
	
	public GetCategoryProgram() {
		super();
	}

	/**
	 * Builds an instance from a version string and a Category without parsing; mData stays null
	 * here, so getData returns null for such an instance.
	 */
	public GetCategoryProgram(String md5, Category category){ 
		super();
		data = category;
		data_version = md5;
	}

	@Override
	public void parseJson(String json) throws JSONException, NullPointerException, DataEmptyException {
		JSONObject resultObject = new JSONObject(json).getJSONObject("result");
		
		Log.debug(TAG, TAG + " json " + json);
		String jsonResult = resultObject.toString();
		Gson gson = new Gson();
		Type type = new TypeToken<GetCategoryProgram>(){}.getType();
		mData = gson.fromJson(jsonResult, type);
		mData.json = json;
		if(mData == null || mData.data == null  ){
			throw new DataEmptyException(TAG + " gson parse result is empty or null exception : " + mData.data);
		} else if (mData.data.programs == null || mData.data.programs.isEmpty()) {
			throw new DataEmptyException(TAG + " gson parse programs list is empty or null exception : " + mData.data);
		}
		
		mData.data.data_version = mData.data_version;
	}
	
	@Override
	public Object getData() {
		return mData;
	}
	
	@Override
	public Class<?> getDataClass() {
		return GetCategoryProgram.class;
	}
}
