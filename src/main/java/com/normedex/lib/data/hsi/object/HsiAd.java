/*
 * Holds one advertisement entry parsed from a JSON object: its source, whether it targets a local
 * app, an icon URL, and the package, class, action, URI and extra string pairs that describe a
 * launch target. The JSON constructor requires adSource and isLocalApp, and accepts iconURL either
 * as a plain string or as an object with a tv entry. It reads every other field leniently.
 */
package com.normedex.lib.data.hsi.object;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class HsiAd {
    public String adSource = "";
    public Boolean isLocalApp = null;
    public HsiIconURL iconURL = null;
    public String description = "";
    public String packageName = "";
    public String className = "";
    public String action = "";
    public String uri = "";
    public HashMap<String, String> extraList = new HashMap<String, String>();

    public HsiAd(){
        // The no-argument form gives iconURL an empty holder rather than null, so iconURL.tv can
        // be read directly.
        iconURL = new HsiIconURL();
    }
    public HsiAd(String adSource, Boolean isLocalApp, String iconURL, String description, String packageName, String className, String action, String uri, HashMap<String, String> extraList) {
        this.adSource = adSource;
        this.isLocalApp = isLocalApp;
        this.iconURL = new HsiIconURL(iconURL);
        this.description = description;
        this.packageName = packageName;
        this.className = className;
        this.action = action;
        this.uri = uri;
        // The map is stored by reference, so later changes the caller makes to it show through
        // this object.
        this.extraList = extraList;

    }
    public HsiAd(JSONObject jo)throws JSONException{
        // getString and getBoolean throw JSONException when the key is missing, so an ad without
        // adSource or isLocalApp fails the whole parse. The optString calls below fall back to an
        // empty string instead.
        this.adSource = jo.getString("adSource");
        this.isLocalApp = jo.getBoolean("isLocalApp");
        // optJSONObject yields null both when iconURL is a string and when it is absent, so the
        // string branch also covers a missing key, giving tv an empty string.
        JSONObject iconURLJsonObject = jo.optJSONObject("iconURL");
        if(iconURLJsonObject == null){
            //是原本的string型態
            this.iconURL = new HsiIconURL(jo.optString("iconURL"));
        }else{
            this.iconURL = new HsiIconURL(iconURLJsonObject);
        }
        this.description = jo.optString("description");
        this.packageName = jo.optString("packageName");
        this.action = jo.optString("action");
        this.uri = jo.optString("uri");
        this.className = jo.optString("className");
        // Without an extraList object the field keeps its initial empty map. With one, each value
        // is copied as a string through optString, so a number 5 becomes "5".
        JSONObject extraListJsonObject = jo.optJSONObject("extraList");
        if(extraListJsonObject != null){
            HashMap<String, String> extra = new HashMap<String, String>();
            Iterator<?> keys = extraListJsonObject.keys();

            while( keys.hasNext() ){
                String key = (String)keys.next();
                String value = extraListJsonObject.optString(key);
                extra.put(key, value);
            }
            this.extraList = extra;
        }

    }
}
