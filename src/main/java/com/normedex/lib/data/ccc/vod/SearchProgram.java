/*
 * Deserializes the whole JSON-RPC reply with Jackson into a SearchProgramRpc and keeps its result,
 * a nested SearchProgram, as the value getData returns. The nested instance's data list is then
 * checked: null raises JSONException, empty raises DataEmptyException.
 */
package com.normedex.lib.data.ccc.vod;

import app.schedule.DataResult;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.normedex.lib.data.ccc.vod.JsonRpc.SearchProgramRpc;
import com.normedex.lib.data.ccc.vod.object.SearchResult;
import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.utils.Log;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 節目搜尋全文檢索，回傳包含相符與模糊關鍵字等節目內容列表
 */
public class SearchProgram extends DataResult
{
    private static final String TAG = "SearchProgram";
    
    /**
     * Nested instance taken from the RPC envelope; the outer instance's public fields stay at
     * their defaults.
     */
    private SearchProgram mData = null;
	
	/**
	 * 業務欄位資料版本, 每個資料變更進入營運狀態後需更新版本，此版號時間戳連動快取機制會以新版號取得新資料。<br>
	 * 格式為 YYYYMMDDHHmmssSSS。<br>
	 * e.g. 20130131235959007
	 */
	public String data_version = "";
	public ArrayList<SearchResult> data = null;

	@Override
	public void parseJson(String data) throws Exception 
	{
		Log.info("parseJson", "SearchProgram start");
		
		Log.debug(TAG, "SearchProgram json " + data);

        ObjectMapper mapper = new ObjectMapper();
        // Must be set before readValue; otherwise any key in the reply without a matching field,
        // in the envelope or inside result, would fail the whole parse.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        
        SearchProgramRpc jsonObject = mapper.readValue(data, SearchProgramRpc.class);
        
        Log.info("parseJson", "SearchProgram check json obj done");
        
        mData = jsonObject.result;
        // A reply with no result key leaves jsonObject.result null and lands here.
        if(mData == null || mData.data == null)
        {
            throw new JSONException("SearchProgram gson parse result is empty or null exception ");
        }
        if (mData.data.isEmpty())
        {
            throw new DataEmptyException("SearchProgram gson parse result is empty or null exception ");
        }
        Log.info("parseJson", "SearchProgram end");
	}

	@Override
	public Object getData()
	{
		return mData;
	}

	@Override
	public Class< ? > getDataClass()
	{
		return SearchProgram.class;
	}
}
