/*
 * Parses a bootstrap reply and copies the string array at result.ConfigService into
 * bootstrapConfigUrl, keeping the reply's order and logging each entry.
 */
package com.normedex.lib.data.noauth;

import app.schedule.DataResult;

import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.utils.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBootstrapConfig extends DataResult {

	public String[] bootstrapConfigUrl = null;
	public String serviceId = "";
	private static final String TAG="GetBootstrapConfig";

	@Override
	public void parseJson(String jsonData) throws JSONException, NullPointerException, DataEmptyException {
	 Log.info(TAG,"GetBootstrapConfig json "+jsonData);

	 // getJSONObject and getJSONArray throw JSONException when result or ConfigService is absent,
	 // so a parse that succeeds always leaves bootstrapConfigUrl non-null. An empty ConfigService
	 // array gives a zero-length array.
	 JSONObject obj = new JSONObject(jsonData);
	 JSONObject mainObj = obj.getJSONObject("result");
	 JSONArray array = mainObj.getJSONArray("ConfigService");
	 int length = array.length();

	 bootstrapConfigUrl = new String[length];
	 for(int i=0; i<length; i++){
	     bootstrapConfigUrl[i] = array.getString(i);
         Log.debug(TAG,"GetBootstrapConfig bootstrapConfigUrl["+i+"]" +bootstrapConfigUrl[i]);
	 }

	}

    @Override
    public Object getData() {
        return this;
    }

    @Override
    public Class<?> getDataClass() {
        return GetBootstrapConfig.class;
    }

}
