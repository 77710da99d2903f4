/*
 * Describes a main-menu entry parsed from JSON. It holds an icon, the launch fields (package,
 * class, action, URI and extra string pairs), a background color string and a second image kept in
 * an icon holder. Both image fields accept either a plain string or an object with a tv entry.
 * Every key is read leniently, so a missing field does not make the JSON constructor throw. It
 * logs the raw JSON and which icon form it chose.
 */
package com.normedex.lib.data.hsi.object;

import com.normedex.lib.utils.Log;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class HsiMainMenu {

    private static final String TAG = "HsiMainMenu";

    public HsiIconURL iconURL = null;
    public String description = "";
    public String packageName = "";
    public String action = "";
    public String uri = "";
    public String className = "";
    public String backgroundColor = "";
    public HsiIconURL outOfBoundsEffectImageURL = null;

    /**
     * Null unless extraList is present as an object in the JSON or passed in.
     */
    public HashMap<String, String> extraList = null;

    /**
     * Both image holders are created so that their tv fields read as empty strings, instead of
     * being reached through a null holder.
     */
    public HsiMainMenu(){
        this.iconURL = new HsiIconURL();
        this.outOfBoundsEffectImageURL = new HsiIconURL();

    }
    /**
     * The two strings after extraList are backgroundColor and then the second image URL, in that
     * order. Each plain URL string is wrapped in a new holder.
     */
    public HsiMainMenu(String iconURL, String description, String packageName, String className, String action, String uri, HashMap<String, String> extraList, String backgroundColor, String outOfBoundsEffectImageURL) {
        this.iconURL = new HsiIconURL(iconURL);
        this.description = description;
        this.packageName = packageName;
        this.className = className;
        this.action = action;
        this.uri = uri;
        this.extraList = extraList;

        this.backgroundColor = backgroundColor;
        this.outOfBoundsEffectImageURL = new HsiIconURL(outOfBoundsEffectImageURL);
    }
    public HsiMainMenu(JSONObject jo)throws JSONException{
        // The whole incoming object is logged before parsing, including any keys not read here.
        Log.debug(TAG, "HsiMainMenu hsiMainMenu : " + jo);
        JSONObject iconURLJsonObject = jo.optJSONObject("iconURL");
        // Null covers both a string value and an absent key. An absent key gives tv an empty
        // string.
        if(iconURLJsonObject == null){
            //iconURL是string型態，只有tv這個欄位
            this.iconURL = new HsiIconURL(jo.optString("iconURL"));

            Log.debug(TAG, "HsiMainMenuoptJSONObject = NULL --> iconURL = " + this.iconURL.tv);
        }else {
            this.iconURL = new HsiIconURL(iconURLJsonObject);
            Log.debug(TAG, "HsiMainMenu iconURL = " + this.iconURL.tv);
        }
        this.description = jo.optString("description");
        this.packageName = jo.optString("packageName");
        this.action = jo.optString("action");
        this.uri = jo.optString("uri");
        this.className = jo.optString("className");
        JSONObject extraListJsonObject = jo.optJSONObject("extraList");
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

        // Kept as a raw string with no color parsing here, so a value such as "#FF0000" is stored
        // verbatim.
        this.backgroundColor = jo.optString("backgroundColor");

        JSONObject outOfBoundsEffectImageURLJsonObject = jo.optJSONObject("outOfBoundsEffectImageURL");
        // This follows the same two-form rule as iconURL: {"tv":"x.png"} and "x.png" both end up
        // as tv = "x.png".
        if(outOfBoundsEffectImageURLJsonObject == null){
            //string型態，只有tv這個欄位
            this.outOfBoundsEffectImageURL = new HsiIconURL(jo.optString("outOfBoundsEffectImageURL"));

        }else {
            this.outOfBoundsEffectImageURL = new HsiIconURL(outOfBoundsEffectImageURLJsonObject);
        }
    }
}
