/*
 * Parses a lineup reply into a GetLineup that holds channels, version and hash strings, ad configs
 * and package infos. parseJson uses Gson to unwrap result.data from the reply. parseJackson
 * instead reads the whole text it is given as the lineup itself. Both store the parsed copy in
 * mData, and getData returns that copy, not this object.
 */
package com.normedex.lib.data.ccc.channel;

import app.schedule.DataResult;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.normedex.lib.data.ccc.channel.object.Channels;
import com.normedex.lib.data.ccc.vod.object.PackageInfo;
import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.utils.Log;

import ads.dto.AdConfig;

import response.BookmarkResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;

public class GetLineup extends DataResult {
	private static final String TAG = "GetLineup_DataObject";

	private GetLineup mData = null;

	public String data_version = "";
	public String schedule_hash = "";
	public String description_hash = "";
	public ArrayList<Channels> channels = null;
    /**
     * Both maps start empty, so a lineup parsed without these keys keeps an empty map instead of
     * null, because the parser builds the object through its no-argument constructor.
     */
    public Map<String, AdConfig> liads = new LinkedTreeMap<>();//廣告配置
    public Map<String,PackageInfo> package_infos = new LinkedTreeMap<>();
    private final boolean useJackson = false;

	public void parseJackson(String response) throws Exception {
		Log.info(TAG, "parseJackson start");
		ObjectMapper mapper = new ObjectMapper();
		// Unknown keys in the input are skipped instead of failing the read, so extra server
		// fields do not break parsing.
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		mData = mapper.readValue(response, new TypeReference<GetLineup>() {});
		Log.info(TAG, "parseJackson end");
		if (mData == null) {
			throw new JSONException(TAG + " mData parseJackson parse result is empty or null exception ");
		}
	}
	
	@Override
	public void parseJson(String response) throws Exception {
		Log.debug(TAG, TAG + " parseJson ");
		Gson gson = new Gson();
        // The whole reply is first read as a BookmarkResponse only to reach its result element;
        // the lineup itself sits under result.data.
        BookmarkResponse lineupResponse = gson.fromJson(response,BookmarkResponse.class);
        
        if(lineupResponse.result != null) {
            String resultStr1 = lineupResponse.result.getAsJsonObject().getAsJsonObject("data").toString();
            Log.debug(TAG, TAG + " get resultStr1 OK");
            Log.info(TAG, "parseGson start");
            Type type = new TypeToken<GetLineup>() {
            }.getType();
            // The same Gson instance then maps the data object's keys onto the GetLineup fields of
            // the same names.
            mData = gson.fromJson(resultStr1, type);

            Log.info(TAG, "parseGson end");
            if (mData == null) {
                throw new JSONException(TAG + " mData gson parse result is empty or null exception ");
            }
        }else{
            // A reply with no result element is reported as empty data, not as a parse error.
            throw new DataEmptyException("json rpc result is null");
        }

	}
	
	@Override
	public Object getData() {
		return mData;
	}
	
	@Override
	public Class<?> getDataClass() {
		return GetLineup.class;
	}
}
