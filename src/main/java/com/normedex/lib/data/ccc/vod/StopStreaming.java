/*
 * Reads the Success flag from a stop-streaming reply's "result" object and returns this instance
 * as its data. A missing or non-boolean Success yields false, and a missing "result" throws
 * JSONException before Success is changed.
 */
package com.normedex.lib.data.ccc.vod;

import app.schedule.DataResult;

import org.json.JSONObject;

/**
 * 通知VOD Server停止回傳Streaming片段訊號
 */
public class StopStreaming extends DataResult
{
    private static final String TAG = "StopStreaming";
    
    public Boolean Success = Boolean.FALSE;

    @Override
    public void parseJson(String data) throws Exception
    {
        JSONObject jsonObjectRoot = new JSONObject(data);
        JSONObject jsonObjectResult = jsonObjectRoot.getJSONObject("result");
        boolean isSucc = jsonObjectResult.optBoolean("Success", false);
        Success = isSucc;
    }

    @Override
    public Object getData()
    {
        return this;
    }

    @Override
    public Class<?> getDataClass()
    {
        return StopStreaming.class;
    }
}
