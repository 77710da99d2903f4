/*
 * Parses one launcher tab, combining a provider name, a logo, tab launch info, a clickable flag,
 * content lists and a main-menu entry. Each part is handed to its own parser.
 */
package com.normedex.lib.data.hsi.object;

import com.normedex.lib.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class HsiTab {
    public String providerName = "";
    public HsiLogoURL logoURL = null;
    public HsiTabInfo tabInfo = null;
    public Boolean cilckable = null;
    public HsiContent content = null;
    public HsiMainMenu mainMenu =null;

    /**
     * The no-argument form fills every sub-object. The JSON form leaves logoURL, tabInfo, content
     * and mainMenu null when their keys are missing.
     */
    public HsiTab(){
        logoURL = new HsiLogoURL();
        tabInfo = new HsiTabInfo();
        content = new HsiContent();
        mainMenu =  new HsiMainMenu();
    }

    public HsiTab(JSONObject jo)throws JSONException{
        this.providerName = jo.optString("providerName");
        JSONObject logoURLJo = jo.optJSONObject("logoURL");
        // A present logoURL must carry full zh and en blocks, or HsiLogoURL throws and this tab
        // fails.
        if(logoURLJo != null){
            this.logoURL = new HsiLogoURL(logoURLJo);
        }
        JSONObject tabInfoJo = jo.optJSONObject("tabInfo");
        if(tabInfoJo != null){
            this.tabInfo = new HsiTabInfo(tabInfoJo);
        }
        // The key is read with exactly this spelling, and a missing key gives false.
        this.cilckable = jo.optBoolean("cilckable", false);
        JSONObject contentJo = jo.optJSONObject("content");
        if(contentJo != null){
            this.content = new HsiContent(contentJo);
        }else{
            // Missing content is only logged, and content stays null, so callers must check it.
            Log.error("Launcher","Launcher HsiContent = null !!!!");
        }
        JSONObject mainMenuJo = jo.optJSONObject("mainMenu");
        if(mainMenuJo != null) {
            this.mainMenu = new HsiMainMenu(mainMenuJo);
        }
    }
}
