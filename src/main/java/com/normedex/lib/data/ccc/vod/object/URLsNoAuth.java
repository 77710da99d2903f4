package com.normedex.lib.data.ccc.vod.object;

import java.util.ArrayList;

/**
 * Playback URLs returned without authorization; both lists stay null until filled.
 */
public class URLsNoAuth {

    public ArrayList<String> AssetURLs = null;
    public ArrayList<String> SubtitleURLs = null;
    public Boolean PlayAds = null;
    public String SessionId = "";


    public URLsNoAuth() {

    }

    // Returns the first URL and moves it to the end of the list
    public String getAssetURL() {
        // Throws if AssetURLs is null or empty, and the call changes the shared list, so
        // concurrent callers need outside locking.
        String assetUrl = AssetURLs.remove(0);
        AssetURLs.add(assetUrl);
        return assetUrl;
    }
}
