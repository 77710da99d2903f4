/*
 * Reads the boolean "Success" from a password-reset reply's "result" object; getData returns this
 * object, so callers read Success from it once parseJson returns.
 */
package com.normedex.lib.data.account;

import app.schedule.DataResult;

import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get reset password 信息
 */
public class ResetPassword extends DataResult {
	private static final String TAG = "Account (ResetPassword)";
	public Boolean Success = null;

	@Override
	public void parseJson(String response) throws JSONException, NullPointerException, DataEmptyException {
		Log.debug(TAG, TAG + " json : " + response);

		JSONObject jsonObject = new JSONObject(response);
		JSONObject resultObj = jsonObject.getJSONObject("result");

		// getBoolean throws JSONException when "Success" is missing or cannot be read as a
		// boolean, so parsing stops here and Success keeps its previous value.
		this.Success = resultObj.getBoolean("Success");
		
		if (this.Success == null) {
			throw new JSONException(" json parser exception : Success is null");
		}
	}
	
	@Override
	public Object getData() {
		return this;
	}
	
	@Override
	public Class<?> getDataClass() {
		return ResetPassword.class;
	}
}
