/*
 * Reads the boolean "Success" from a reply's "result" object; getData returns this object, so
 * callers read Success from it.
 */
package com.normedex.lib.data.account;

import app.schedule.DataResult;

import com.normedex.lib.utils.Log;

import org.json.JSONObject;

public class PromoUse extends DataResult {
    private static final String TAG = "PromoUse";
    /**
     * Null means no parse has succeeded yet, because a failing getBoolean throws before the
     * assignment.
     */
    public Boolean Success = null;

    @Override
    public void parseJson(String response) throws Exception {
        JSONObject result = new JSONObject(response)
                .getJSONObject("result");
        this.Success = result.getBoolean("Success");
        Log.debug(TAG,TAG + " Success : " + Success);
    }

    @Override
    public Object getData() {
        return this;
    }

    @Override
    public Class<?> getDataClass() {
        return PromoUse.class;
    }
}
