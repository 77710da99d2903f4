/*
 * Reads the "result" object of a continue-streaming check: when Continue is true it takes the
 * recheck bounds, otherwise it wraps the Reason's code and message in an ErrorInfo; getData
 * returns this instance.
 */
package com.normedex.lib.data.ccc.vod;

import app.schedule.DataResult;

import app.error.ErrorInfo;

import org.json.JSONObject;

public class ContinueStreaming extends DataResult {

	private static final String TAG = "ContinueStreaming";

	public Boolean Continue = false;
	public Integer MinRecheck = 0;
	public Integer MaxRecheck = 0;
	public ErrorInfo Reason = null;

	@Override
	public void parseJson(String json) throws Exception {
		// getJSONObject and getBoolean throw JSONException when "result" or "Continue" is missing;
		// optInt below gives 0 for an absent bound.
		JSONObject resultObject = new JSONObject(json).getJSONObject("result");
		Continue = resultObject.getBoolean("Continue");
		if(Continue){
			MinRecheck = resultObject.optInt("MinRecheck");
			MaxRecheck = resultObject.optInt("MaxRecheck");
		}else{
			JSONObject reason = resultObject.optJSONObject("Reason");
			String code = reason.optString("code");
			String message = reason.optString("message");
			Reason = new ErrorInfo(ContinueStreaming.class, 1, "" + message, code);
		}
	}

	@Override
	public Object getData() {
		return this;
	}

	@Override
	public Class<?> getDataClass() {
		return ContinueStreaming.class;
	}
}
