/*
 * Keeps the deadline response body unparsed: parseJson stores the raw string in result and logs
 * it, and getData returns this object so callers interpret that text themselves.
 */
package com.normedex.lib.data.purchase;

import app.schedule.DataResult;

import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.utils.Log;

import org.json.JSONException;

public class GetDeadLine extends DataResult
{
    private static final String TAG = "Purchase (GetDeadLine)";

    public String result = "";
    public String id = "";
    
    @Override
    public void parseJson(String json) throws JSONException, NullPointerException, DataEmptyException
    {
        // No JSON parsing happens, so this method throws none of its declared exceptions and
        // accepts any text.
        result  = json;
        Log.debug(TAG, TAG + " json = " + " " + json);
    }

    @Override
    public Object getData()
    {
        return this;
    }

    @Override
    public Class<?> getDataClass()
    {
        return GetDeadLine.class;
    }
}
