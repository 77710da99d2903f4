/*
 * Parses a menu response with Jackson instead of Gson. The whole envelope is read into a
 * GetMenuRpc, and its result becomes mData, which getData returns. The nested GetMenuResultData
 * holds the menu items.
 */
package com.normedex.lib.data.ccc.vod;

import app.schedule.DataResult;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.normedex.lib.data.ccc.vod.JsonRpc.GetMenuRpc;
import com.normedex.lib.data.ccc.vod.object.GetMenuResultData;
import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.utils.Log;

public class GetMenu extends DataResult {
    private static final String TAG = "GetMenu";
    private GetMenu mData = null;

    public String data_version = "";
    public GetMenuResultData data = null;

    @Override
    public void parseJson(String json) throws Exception {
        Log.info("parseJson", "GetMenu start");
        ObjectMapper objectMapper = new ObjectMapper();
        // Turning off FAIL_ON_UNKNOWN_PROPERTIES lets extra keys from the server pass instead of
        // aborting the whole parse.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        GetMenuRpc getMenuRpc = objectMapper.readValue(json, GetMenuRpc.class);
        Log.info("parseJson", "GetMenu check json obj done");
        mData = getMenuRpc.result;
        // Any missing level, or an item list with zero entries, is treated as empty data.
        if (mData == null || mData.data == null || mData.data.items == null || mData.data.items.isEmpty())
            throw new DataEmptyException("GetMenu gson parse result is empty or null exception ");
        else {
            // The version is copied down so code that holds only the nested GetMenuResultData
            // still sees it.
            mData.data.data_version = mData.data_version;
            Log.info("parseJson", "GetMenu end");
        }
    }

    @Override
    public Object getData() {
        return mData;
    }

    @Override
    public Class<?> getDataClass() {
        return GetMenu.class;
    }
}
