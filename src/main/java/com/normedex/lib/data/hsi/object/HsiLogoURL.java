/*
 * Pairs the zh and en logo image sets, parsing each as a logo field object.
 */
package com.normedex.lib.data.hsi.object;

import org.json.JSONException;
import org.json.JSONObject;

public class HsiLogoURL {
    public HsiLogoField zh = null;
    public HsiLogoField en = null;

    public HsiLogoURL(){
        zh = new HsiLogoField();
        en = new HsiLogoField();
        
    }
    public HsiLogoURL(JSONObject jo)throws JSONException{
        // Both keys must hold objects, because getJSONObject throws otherwise. A logo with only
        // one of them therefore fails.
        JSONObject zhJo = jo.getJSONObject("zh");
        JSONObject enJo = jo.getJSONObject("en");
        this.zh =new HsiLogoField(zhJo);
        this.en =new HsiLogoField(enJo);
    }
}
