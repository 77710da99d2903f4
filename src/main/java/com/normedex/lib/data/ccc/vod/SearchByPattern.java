/*
 * Parses a search reply by taking its "result" object and letting Gson map it onto a new
 * SearchByPattern, which is what getData returns. The outer instance's own data and data_version
 * fields are never filled. A missing or null data list raises JSONException, while an empty list
 * raises DataEmptyException, so callers can tell a malformed reply from one with no matches.
 */
package com.normedex.lib.data.ccc.vod;

import app.schedule.DataResult;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normedex.lib.data.ccc.vod.object.SearchResult;
import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.utils.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search VOD content list
 * 根據 webapp 內的 pattern 產生分頁內容，可同時指定顯示欄位和做排序。
 */
public class SearchByPattern extends DataResult
{
    private static final String TAG = "SearchByPattern";
    
    /**
     * Instance built by Gson from the result object; getData returns it instead of this.
     */
    private SearchByPattern mData = null;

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
        Log.error(TAG, "SearchByPattern json : " + data);

        JSONObject jsonObject = new JSONObject(data);
        JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
        
        Gson gson = new Gson();

        // Re-serializing the result object gives Gson a JSON string that covers only that subtree.
        String json = jsonObjectResult.toString();
        Type type = new TypeToken<SearchByPattern>()
        {
        }.getType();
        mData = gson.fromJson(json, type);
        
        if(mData == null || mData.data == null)
        {
            throw new JSONException("SearchByPattern gson parse result is empty or null exception ");
        }
        
        if (mData.data.isEmpty())
        {
            throw new DataEmptyException("SearchByPattern gson parse result is empty or null exception ");
        }
    }

    @Override
    public Object getData()
    {
        return mData;
    }

    @Override
    public Class< ? > getDataClass()
    {
        return SearchByPattern.class;
    }
}
