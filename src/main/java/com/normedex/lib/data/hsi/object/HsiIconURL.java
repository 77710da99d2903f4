/*
 * Wraps one image URL in tv, taken from a plain string or from a JSON object's tv entry, which is
 * empty when absent.
 */
package com.normedex.lib.data.hsi.object;

import org.json.JSONException;
import org.json.JSONObject;

public class HsiIconURL {
    public String tv = "";
    public HsiIconURL(){

    }
    public HsiIconURL(String tv){
        this.tv = tv;
    }
    public HsiIconURL(JSONObject jo)throws JSONException{

        this.tv = jo.optString("tv");
    }
}
