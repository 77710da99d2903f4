/*
 * Reads the Exists, Registered and Activated flags from the "result" object of the response;
 * getData returns this object.
 */
package com.normedex.lib.data.account;

import app.schedule.DataResult;

import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAccountStatus extends DataResult {

	private static final String TAG = "Account (GetAccountStatus)";

	public String mobileNumber = "";
	public Boolean Exists = null;
	public Boolean Registered = null;
	public Boolean Activated = null;
	
	@Override
	public void parseJson(String jsonContent) throws JSONException, NullPointerException, DataEmptyException {
	
		Log.debug(TAG, TAG +" json : " + jsonContent);
		JSONObject rootJson = new JSONObject(jsonContent);
		
		JSONObject subJson = rootJson.getJSONObject("result");
		
		// optBoolean gives false for a missing key, so after a successful parse none of the three
		// Boolean fields is null.
		Exists = subJson.optBoolean("Exists");
		Registered = subJson.optBoolean("Registered");
		Activated = subJson.optBoolean("Activated");
	}

	@Override
	public Object getData() {
		return this;
	}

	@Override
	public Class<?> getDataClass() {
		return GetAccountStatus.class;
	}

}
