/*
 * Holds one app shortcut parsed from JSON, with the same launch fields as an ad but with the icon
 * kept as a bare URL string rather than a holder object. The JSON constructor requires isLocalApp
 * and reads the rest leniently, logging which icon form it used.
 */
package com.normedex.lib.data.hsi.object;

import com.normedex.lib.utils.Log;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class HsiApp {

    private static final String TAG = "HsiApp";

    public Boolean isLocalApp = null;
    public String iconURL = "";
    public String description = "";
    public String packageName = "";
    public String className = "";
    public String action = "";
    public String uri = "";

    /**
     * Stays null unless an extraList object is present in the JSON or passed to the constructor,
     * so readers must check it before use.
     */
    public HashMap<String, String> extraList = null;

    public HsiApp(){

    }

    public HsiApp(Boolean isLocalApp, String iconURL, String description, String packageName, String className, String action, String uri, HashMap<String, String> extraList) {
        this.isLocalApp = isLocalApp;
        this.iconURL = iconURL;
        this.description = description;
        this.packageName = packageName;
        this.className = className;
        this.action = action;
        this.uri = uri;
        this.extraList = extraList;
    }
    public HsiApp(JSONObject jo)throws JSONException {
        // Only this key is required: a missing isLocalApp throws JSONException out of the
        // constructor, and through the content parser that builds the app list.
        this.isLocalApp = jo.getBoolean("isLocalApp");

        JSONObject iconURLJsonObject = jo.optJSONObject("iconURL");
        // A string iconURL is used as is, and an object form is flattened to its tv entry, so
        // {"tv":"a.png"} yields "a.png". An absent key takes the string branch and gives an empty
        // string.
        if(iconURLJsonObject == null){
            this.iconURL = jo.optString("iconURL");
            Log.debug(TAG, "HsiApp iconURL = optString(iconURL) = " + this.iconURL);
        }else {
            this.iconURL = iconURLJsonObject.optString("tv");
            Log.debug(TAG, "HsiApp iconURL = iconURLJsonObject.optString(tv) = " + this.iconURL);
        }

        this.description = jo.optString("description");
        this.packageName = jo.optString("packageName");
        this.action = jo.optString("action");
        this.uri = jo.optString("uri");
        this.className = jo.optString("className");
        JSONObject extraListJsonObject = jo.optJSONObject("extraList");
        // Each entry is copied as a string, and the HashMap keeps no order of the JSON keys.
        if(extraListJsonObject != null){
            HashMap<String, String>  extra = new  HashMap<String, String>();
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
