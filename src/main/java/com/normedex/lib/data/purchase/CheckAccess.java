/*
 * Parses an access-check response whose top-level "result" is a boolean and packages that flag,
 * together with the caller-supplied asset_id, into an AccessMap. getData returns the object
 * itself, so after parseJson succeeds the caller reads result and accessMap directly.
 */
package com.normedex.lib.data.purchase;

import app.schedule.DataResult;

import com.normedex.lib.data.ccc.vod.object.AccessMap;
import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.utils.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckAccess extends DataResult
{
    private static final String TAG = "CheckAccess";
    
    /**
     * Must be set before parseJson, which pairs it with the parsed flag; if it is left unset, the
     * map entry gets the default empty id.
     */
    public String asset_id = "";
    public Boolean result = null;
    public AccessMap accessMap = null;
    
    @Override
    public Object getData()
    {
        return this;
    }

    @Override
    public Class<?> getDataClass()
    {
        return CheckAccess.class;
    }

    @Override
    public void parseJson(String json) throws JSONException, NullPointerException, DataEmptyException
    {
        JSONObject jsonObj = new JSONObject(json);
        // getBoolean throws JSONException when the key is absent or its value is not a boolean, so
        // a malformed response fails here before any map is built.
        result = jsonObj.getBoolean("result");
        if (result == null)
        {
            throw new DataEmptyException(" result is empty or null :" + result);
        }        
        accessMap = new AccessMap();
        // The two single-element lists are parallel: index 0 of each holds the asset id and its
        // flag.
        ArrayList<String> assetIdList = new ArrayList<String>();
        assetIdList.add(asset_id);
        ArrayList<Boolean> resultList = new ArrayList<Boolean>();
        resultList.add(result);
        Log.info(TAG, TAG + " mData.asset_id : " + asset_id + ", mData.result : " + result);
        accessMap.setAccessInfo(assetIdList, resultList);
    }
}
