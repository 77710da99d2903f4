/*
 * Reads an auto-test configuration into a fresh instance of this class, whose test_items list
 * holds the parsed entries, and keeps that instance in mData for getData. parseJackson reads from
 * a file path, while parseJson reads JSON text. Each throws when parsing yields null. getDataClass
 * lets a caller holding only the base type tell which result it got.
 */
package com.normedex.lib.data.config;

import app.schedule.DataResult;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normedex.lib.data.config.object.TestItems;
import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.utils.Log;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAutoTestConfig extends DataResult {

    private static final String TAG = "GetAutoTestConfig";

    public ArrayList<TestItems> test_items;

    private GetAutoTestConfig mData;

    /**
     * The argument is a path to a file, not JSON text. Unknown keys in the file are skipped rather
     * than failing the read.
     */
    public void parseJackson(String result) throws Exception {
        Log.info(TAG, "parseJackson start");
        ObjectMapper mapper1 = new ObjectMapper();
        mapper1.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mData = mapper1.readValue(new File(result), new TypeReference<GetAutoTestConfig>() {
        });
        Log.info(TAG, "parseJackson end");
        if (mData == null)
            throw new JSONException(TAG + " mData.data Jackson parse result is empty or null exception ");
    }

    @Override
    public void parseJson(String result) throws Exception {
        // Building a JSONObject first rejects text that is not a JSON object before Gson ever sees
        // it.
        JSONObject json = new JSONObject(result);

        Gson gson = new Gson();
        mData = gson.fromJson(json.toString(), new TypeToken<GetAutoTestConfig>() {
        }.getType());
        if (mData == null)
            throw new DataEmptyException(TAG + " gson parse result is empty or null exception ");
    }

    @Override
    public Object getData() {
        return mData;
    }

    @Override
    public Class<?> getDataClass() {
        return GetAutoTestConfig.class;
    }

}
