/*
 * Parses a main menu response into a MainMenu held in result: banner version, brand, model,
 * optional color key actions, and a list of items, each with color keys, an item intent and
 * content made of layout, banner and ads. The build helpers share one pattern: they fill the
 * instance passed in and return it, or return null when the JSON object is absent, so the caller's
 * field becomes null. Only the result object is required; keys read through opt getters fall back
 * to empty strings, false or null.
 */
package com.normedex.lib.data.hsi;

import app.schedule.DataResult;

import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.data.hsi.object.HsiAd;
import com.normedex.lib.data.hsi.object.HsiIconURL;
import com.normedex.lib.data.hsi.object.MainMenu;
import com.normedex.lib.data.hsi.object.MainMenuColorKeys;
import com.normedex.lib.data.hsi.object.MainMenuIntent;
import com.normedex.lib.data.hsi.object.MainMenuItem;
import com.normedex.lib.utils.Log;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMainMenu extends DataResult {
    private static final String TAG = "GetMainMenu";

    public String json = "";

    public MainMenu result = null;

    public GetMainMenu() {
    }

    /**
     * Copies every key of an extra list object into a string map, converting non-string values to
     * their string form, so {"count":2} maps count to "2"; each pair is logged at info level. A
     * missing object yields null, not an empty map.
     */
    private HashMap<String, String> buildExtraList(JSONObject extraListJson) {
        if (extraListJson == null) {
            return null;
        }

        HashMap<String, String> extraList = new HashMap<String, String>();

        Iterator<String> iterator = extraListJson.keys();
        String key;
        String value;
        while (iterator.hasNext()) {
            key = iterator.next();
            value = extraListJson.optString(key);
            Log.info(TAG, TAG + " buildExtraList : key : " + key);
            Log.info(TAG, TAG + " buildExtraList : value : " + value);

            extraList.put(key, value);
        }

        return extraList;
    }

    /**
     * Fills the given HsiAd in place; missing strings become empty and isLocalApp false, while
     * iconURL and extraList become null when their objects are absent.
     */
    private HsiAd buildHsiAd(HsiAd hsiAd, JSONObject adJson) {
        if (adJson == null) {
            Log.error(TAG, TAG + " buildHsiAd fail adJson = null");
            return null;
        }

        hsiAd.action = adJson.optString("action");
        hsiAd.adSource = adJson.optString("adSource");
        hsiAd.className = adJson.optString("className");
        hsiAd.description = adJson.optString("description");
        hsiAd.iconURL = buildHsiIconURL(hsiAd.iconURL, adJson.optJSONObject("iconURL"));
        hsiAd.isLocalApp = adJson.optBoolean("isLocalApp");
        hsiAd.packageName = adJson.optString("packageName");
        hsiAd.uri = adJson.optString("uri");
        hsiAd.extraList = buildExtraList(adJson.optJSONObject("extraList"));

        return hsiAd;
    }

    /**
     * Reads only the tv key into the given HsiIconURL.
     */
    private HsiIconURL buildHsiIconURL(HsiIconURL hsiIconURL, JSONObject hsiIconURLJson) {
        if (hsiIconURLJson == null) {
            return null;
        }
        hsiIconURL.tv = hsiIconURLJson.optString("tv");
        return hsiIconURL;
    }

    /**
     * Each of the four colors is built independently, so a missing color becomes null while the
     * others are still set.
     */
    private MainMenuColorKeys buildMainMenuColorKeys(MainMenuColorKeys colorKeys, JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        JSONObject redIntent = jsonObject.optJSONObject("red");
        colorKeys.red = buildMainMenuIntent(colorKeys.red, redIntent);

        JSONObject blueIntent = jsonObject.optJSONObject("blue");
        colorKeys.blue = buildMainMenuIntent(colorKeys.blue, blueIntent);

        JSONObject greenIntent = jsonObject.optJSONObject("green");
        colorKeys.green = buildMainMenuIntent(colorKeys.green, greenIntent);

        JSONObject yellowIntent = jsonObject.optJSONObject("yellow");
        colorKeys.yellow = buildMainMenuIntent(colorKeys.yellow, yellowIntent);

        return colorKeys;
    }

    /**
     * Every string defaults to empty when its key is missing, so only extraList, or the whole
     * intent when its object is absent, can come out null.
     */
    private MainMenuIntent buildMainMenuIntent(MainMenuIntent mainMenuIntent, JSONObject mainMenuIntentJson) {
        if (mainMenuIntentJson == null) {
            return null;
        }

        mainMenuIntent.title = mainMenuIntentJson.optString("title");
        mainMenuIntent.action = mainMenuIntentJson.optString("action");
        mainMenuIntent.className = mainMenuIntentJson.optString("className");
        mainMenuIntent.packageName = mainMenuIntentJson.optString("packageName");
        mainMenuIntent.uri = mainMenuIntentJson.optString("uri");
        mainMenuIntent.extraList = buildExtraList(mainMenuIntentJson.optJSONObject("extraList"));

        return mainMenuIntent;
    }

    @Override
    public void parseJson(String clearJson) throws JSONException, NullPointerException, DataEmptyException, UnsupportedEncodingException {
        // A new MainMenu replaces any earlier result, so calling parseJson twice does not append
        // to the items from the first call.
        this.result = new MainMenu();

        JSONObject root = new JSONObject(clearJson);
        // getJSONObject throws JSONException when result is missing or not an object, before any
        // menu fields are copied.
        JSONObject result = root.getJSONObject("result");

        this.result.bannerVersion = result.optString("bannerVersion");
        this.result.brand = result.optString("brand");
        this.result.model = result.optString("model");
        // The current colorKeys instance is filled in place, or replaced by null when the response
        // has no colorKeys object.
        this.result.colorKeys = buildMainMenuColorKeys(this.result.colorKeys, result.optJSONObject("colorKeys"));

        JSONArray resultItems = result.optJSONArray("items");
        JSONObject itemJSON;
        JSONObject content;
        JSONArray adListArray;
        JSONObject adListJSON;
        HsiAd hsiAd;
        // Each item's "content" is read with an opt* getter but used without a null check, so a
        // missing one raises NullPointerException; a result without "items" gives an empty menu,
        // and an item without "adList" is kept with no ads.
        for (int i = 0; resultItems != null && i < resultItems.length(); i++) {
            itemJSON = resultItems.optJSONObject(i);
            // Each element gets a fresh MainMenuItem whose nested colorKeys and itemInfo are
            // filled in place, or set to null when absent.
            MainMenuItem mainMenuItem = new MainMenuItem();

            mainMenuItem.appKey = itemJSON.optString("appKey");
            mainMenuItem.childKey = itemJSON.optString("childKey");
            mainMenuItem.title = itemJSON.optString("title");
            mainMenuItem.colorKeys = buildMainMenuColorKeys(mainMenuItem.colorKeys, itemJSON.optJSONObject("colorKeys"));
            mainMenuItem.itemInfo = buildMainMenuIntent(mainMenuItem.itemInfo, itemJSON.optJSONObject("itemInfo"));

            content = itemJSON.optJSONObject("content");
            mainMenuItem.content.layoutType = content.optString("layoutType");
            mainMenuItem.content.banner = content.optString("banner");

            adListArray = content.optJSONArray("adList");
            for (int j = 0; adListArray != null && j < adListArray.length(); j++) {
                adListJSON = adListArray.optJSONObject(j);
                hsiAd = new HsiAd();

                // buildHsiAd returns null for an element that isn't an object, and that null is
                // still added, so adList keeps one entry per array element.
                hsiAd = buildHsiAd(hsiAd, adListJSON);
                mainMenuItem.content.adList.add(hsiAd);
            }

            // Items keep the order of the JSON array.
            this.result.items.add(mainMenuItem);
        }

    }

    /**
     * Returns this object, so callers read the parsed menu from its result field.
     */
    @Override
    public Object getData() {
        return this;
    }

    @Override
    public Class<?> getDataClass() {
        return GetMainMenu.class;
    }
}
