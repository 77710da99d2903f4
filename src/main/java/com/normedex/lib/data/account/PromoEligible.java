/*
 * Reads the boolean "Eligible" from a reply's "result" object and exposes it through this same
 * object, which getData returns.
 */
package com.normedex.lib.data.account;

import android.util.Log;

import app.schedule.DataResult;

import org.json.JSONObject;

public class PromoEligible extends DataResult {
    private final String TAG = PromoEligible.class.getSimpleName();
    public Boolean Eligible = false;

    @Override
    public void parseJson(String response) throws Exception {
        JSONObject result = new JSONObject(response)
                .getJSONObject("result");
        // getBoolean throws JSONException when the key is missing or cannot be read as a boolean,
        // which leaves Eligible at its default of false.
        this.Eligible = result.getBoolean("Eligible");
        Log.d(TAG,TAG + " Eligible : " + Eligible);
    }

    @Override
    public Object getData() {
        return this;
    }

    @Override
    public Class<?> getDataClass() {
        return PromoEligible.class;
    }
}
