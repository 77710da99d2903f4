/*
 * Parses a response whose "result" field holds an object, and uses Gson to map it onto a new
 * ConfirmMobileNumber kept in mData, which getData returns. The raw response text is stored on
 * that parsed object. Parsing fails with JSONException unless both BSMResult and Success came
 * back.
 */
package com.normedex.lib.data.account;

import app.schedule.DataResult;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normedex.lib.data.account.object.BSMResult;
import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmMobileNumber extends DataResult {
	private final static String TAG = "Account (ConfirmMobileNumber)";

	private ConfirmMobileNumber mData = null;
	public Boolean Success = null;
	public String AccountId = null;
	public BSMResult BSMResult = null;
	public String json = "";

	@Override
	public void parseJson(String jsonContent) throws JSONException, NullPointerException, DataEmptyException {

		Log.info(TAG, TAG +" json : " + jsonContent);
		JSONObject rootJson = new JSONObject(jsonContent);

		// getString returns the nested value as JSON text, which Gson then parses.
		String result = rootJson.getString("result");


		Gson gson = new Gson();
		mData = gson.fromJson(result, new TypeToken<ConfirmMobileNumber>(){}.getType());
		mData.json = jsonContent;

		// A missing BSMResult or Success is reported as a JSONException, the same way malformed
		// input is.
		if (mData == null || mData.BSMResult == null || mData.Success == null){
			throw new JSONException(TAG + " gson parser exception : BSMResult = null");
		}
	}

	@Override
	public Object getData() {
		return mData;
	}

	/**
	 * Replaces the parsed object, so getData returns the supplied one.
	 */
	public void setMDataForUnitTest(ConfirmMobileNumber mData) {
		this.mData = mData;
	}

	@Override
	public Class<?> getDataClass() {
		return ConfirmMobileNumber.class;
	}
}
