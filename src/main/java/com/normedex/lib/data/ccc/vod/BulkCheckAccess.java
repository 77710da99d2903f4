/*
 * Parses a bulk access check whose top-level "result" is a list of booleans into a second
 * BulkCheckAccess kept in mData, then pairs those booleans with asset ids through
 * AccessMap.setAccessInfo. A missing result throws JSONException and an empty one throws
 * DataEmptyException; getData returns mData, null until a parse succeeds.
 */
package com.normedex.lib.data.ccc.vod;

import app.schedule.DataResult;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normedex.lib.data.ccc.vod.object.AccessMap;
import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.utils.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;

public class BulkCheckAccess extends DataResult {

	private static final String TAG = "BulkCheckAccess";

	private BulkCheckAccess mData = null;

	public AccessMap accessMap = null;
	public ArrayList<String> assetIdList = null;
	public ArrayList<Boolean> result = null;

	@Override
	public void parseJson(String json) throws JSONException, NullPointerException, DataEmptyException {

		Gson gson = new Gson();
		Type type = new TypeToken<BulkCheckAccess>() {}.getType();
		mData = gson.fromJson(json, type);
		
		if(mData == null || mData.result == null){
			Log.error(TAG, TAG+ " mData =  : " + mData);
			throw new JSONException(" gson parser exception , no result ");
		}
		
		if(mData.result.isEmpty()){
			Log.error(TAG, TAG+ " mData.result.isEmpty())" );
			throw new DataEmptyException(" gson parser exception , have result but list is empty");
		}
		
		// The asset ids come from this instance, not from the JSON, and overwrite whatever Gson
		// read, so a caller sets assetIdList before calling parseJson.
		mData.assetIdList = assetIdList;
		mData.accessMap = new AccessMap();
		mData.accessMap.setAccessInfo(assetIdList, mData.result);
		
		Log.error(TAG, TAG+ " accessMap succ" );
	}
	
	@Override
	public Object getData() {
		return mData;
	}
	
	@Override
	public Class<?> getDataClass() {
		return BulkCheckAccess.class;
	}
}
