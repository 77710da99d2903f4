/*
 * Takes the "result" object from the response and uses Gson to map it onto BeforeLoginInfo,
 * keeping the raw text in json. getData returns this object.
 */
package com.normedex.lib.data.account;

import app.schedule.DataResult;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normedex.lib.data.account.object.BeforeLoginInfo;
import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBeforeLoginInfo extends DataResult {

	private static final String TAG = "Account (GetBeforeLoginInfo)";

	public BeforeLoginInfo beforeLoginInfo = null;
	public String json = "";

	@Override
	public void parseJson(String jsonContent) throws JSONException, NullPointerException, DataEmptyException {
		json = jsonContent;

		Log.info(TAG, TAG +" json : " + jsonContent);
		JSONObject rootJson = new JSONObject(jsonContent);

		// getJSONObject throws JSONException when "result" is missing or is not an object.
		JSONObject subJson = rootJson.getJSONObject("result");

		if (subJson == null){
			throw new DataEmptyException(TAG + " login fail , result object is null");
		}

		// The object is turned back into JSON text so that Gson can parse it.
		String my_sub_json = subJson.toString();

		Gson gson = new Gson();;
		beforeLoginInfo = gson.fromJson(my_sub_json, new TypeToken<BeforeLoginInfo>(){}.getType());

		// A null Gson result is reported as DataEmptyException.
		if (beforeLoginInfo == null){
			throw new DataEmptyException(TAG + " gson parse result is empty or null exception ");
		}
	}

	@Override
	public Object getData() {
		return this;
	}

	@Override
	public Class<?> getDataClass() {
		return GetBeforeLoginInfo.class;
	}
}
