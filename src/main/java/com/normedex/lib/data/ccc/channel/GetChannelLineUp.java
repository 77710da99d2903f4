/*
 * Parses a channel lineup reply by letting Gson map the "result" object onto a fresh
 * GetChannelLineUp, which is held in mData and returned by getData. A result with no data list
 * fails with JSONException, and an empty list fails with DataEmptyException. A successful parse
 * therefore always leaves at least one ChannelLineUp.
 */
package com.normedex.lib.data.ccc.channel;

import app.schedule.DataResult;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normedex.lib.data.ccc.channel.object.ChannelLineUp;
import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.utils.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetChannelLineUp extends DataResult {
	private static final String TAG = "GetChannelLineUp";

	/**
	 * Holds the parsed copy; parseJson never fills this object's own data_version and data fields.
	 */
	private GetChannelLineUp mData = null;

	public String data_version = "";
	public ArrayList<ChannelLineUp> data = null;

	@Override
	public void parseJson(String response) throws Exception {
		Log.debug(TAG, TAG + " json " +response);
		JSONObject jsonObject = new JSONObject(response);
		// getJSONObject throws JSONException when "result" is missing or is not an object, so such
		// a reply fails before Gson runs.
		String resultStr = jsonObject.getJSONObject("result").toString();
		Type type = new TypeToken<GetChannelLineUp>() {}.getType();
		mData = new Gson().fromJson(resultStr, type);

		if (mData == null || mData.data == null) {
			throw new JSONException(TAG + " gson parse result is empty or null exception ");
		}

		if (mData.data.isEmpty()) {
			throw new DataEmptyException(TAG + " gson parse result is empty or null exception ");
		}
	}
	
	@Override
	public Object getData() {
		return mData;
	}
	
	@Override
	public Class<?> getDataClass() {
		return GetChannelLineUp.class;
	}
}
