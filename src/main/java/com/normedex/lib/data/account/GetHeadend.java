/*
 * Parses a JSON reply whose "result" object describes a headend into a Headend, and also keeps the
 * raw reply text. parseJson fills the public headend and json fields. getData returns this same
 * object, so after a successful parse callers read both fields from it.
 */
package com.normedex.lib.data.account;

import app.schedule.DataResult;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normedex.lib.data.account.object.Headend;
import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.utils.Log;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class GetHeadend extends DataResult {
	private static final String TAG = "Account (GetHeadend)";	
	public Headend headend = null;
	public String json = "";

	@Override
	public void parseJson(String response) throws JSONException, NullPointerException, DataEmptyException {
		// The raw reply is stored before any parsing, so json holds the text even when a later
		// step throws.
		this.json = response;
		Log.info(TAG, TAG+ " json : " + response);

		JSONObject jsonObject = new JSONObject(response);
		JSONObject resultObj = jsonObject.getJSONObject("result");
		if (resultObj == null)
			throw new DataEmptyException(TAG + " login fail , result object is null");

		// The result object is turned back into JSON text for Gson, which maps its headend_id key
		// onto the Headend field and skips keys Headend does not declare.
		String result = resultObj.toString();

		Type type = new TypeToken<Headend>() {}.getType();
		this.headend = new Gson().fromJson(result, type);

		if (headend == null) {
			throw new DataEmptyException(TAG + " gson parse result is empty or null exception ");
		}
	}
	
	@Override
	public Object getData() {
		return this;
	}
	
	@Override
	public Class<?> getDataClass() {
		return GetHeadend.class;
	}
}
