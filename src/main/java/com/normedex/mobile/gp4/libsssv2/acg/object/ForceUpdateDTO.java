/*
 * Holds app configuration parsed from JSON by the @SerializedName keys: release version, minimum
 * SDK and messages, plus three nested groups keyed functions, recommendRating and searchAd. A
 * missing int key stays 0, a missing boolean key stays false, and a missing nested group stays
 * null. Callers of getFunctionsDTO, getRecommendRatingDTO and getSearchAdDTO must therefore check
 * for null before reading the inner getters. The class only has getters, so the values are fixed
 * once parsing is done.
 */
package com.normedex.mobile.gp4.libsssv2.acg.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ForceUpdateDTO implements Serializable {
    //app 最小 sdk
    @SerializedName("minSdk")
    private int minSdk;
    //更新訊息
    @SerializedName("msg")
    private String msg;
    //Release app 版本
    @SerializedName("ver")
    private String ver;
    //是否強制更新
    @SerializedName("forceUpdate")
    private boolean forceUpdate;
    //最小版本限制發佈訊息
    @SerializedName("minMsg")
    private String minMsg;

    @SerializedName("functions")
    private FunctionsDTO functionsDTO;

    @SerializedName("recommendRating")
    private RecommendRatingDTO recommendRatingDTO;

    @SerializedName("searchAd")
    private SearchAdDTO searchAdDTO;

    public ForceUpdateDTO() {
    }

    public FunctionsDTO getFunctionsDTO() {
        return functionsDTO;
    }

    public String getMinMsg() {
        return minMsg;
    }

    public int getMinSdk() {
        return minSdk;
    }

    public String getMsg() {
        return msg;
    }

    public RecommendRatingDTO getRecommendRatingDTO() {
        return recommendRatingDTO;
    }

    public SearchAdDTO getSearchAdDTO() {
        return searchAdDTO;
    }

    public String getVer() {
        return ver;
    }

    /**
     * Named getForceUpdate rather than isForceUpdate; it returns false when the forceUpdate key is
     * absent.
     */
    public boolean getForceUpdate() {
        return forceUpdate;
    }

    /**
     * A non-static inner class, unlike RecommendRatingDTO, so building one directly in code needs
     * an enclosing ForceUpdateDTO instance.
     */
    public class FunctionsDTO {
        @SerializedName("purchase_mode")
        private int purchaseMode;

        @SerializedName("player_speed_mode_enable")
        private boolean isPlayerSpeedModeEnable;

        //播放器自動播放功能
        @SerializedName("vod_auto_play_mode_enable")
        private boolean isVodAutoPlayModeEnable;

        //疑難雜症問題意見表單
        @SerializedName("detail_feedback")
        private int detailFeedback;

        //本地影片收藏
        @SerializedName("local_vod_favorite")
        private int localVodFavorite;


        @SerializedName("is_enable_iab_auto_restore")
        private boolean isEnableIabAutoRestore;

        @SerializedName("is_enable_purchase_transfer")
        private boolean isEnablePurchaseTransfer;

        //影片類型目錄清單
        @SerializedName("vod_catalog_ids")
        private ArrayList<String> vodCatalogIds;

        public FunctionsDTO() {
        }

        public int getDetailFeedback() {
            return detailFeedback;
        }

        public int getLocalVodFavorite() {
            return localVodFavorite;
        }

        public int getPurchaseMode() {
            return purchaseMode;
        }

        /**
         * Returns the stored list as a raw ArrayList, so callers get Object elements and must cast
         * them to String; it is null when vod_catalog_ids is absent.
         */
        public ArrayList getVodCatalogIds() {
            return vodCatalogIds;
        }

        public boolean getEnableIabAutoRestore() {
            return isEnableIabAutoRestore;
        }

        public boolean getEnablePurchaseTransfer() {
            return isEnablePurchaseTransfer;
        }

        public boolean getPlayerSpeedModeEnable() {
            return isPlayerSpeedModeEnable;
        }

        public boolean getVodAutoPlayModeEnable() {
            return isVodAutoPlayModeEnable;
        }
    }

    public static class RecommendRatingDTO {
        //每幾分鐘
        @SerializedName("perDurationTime")
        private int perDurationTimeForMinute;

        // 幾影片數量
        @SerializedName("sessionsCount")
        private int sessionsCount;

        public RecommendRatingDTO() {
        }

        /**
         * The JSON key perDurationTime fills this field even though the names differ. Renaming the
         * field keeps parsing working, but changing the annotation breaks it.
         */
        public int getPerDurationTimeForMinute() {
            return perDurationTimeForMinute;
        }

        public int getSessionsCount() {
            return sessionsCount;
        }
    }

    /**
     * Also a non-static inner class; interval and origin stay 0 when their keys are missing.
     */
    public class SearchAdDTO {
        @SerializedName("interval")
        private int interval;

        @SerializedName("origin")
        private int origin;

        public SearchAdDTO() {

        }

        public int getInterval() {
            return interval;
        }

        public int getOrigin() {
            return origin;
        }
    }
}
