/*
 * Holds the launch target of a tab (package, action, URI and class name) plus an Intent slot that
 * none of these constructors fill.
 */
package com.normedex.lib.data.hsi.object;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class HsiTabInfo {
    public String packageName = "";
    public String action = "";
    public String uri = "";
    public String className = "";
    public Intent backupIntent = null;

    public HsiTabInfo(){

    }
    public HsiTabInfo(String packageName, String action, String uri, String className) {
        this.packageName = packageName;
        this.action = action;
        this.uri = uri;
        this.className = className;
    }
    public HsiTabInfo(JSONObject jo)throws JSONException{
        // All four keys are required. A missing one throws JSONException, which the tab parser
        // lets propagate.
        this.packageName = jo.getString("packageName");
        this.action = jo.getString("action");
        this.uri = jo.getString("uri");
        this.className = jo.getString("className");
    }
}
