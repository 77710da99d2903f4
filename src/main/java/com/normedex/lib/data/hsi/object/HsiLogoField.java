/*
 * Holds three image URLs, one each for a logo's normal, focused and expanded states.
 */
package com.normedex.lib.data.hsi.object;

import org.json.JSONException;
import org.json.JSONObject;

public class HsiLogoField {
    public String normal = "";
    public String focused = "";
    public String expanded= "";

    public HsiLogoField(){

    }
    public HsiLogoField(String normal, String focused, String expanded) {
        this.normal = normal;
        this.focused = focused;
        this.expanded = expanded;
    }
    public HsiLogoField(JSONObject jo)throws JSONException{
        // All three keys are required. getString throws JSONException if any one is missing, which
        // also fails the enclosing logo parse.
        this.normal = jo.getString("normal");
        this.focused = jo.getString("focused");
        this.expanded = jo.getString("expanded");
    }
}
