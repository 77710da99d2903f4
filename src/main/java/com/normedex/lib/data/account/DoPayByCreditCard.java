/*
 * Uses Gson to map the whole response body onto PayByCreditCard and keeps the raw text in json.
 * getData returns this object, so callers read payByCreditCard and json from it.
 */
package com.normedex.lib.data.account;

import app.schedule.DataResult;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normedex.lib.data.account.object.PayByCreditCard;
import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.utils.Log;

import org.json.JSONException;

public class DoPayByCreditCard extends DataResult {

	private static final String TAG = "Account (DoPayByCreditCard)";

	public PayByCreditCard payByCreditCard = null;
	public String json = "";
	
	@Override
	public void parseJson(String jsonContent) throws JSONException,
	NullPointerException, DataEmptyException {
		json = jsonContent;
		
		Log.info(TAG, TAG +" json : " + jsonContent);
		
		Gson gson = new Gson();;
		payByCreditCard = gson.fromJson(jsonContent, new TypeToken<PayByCreditCard>(){}.getType());

		// Empty input makes Gson return null, and that case is reported as DataEmptyException.
		if (payByCreditCard == null){
			throw new DataEmptyException(TAG + " gson parse result is empty or null exception ");
		}
	}

	@Override
	public Object getData() {
		return this;
	}

	@Override
	public Class<?> getDataClass() {
		return DoPayByCreditCard.class;
	}

}
