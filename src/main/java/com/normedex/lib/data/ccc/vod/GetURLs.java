/*
 * Parses the playback URLs for a requested asset and serves them one at a time. parseJson builds a
 * URLsNoAuth by hand from the "result" object. getAssetUrl then rotates through the asset URLs on
 * each call, and getSubtitleUrl picks the subtitle at the same position. getData returns this
 * instance itself rather than a separate parsed copy.
 */
package com.normedex.lib.data.ccc.vod;

import app.schedule.DataResult;

import com.normedex.lib.data.ccc.vod.object.URLsNoAuth;
import com.normedex.lib.data.exception.DataEmptyException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetURLs extends DataResult {
    private static final String TAG = "GetURLs";

    public URLsNoAuth urlsNoAuth = null;
    /**
     * Position shared by getAssetUrl and getSubtitleUrl; parseJson does not reset it.
     */
    private int assetIndex = 0;
    public String userRequestAssetId;

    public GetURLs(String userRequestAssetId) {
        this.userRequestAssetId = userRequestAssetId;
    }

    public String getAssetUrl() {
        String url = "";
        if (urlsNoAuth != null && urlsNoAuth.AssetURLs != null && urlsNoAuth.AssetURLs.size() != 0) {
            // The index moves forward before each read and wraps to 0 after the last entry. With
            // three URLs and the index at 0, successive calls return entries 1, 2, 0, 1. A
            // one-element list always returns entry 0, and an empty or missing list returns "".
            if (assetIndex == urlsNoAuth.AssetURLs.size() - 1) {
                assetIndex = 0;
            } else {
                assetIndex++;
            }
            url = urlsNoAuth.AssetURLs.get(assetIndex);
        }
        return url;
    }

    public String getSessionId() {
        if (urlsNoAuth == null) {
            return "";
        }
        return urlsNoAuth.SessionId;
    }

    public String getSubtitleUrl() {
        String url = "";
        if (urlsNoAuth != null && urlsNoAuth.SubtitleURLs != null && urlsNoAuth.SubtitleURLs.size() != 0) {
            // Uses the index set by the latest getAssetUrl call; if there are too few subtitles
            // for that index, the first subtitle is used instead.
            if (assetIndex < urlsNoAuth.SubtitleURLs.size()) {
                url = urlsNoAuth.SubtitleURLs.get(assetIndex);
            } else {
                try {
                    url = urlsNoAuth.SubtitleURLs.get(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return url;
    }

    @Override
    public void parseJson(String json) throws JSONException, NullPointerException, DataEmptyException {
        JSONObject jsonObject = new JSONObject(json);
        jsonObject = jsonObject.getJSONObject("result");

        JSONArray assetURLsJSONArray = jsonObject.optJSONArray("AssetURLs");
        JSONArray subtitleURLsJSONArray = jsonObject.optJSONArray("SubtitleURLs");

        urlsNoAuth = new URLsNoAuth();
        urlsNoAuth.AssetURLs = new ArrayList<String>();
        urlsNoAuth.SubtitleURLs = new ArrayList<String>();
        // Asset URLs are required: a missing or non-array key is an error. An empty array is
        // accepted and leaves getAssetUrl returning "".
        if (assetURLsJSONArray == null) {
            throw new DataEmptyException(" assetURLsJSONArray is null");
        }
        for (int i = 0; i < assetURLsJSONArray.length(); i++) {
            String url = assetURLsJSONArray.optString(i);
            urlsNoAuth.AssetURLs.add(url);
        }
        if (subtitleURLsJSONArray != null) {
            for (int i = 0; i < subtitleURLsJSONArray.length(); i++) {
                String url = subtitleURLsJSONArray.optString(i);
                urlsNoAuth.SubtitleURLs.add(url);
            }
        }
        // Missing keys fall back to defaults: PlayAds becomes false and SessionId becomes "".
        urlsNoAuth.PlayAds = jsonObject.optBoolean("PlayAds");
        urlsNoAuth.SessionId = jsonObject.optString("SessionId");
    }

    @Override
    public Object getData() {
        return this;
    }

    @Override
    public Class<?> getDataClass() {
        return GetURLs.class;
    }
}
