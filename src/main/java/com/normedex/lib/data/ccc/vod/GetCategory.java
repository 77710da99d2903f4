/*
 * Parses the "result" object into a fresh GetCategory with Gson and keeps it only when its
 * Category has a non-empty items list, then copies the response's data_version into that Category;
 * getData returns the copy. The two-argument constructor builds an instance from a version string
 * and a Category without parsing.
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

/**
 * 取得所有Vod Category 有幾個category , 一個category 有幾個program
 * 
 */
public class GetCategory extends DataResult {

	private static final String TAG = "GetVodCategory";

	public String data_version = "";
	
	public Category data = null;

	private GetCategory mData = null;
	
	public GetCategory(){
	
	}
	
	public GetCategory(String md5, Category category ){
		Log.debug(TAG, TAG+ " GetVodCategory instance : " );
		data_version = md5;
		data = category;
	}
	

	@Override
	public void parseJson(String json) throws JSONException, NullPointerException, DataEmptyException {
		Log.info(TAG, "GetVodCategory json : " + json);
		JSONObject resultObject = new JSONObject(json).getJSONObject("result");
		if(resultObject == null)
			throw new DataEmptyException(TAG + " json result is empty or null exception :" + resultObject);
		String jsonResult = resultObject.toString();
		Gson gson = new Gson();
		Type type = new TypeToken<GetCategory>(){}.getType();
		mData = gson.fromJson(jsonResult, type);
		// The checks short-circuit left to right, so each later field is read only after the one
		// holding it is known to be non-null; any failure throws DataEmptyException.
		if(mData == null || mData.data == null || mData.data.items == null || mData.data.items.isEmpty()){
			throw new DataEmptyException(TAG + " gson parse result is empty or null exception ");
		}
		
		// Copying the version lets code that holds only the Category still read which data version
		// it came from.
		mData.data.data_version = mData.data_version;
	}

	@Override
	public Object getData() {
		return mData;
	}
	
	@Override
	public Class<?> getDataClass() {
		return GetCategory.class;
	}

}
