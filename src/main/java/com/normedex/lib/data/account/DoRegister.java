/*
 * Parses a response whose "result" field holds an object, and uses Gson to map it onto a new
 * DoRegister kept in mData, which getData returns. Errors is mapped to CustomerInformation when
 * present. Parsing fails with JSONException unless both BSMResult and AccountCreated came back.
 */
package com.normedex.lib.data.account;

import app.schedule.DataResult;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normedex.lib.data.account.object.BSMResult;
import com.normedex.lib.data.account.object.CustomerInformation;
import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class DoRegister extends DataResult {
	private final static String TAG = "Account (DoRegister)";

	private DoRegister mData = null;
	public Boolean AccountCreated = null;
	public BSMResult BSMResult = null;
	public CustomerInformation Errors = null;


	@Override
	public void parseJson(String jsonContent) throws JSONException,
			NullPointerException, DataEmptyException {
		Log.debug(TAG, TAG +""+ jsonContent);
		JSONObject rootJson = new JSONObject(jsonContent);

		// getString hands the nested value to Gson as JSON text.
		String result = rootJson.getString("result");

		Gson gson = new Gson();
		mData = gson.fromJson(result, new TypeToken<DoRegister>(){}.getType());

		// A missing BSMResult or AccountCreated is reported as JSONException.
		if (mData == null || mData.BSMResult == null || mData.AccountCreated == null){
			throw new JSONException(TAG + " gson parser exception BSMResult is null");
		}		
	}

	@Override
	public Object getData() {
		return mData;
	}

	@Override
	public Class<?> getDataClass() {
		return DoRegister.class;
	}

	/**
	 * Replaces the parsed object, so getData returns the supplied one.
	 */
	public void setMDataForTesting(DoRegister mData) {
		this.mData = mData;
	}
}
