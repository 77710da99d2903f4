/*
 * Parses a content list with Gson into a nested GetLegacyContent held in mData, which getData
 * returns. A missing result list is rejected with JSONException and an empty one with
 * DataEmptyException.
 */
package com.normedex.lib.data.freevideo;

import app.schedule.DataResult;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.data.freevideo.object.FreeVideoContentData;
import com.normedex.lib.utils.Log;

import java.util.ArrayList;

import org.json.JSONException;

public class GetLegacyContent extends DataResult {
    private static final String TAG = "GetLegacyContent";

    private GetLegacyContent mData = null;

    public ArrayList<FreeVideoContentData> result = null;

    public GetLegacyContent() {
    }

    /**
     * Wraps an already built list in mData without any parsing, so getData returns it; the list is
     * not checked for null or emptiness.
     */
    public GetLegacyContent(ArrayList<FreeVideoContentData> dataList) {
        this.mData = new GetLegacyContent();
        this.mData.result = dataList;
    }

    @Override
    public void parseJson(String clearJson) throws JSONException, NullPointerException, DataEmptyException {
        // Writes the whole raw response to the debug log before parsing.
        Log.debug(TAG, TAG + " json : " + clearJson);
        Gson gson = new Gson();

        this.mData = gson.fromJson(clearJson, new TypeToken<GetLegacyContent>() {
        }.getType());

        // mData is assigned before these checks, so after either exception getData can still
        // return the copy that failed them.
        if (this.mData == null || this.mData.result == null) {
            throw new JSONException(TAG + " gson parser exception, GetLegacyCategory.mData is null");
        } else {
            if (this.mData.result.isEmpty()) {
                throw new DataEmptyException(TAG + " category is empty");
            }
        }
    }

    @Override
    public GetLegacyContent getData() {
        return this.mData;
    }

    @Override
    public Class<?> getDataClass() {
        return GetLegacyContent.class;
    }

}
