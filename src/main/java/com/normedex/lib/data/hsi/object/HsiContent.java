/*
 * Parses the content block of a tab: a layout number, a category label, and two lists built by
 * handing each array element to the ad parser and the app parser. Both lists are created in either
 * constructor, so they are empty rather than null when the arrays are absent.
 */
package com.normedex.lib.data.hsi.object;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HsiContent {
    /**
     * Starts at 1 only in the no-argument constructor. The JSON constructor uses optInt, which
     * gives 0 when layoutType is missing.
     */
    public Integer layoutType = 1;
    public String appCategory = "";
    public ArrayList<HsiApp> appList = null;
    public ArrayList<HsiAd> adList = null;

    public HsiContent(){
        this.appList = new ArrayList<HsiApp>();
        this.adList = new ArrayList<HsiAd>();
    }

    public HsiContent(JSONObject jo)throws JSONException{
        this.layoutType = jo.optInt("layoutType");
        this.appCategory = jo.optString("appCategory");
        this.adList = new ArrayList<HsiAd>();
        this.appList = new ArrayList<HsiApp>();
        JSONArray jaAd = jo.optJSONArray("adList");
        // A missing or empty adList leaves adList as an empty list.
        if(jaAd == null || jaAd.length() == 0){

        }else {
            for(int i = 0, size = jaAd.length(); i< size; i++)
            {
                JSONObject jsonObject = jaAd.optJSONObject(i);
                // Elements that are not objects, such as a bare string, are skipped. A malformed
                // ad object instead throws, which aborts the whole content parse.
                if(jsonObject != null){
                    HsiAd hsiAd = new HsiAd(jsonObject);
                    this.adList.add(hsiAd);
                }
            }
        }
        JSONArray jaApp = jo.optJSONArray("appList");
        if(jaApp == null || jaApp.length() == 0){
            //appList是空的

        }else {

            //app list是有內容的
            for(int i = 0, size = jaApp.length(); i< size; i++)
            {
                JSONObject jsonObject = jaApp.optJSONObject(i);
                // The same rule applies to apps: non-objects are skipped, and an app without
                // isLocalApp throws out of this constructor.
                if(jsonObject != null){
                    HsiApp hsiApp = new HsiApp(jsonObject);
                    this.appList.add(hsiApp);
                }
            }
        }
    }
}
