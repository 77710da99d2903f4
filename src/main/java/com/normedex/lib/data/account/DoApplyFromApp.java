/*
 * Uses Gson to map the whole response body, not a nested "result", onto ApplyFromApp, and keeps
 * the raw text in json. getData returns this object itself, so callers read applyFromApp and json
 * from it.
 */
package com.normedex.lib.data.account;

import app.schedule.DataResult;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normedex.lib.data.account.object.ApplyFromApp;
import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.utils.Log;

import org.json.JSONException;

public class DoApplyFromApp extends DataResult {

	private static final String TAG = "Account (DoApplyFromApp)";

	public ApplyFromApp applyFromApp = null;
	public String json = "";
	
	@Override
	public void parseJson(String jsonContent) throws JSONException,
	NullPointerException, DataEmptyException {
		json = jsonContent;
		
		Log.info(TAG, TAG +" json : " + jsonContent);
		
		Gson gson = new Gson();;
		applyFromApp = gson.fromJson(jsonContent, new TypeToken<ApplyFromApp>(){}.getType());

		// Gson returns null for empty input, and that case is reported as DataEmptyException.
		if (applyFromApp == null){
			throw new DataEmptyException(TAG + " gson parse result is empty or null exception ");
		}
	}

	@Override
	public Object getData() {
		return this;
	}

	@Override
	public Class<?> getDataClass() {
		return DoApplyFromApp.class;
	}

}
