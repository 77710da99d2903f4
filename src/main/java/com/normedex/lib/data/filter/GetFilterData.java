/*
 * Parses a filter response with Jackson into a map from each top-level JSON key to its list of
 * FilterRow entries, kept in the public mGetFilterData field. The field stays null until parseJson
 * runs. getData returns this object itself rather than the map.
 */
package com.normedex.lib.data.filter;

import app.schedule.DataResult;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.normedex.lib.data.filter.object.FilterRow;
import com.normedex.lib.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class GetFilterData extends DataResult {
    private static final String TAG = "GetFilterData";

    public HashMap<String, ArrayList<FilterRow>> mGetFilterData = null;

    public GetFilterData() {
    }

    @Override
    public void parseJson(String clearJson) throws Exception {
        Log.info("parseJson", "GetFilterData start");

        ObjectMapper objectMapper = new ObjectMapper();
        // Keys in a row that FilterRow has no field for are skipped instead of failing the whole
        // parse.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        this.mGetFilterData = objectMapper.readValue(clearJson, new TypeReference<HashMap<String, ArrayList<FilterRow>>>() {
        });
        Log.info("parseJson", "GetFilterData check json obj done");

        Log.info("parseJson", "GetFilterData end");
    }

    @Override
    public Object getData() {
        return this;
    }

    @Override
    public Class<?> getDataClass() {
        return GetFilterData.class;
    }

}
