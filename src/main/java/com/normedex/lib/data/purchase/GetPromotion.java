/*
 * Extracts the promotion description from a response whose "result" member is an object, storing
 * its PROMOTION_DESC text in result for callers reading this object through getData.
 */
package com.normedex.lib.data.purchase;

import app.schedule.DataResult;

import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPromotion extends DataResult
{
    private static final String TAG = "Purchase (GetPromotion)";

    public String result = "";
    public String id = "";

    @Override
    public void parseJson(String json) throws JSONException, NullPointerException, DataEmptyException
    {
        Log.debug(TAG, TAG + " json = " + " " + json);
        JSONObject root =  new JSONObject(json);
        // optJSONObject returns null both when "result" is missing and when it is not an object,
        // e.g. {"result":"x"}, and both cases raise DataEmptyException.
        JSONObject promotion = root.optJSONObject("result");
        if (promotion == null)
        {
            throw new DataEmptyException(" result is empty or null :" + promotion);
        }
        // A missing PROMOTION_DESC key gives an empty string rather than an exception.
        result = promotion.optString("PROMOTION_DESC");
    }

    @Override
    public Object getData()
    {
        return this;
    }

    @Override
    public Class<?> getDataClass()
    {
        return GetPromotion.class;
    }
}
