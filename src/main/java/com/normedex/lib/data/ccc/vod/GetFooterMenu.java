/*
 * Turns a footer-menu response into a list of FooterMenu entries. parseJson takes the "result"
 * object out of the envelope, has Gson fill a fresh GetFooterMenu from it, and keeps that instance
 * in mData. getData hands this inner instance to callers; the outer one only acts as the parser.
 */
package com.normedex.lib.data.ccc.vod;

import app.schedule.DataResult;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normedex.lib.data.ccc.vod.object.FooterMenu;
import com.normedex.lib.data.exception.DataEmptyException;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class GetFooterMenu extends DataResult {
    private static final String TAG = "GetFooterMenu";

    private GetFooterMenu mData = null;

    public String data_version = "";
    public ArrayList<FooterMenu> data = null;

    @Override
    public void parseJson(String json) throws Exception {
        JSONObject jsonObject = new JSONObject(json);

        //check result is null
        jsonObject = jsonObject.getJSONObject("result");
        if (jsonObject == null)
            throw new DataEmptyException("GetFooterMenu json result is empty or null exception :" + jsonObject);

        // Gson maps the result keys onto the public fields data_version and data by name, so a
        // result without a "data" key leaves data null.
        String resultJsonStr = jsonObject.toString();
        Gson gson = new Gson();
        Type jsonType = new TypeToken<GetFooterMenu>() {
        }.getType();
        mData = gson.fromJson(resultJsonStr, jsonType);


        // Only a missing list is rejected here; an empty footer list is accepted.
        if (mData == null || mData.data == null)
            throw new DataEmptyException("GetFooterMenu gson parse result is empty or null exception ");
    }

    @Override
    public Object getData() {
        return mData;
    }

    @Override
    public Class<?> getDataClass() {
        return GetFooterMenu.class;
    }

}
