/*
 * Turns a flat JSON object of string keys and string values into the map
 * mLineupScheduleDescription, either by reading a file with Jackson or by parsing JSON text with
 * Gson, and throws when the result is null or empty. getData hands out that same map, so a caller
 * runs one of the parse methods first; before that, the map is the empty one the field starts
 * with.
 */
package com.normedex.lib.data.ccc.channel;

import app.schedule.DataResult;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.utils.Log;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLineupScheduleDescription extends DataResult{

	private static final String TAG = "GetLineupScheduleDescription";
	
	private final GetLineupScheduleDescription mData = null;
	
	public Map<String,String> mLineupScheduleDescription = new LinkedTreeMap<String,String>();
	
	/**
	 * The argument is a file path, not JSON text: readValue opens new File(json) and parses its
	 * contents.
	 */
	public void parseJackson(String json) throws Exception {
		Log.info(TAG, "parseJackson start");
		ObjectMapper objectMapper = new ObjectMapper();
		objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		final TypeReference<LinkedTreeMap<String,String>> typeRef = new TypeReference<LinkedTreeMap<String,String>>() {};
		// The map is stored before it is checked, so after a null or empty result the field holds
		// that value even though the method throws.
		mLineupScheduleDescription = objectMapper.readValue(new File(json), typeRef);
		Log.info(TAG, "parseJackson end");
		if(mLineupScheduleDescription == null ){
			throw new JSONException(TAG+" mData.data Jackson parse result is empty or null exception ");
		}
		if(mLineupScheduleDescription.isEmpty()==true) {
			throw new DataEmptyException(TAG+"mData.channels.isEmpty() Jackson parse result is empty or null exception ");
		}
		
	}
	
	@Override
    public void parseJson(String json) throws Exception {
		Log.info(TAG, "parseJson start");
		// Building a JSONObject first checks that the text is a single JSON object, so an array or
		// malformed text fails with JSONException before Gson runs; toString then gives Gson the
		// re-serialized text.
		JSONObject resultObject = new JSONObject(json);
		String jsonResult = resultObject.toString();
		Gson gson = new Gson();
		Type type = new TypeToken<LinkedTreeMap<String,String>>() {}.getType();
		mLineupScheduleDescription = gson.fromJson(jsonResult, type);
		Log.info(TAG, "parseJson end");
		if(mLineupScheduleDescription == null ){
			throw new JSONException(TAG+" mData.data gson parse result is empty or null exception ");
		}
		if(mLineupScheduleDescription.isEmpty()==true) {
			throw new DataEmptyException(TAG+"mData.channels.isEmpty() gson parse result is empty or null exception ");
		}
	}
	
	@Override
	public Object getData() {
		return mLineupScheduleDescription;
	}
	
	@Override
	public Class<?> getDataClass() {
		return GetLineupScheduleDescription.class;
	}
	
}
