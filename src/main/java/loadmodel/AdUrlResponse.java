package loadmodel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The result of LoadService.GetURLs / GetURLsNoAuth / GetAdURLs: the stream URLs of an asset and
 * whether ads are played with it.
 */
public class AdUrlResponse {
    @SerializedName("AssetURLs")
    private ArrayList<String> assetUrls;
    @SerializedName("SubtitleURLs")
    private ArrayList<String> subtitleUrls;
    /**
     * Gson leaves this false when PlayAds is absent from the response.
     */
    @SerializedName("PlayAds")
    private boolean playAd;
    @SerializedName("SessionId")
    private String sessionId;
    @SerializedName("SSAIAvailsAdsUrl")
    private String ssaiAvailsAdsUrl;

    /**
     * Null when AssetURLs is missing from the response; getUrl handles that case.
     */
    public ArrayList<String> getAssetUrls() {
        return assetUrls;
    }

    /** The first stream URL, or "" when there is none. */
    public String getUrl() {
        return assetUrls == null || assetUrls.isEmpty() ? "" : assetUrls.get(0);
    }

    public boolean isPlayAd() {
        return playAd;
    }

    public String getSessionId() {
        return sessionId;
    }
}
