/*
 * Parses a single project configuration into a Configure kept in the configure field, either from
 * a file path with Jackson or from JSON text with Gson. Either parser then builds a new instance
 * in mData whose entities list holds exactly one Entity pointing at that Configure. Consumers of
 * getData therefore see a list shape even for one project. A null parse result throws before mData
 * is reassigned, so any earlier mData stays in place.
 */
package com.normedex.lib.data.config;

import app.schedule.DataResult;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normedex.lib.data.config.object.Configure;
import com.normedex.lib.data.config.object.Entity;
import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.utils.Log;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GetProjectConfig extends DataResult {

    private static final String TAG = "GetProjectConfig";

    public Configure configure;

    private GetProjectConfig mData;

    public ArrayList<Entity> entities;

    /**
     * Takes a file path, and unknown keys in the file are ignored.
     */
    public void parseJackson(String result) throws Exception {
        Log.info(TAG, "parseJackson start");
        ObjectMapper mapper1 = new ObjectMapper();
        mapper1.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        configure = mapper1.readValue(new File(result), new TypeReference<Configure>() {
        });
        Log.info(TAG, "parseJackson end");
        if (configure == null)
            throw new JSONException(TAG + " mData.data Jackson parse result is empty or null exception ");


        // Wrap the single configure into a one-entity result
        mData = new GetProjectConfig();
        mData.entities = new ArrayList<Entity>();
        Entity entity = new Entity();
        // The wrapper's own configure field stays null. The parsed object is reached through
        // entities.get(0).configure, or through this instance's configure field.
        entity.projectNum = configure.projectNum;
        entity.configure = configure;
        mData.entities.add(entity);
    }

    @Override
    public void parseJson(String result) throws Exception {
        JSONObject json = new JSONObject(result);

        Gson gson = new Gson();
        // The same one-entity wrapping as in parseJackson follows, so both parsers leave mData in
        // the same shape.
        configure = gson.fromJson(json.toString(), new TypeToken<Configure>() {
        }.getType());
        if (configure == null)
            throw new DataEmptyException(TAG + " gson parse result is empty or null exception ");


        // Wrap the single configure into a one-entity result
        mData = new GetProjectConfig();
        mData.entities = new ArrayList<Entity>();
        Entity entity = new Entity();
        entity.projectNum = configure.projectNum;
        entity.configure = configure;
        mData.entities.add(entity);

    }

    @Override
    public Object getData() {
        return mData;
    }

    @Override
    public Class<?> getDataClass() {
        return GetProjectConfig.class;
    }

}
