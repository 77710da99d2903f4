/*
 * Parses a pass-code request reply by taking the "result" value as text and letting Gson map it
 * onto a fresh RequestPassCode. That copy must carry a filled BSMResult. Unlike most results here,
 * getData returns the parsed copy rather than this object, and parseJson never fills this object's
 * own BSMResult field.
 */
package com.normedex.lib.data.account;

import app.schedule.DataResult;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normedex.lib.data.account.object.BSMResult;
import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.utils.Log;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get request pass code 信息
 */
public class RequestPassCode extends DataResult {
	private static final String TAG = "Account (RequestPassCode)";

	private RequestPassCode mData = null;

	public BSMResult BSMResult = null;

	@Override
	public void parseJson(String response) throws JSONException, NullPointerException, DataEmptyException {
		Log.info(TAG, TAG+" json :" + response);
		JSONObject jsonObject = new JSONObject(response);
		String result = jsonObject.getString("result");
		// Gson fills the public field of the same name from the result's "BSMResult" key; other
		// keys without a matching field are skipped.
		Type type = new TypeToken<RequestPassCode>() {}.getType();
		mData = new Gson().fromJson(result, type);

		// A result that parses to null or lacks BSMResult is rejected with JSONException, so after
		// a successful parse getData always returns an instance with BSMResult set.
		if (mData == null || mData.BSMResult == null) {
			throw new JSONException(TAG + " gson parser exception BSMResult is null");
		}
	}

	@Override
	public Object getData() {
		return mData;
	}

	@Override
	public Class<?> getDataClass() {
		return RequestPassCode.class;
	}

	/**
	 * Lets tests set the object that getData returns without going through parseJson.
	 */
	public void setMDataForTesting(RequestPassCode data) {
		this.mData = data;
	}

}
