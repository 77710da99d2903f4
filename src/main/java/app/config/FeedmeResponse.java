/*
 * Gson-mapped configuration response: version and update flag, a minimum SDK with its message, a
 * general message, and three nested groups of settings. Each field takes its JSON name from
 * @SerializedName, so renaming a Java field keeps the mapping while changing an annotation value
 * breaks it.
 */
package app.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeedmeResponse implements Serializable
{
    @SerializedName("ver")
    private String version;

    /**
     * Stays false when the JSON omits the key.
     */
    @SerializedName("forceUpdate")
    private boolean forceUpdate;
    /**
     * Stays 0 when the JSON omits the key.
     */
    @SerializedName("minSdk")
    private int minSdk;
    @SerializedName("minMsg")
    private String minMsg;
    @SerializedName("msg")
    private String msg;

    /**
     * Built up front so the group getters return an object even when the JSON has no such key and
     * Gson leaves the field untouched.
     */
    @SerializedName("searchAd")
    private SearchAdConfig searchAd = new SearchAdConfig();

    @SerializedName("functions")
    private FunctionConfig functions = new FunctionConfig();

    @SerializedName("recommendRating")
    private RatingConfig recommendRating = new RatingConfig();

    public String getVer()
    {
        return version;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public int getMinSdk() {
        return minSdk;
    }

    public String getMinMsg() {
        return minMsg;
    }

    public String getMsg() {
        return msg;
    }

    public RatingConfig getRecommendRating() {
        return recommendRating;
    }

    public SearchAdConfig getSearchAd()
    {
        return searchAd;
    }

    public FunctionConfig getFunctions() {
        return functions;
    }

    /**
     * Static nested with an implicit no-arg constructor, so Gson builds it that way and the
     * defaults of 21 and 30 hold for keys the JSON omits.
     */
    public static class RatingConfig {
        @SerializedName("sessionsCount")
        private int sessionsCount = 21;
        @SerializedName("perDurationTime")
        private int perDurationTime = 30;

        public int getSessionsCount() {
            return sessionsCount;
        }

        public int getPerDurationTime() {
            return perDurationTime;
        }
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing FeedmeResponse; absent keys
     * leave its booleans false and its ints 0.
     */
    public class FunctionConfig {

        @SerializedName("is_enable_purchase_transfer")
        private boolean purchaseTransferEnabled = false;

        @SerializedName("purchase_mode")
        private int purchaseMode;

        @SerializedName("player_speed_mode_enable")
        private boolean playerSpeedModeEnabled = false;

        @SerializedName("vod_auto_play_mode_enable")
        private boolean vodAutoPlayModeEnabled = false;

        @SerializedName("local_vod_favorite")
        private int localVodFavorite;

        @SerializedName("detail_feedback")
        private int detailFeedback;

        public int getPurchaseMode() {
            return purchaseMode;
        }

        public boolean isPurchaseTransferEnabled() {
            return purchaseTransferEnabled;
        }

        public boolean isPlayerSpeedModeEnabled() {
            return playerSpeedModeEnabled;
        }

        public boolean isVodAutoPlayModeEnabled() {
            return vodAutoPlayModeEnabled;
        }

        public int getLocalVodFavorite() {
            return localVodFavorite;
        }

        public int getDetailFeedback() {
            return detailFeedback;
        }
    }

    /**
     * Also an inner class; both ints are 0 unless the JSON sets them.
     */
    public class SearchAdConfig
    {
        @SerializedName("origin")
        private int origin;

        @SerializedName("interval")
        private int interval;

        public int getOrigin()
        {
            return origin;
        }

        public int getInterval()
        {
            return interval;
        }
    }
}
