/*
 * Parses a URLs reply into a URLsNoAuth holding asset and subtitle URL lists plus a PlayAds flag,
 * then hands URLs out on request. getAssetUrl advances a shared assetIndex round-robin on each
 * call, and getSubtitleUrl reads the subtitle at that same index without moving it. Call
 * getAssetUrl first to get the subtitle that pairs with the asset just returned.
 */
package com.normedex.lib.data.ccc.vod;

import app.schedule.DataResult;

import com.normedex.lib.data.ccc.vod.object.URLsNoAuth;
import com.normedex.lib.data.exception.DataEmptyException;
import com.normedex.lib.utils.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * URL 資訊
 */
public class GetURLsNoAuth extends DataResult
{
    static private final String TAG = "GetURLsNoAuth";

    public URLsNoAuth urlsNoAuth = null;
    public String userRequestAssetId = "";
    /**
     * Starts at 0 and is advanced before each read, so the first getAssetUrl call returns the
     * second URL when there are several.
     */
    private int assetIndex = 0;

    public String getAssetUrl()
    {
        if(urlsNoAuth == null || urlsNoAuth.AssetURLs == null || urlsNoAuth.AssetURLs.size() == 0)
        {
            return "";
        }

        // Wraps at the last index: with 3 URLs, successive calls return indexes 1, 2, 0, 1; with
        // one URL the index stays 0.
        if( assetIndex == urlsNoAuth.AssetURLs.size() - 1)
        {
            assetIndex = 0;
        }
        else
        {
            assetIndex++;
        }

        return urlsNoAuth.AssetURLs.get(assetIndex);
    }

    public String getSubtitleUrl()
    {
        if(urlsNoAuth == null || urlsNoAuth.SubtitleURLs == null || urlsNoAuth.SubtitleURLs.size() == 0)
        {
            return "";
        }

        // Falls back to the first subtitle when there are fewer subtitles than assets, e.g. index
        // 2 with one subtitle returns index 0.
        if(assetIndex < urlsNoAuth.SubtitleURLs.size())
        {
            return urlsNoAuth.SubtitleURLs.get(assetIndex);
        }
        else
        {
            return urlsNoAuth.SubtitleURLs.get(0);
        }
    }

    @Override
    public void parseJson(String data) throws JSONException, NullPointerException, DataEmptyException
    {
        Log.debug(TAG, "GetURLsNoAuth json : " + data);

        JSONObject jsonObjectRoot = new JSONObject(data);
        JSONObject jsonObjectResult = jsonObjectRoot.getJSONObject("result");
        JSONArray assetURLsJSONArray = jsonObjectResult.optJSONArray("AssetURLs");
        JSONArray subtitleURLsJSONArray = jsonObjectResult.optJSONArray("SubtitleURLs");

        // The fresh lists replace the previous urlsNoAuth before the AssetURLs check, so a
        // DataEmptyException leaves empty lists behind rather than the old data.
        urlsNoAuth = new URLsNoAuth();
        urlsNoAuth.AssetURLs = new ArrayList<String>();
        urlsNoAuth.SubtitleURLs = new ArrayList<String>();

        if(assetURLsJSONArray == null)
        {
            throw new DataEmptyException(" assetURLsJSONArray is null");
        }

        for(int i = 0; i < assetURLsJSONArray.length(); i++)
        {
            String tempUrl = assetURLsJSONArray.optString(i);
            urlsNoAuth.AssetURLs.add(tempUrl);
        }

        if(subtitleURLsJSONArray != null)
        {
            for(int j = 0; j < subtitleURLsJSONArray.length(); j++)
            {
                String subtitle = subtitleURLsJSONArray.optString(j);
                urlsNoAuth.SubtitleURLs.add(subtitle);
            }
        }

        urlsNoAuth.PlayAds = jsonObjectResult.optBoolean("PlayAds");
    }

    @Override
    public Object getData()
    {
        return this;
    }

    @Override
    public Class< ? > getDataClass()
    {
        return GetURLsNoAuth.class;
    }
}
