/*
 * Holds the load service's URL reply: asset URLs, an ads flag, a session ID, an SSAI ads URL and
 * subtitle URLs. An asset URL is picked either at random or in turn by rotating the list in place.
 * Setters let callers replace the list or the ads flag after parsing.
 */
package com.normedex.mobile.gp4.libsssv2.loadservice.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

public class LoadServiceURLsDTO implements Serializable {


    @SerializedName("AssetURLs")
    private ArrayList<String> assetUrls;

    @SerializedName("PlayAds")
    private boolean isPlayAds;

    @SerializedName("SessionId")
    private String sessionId;

    @SerializedName("SSAIAvailsAdsUrl")
    private String SSAIAvailsAdsUrl;

    @SerializedName("SubtitleURLs")
    private ArrayList<String> subtitleURLs;

    /**
     * Returns null for a missing or empty list; otherwise nextInt(size) gives an index from 0 to
     * size-1, for three URLs 0, 1 or 2. A new Random is made on every call.
     */
    public String getRandomAssetUrl() {

        if (assetUrls == null || assetUrls.isEmpty()) {
            return null;
        }

        Random random = new Random();
        return assetUrls.get(random.nextInt(assetUrls.size()));
    }

    // Returns the first URL and moves it to the end of the list.
    public String rotateAssetUrl() {

        // For [a, b, c] it returns a and leaves [b, c, a], so repeated calls cycle through every
        // URL; the list itself changes, so getAssetUrls sees the new order.
        if (assetUrls == null || assetUrls.isEmpty()) {
            return null;
        }

        String url = assetUrls.remove(0);
        assetUrls.add(url);
        return url;
    }

    public ArrayList getAssetUrls() {
        return assetUrls;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isPlayAds() {
        return isPlayAds;
    }

    public void setAssetUrls(ArrayList assetUrls) {
        this.assetUrls = assetUrls;
    }

    public void setPlayAds(boolean playAds) {
        isPlayAds = playAds;
    }

    @Override
    public String toString() {
        // Session, SSAI and subtitle fields are left out; Object's toString adds the class name
        // and hash code.
        return " isPlayAds = " + isPlayAds + ", assetUrls = " + assetUrls + ", " + super.toString();
    }
}
