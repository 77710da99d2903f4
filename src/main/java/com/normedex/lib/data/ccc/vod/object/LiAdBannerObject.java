package com.normedex.lib.data.ccc.vod.object;

/**
 * Ad entry. Fields without a default stay null when the server omits them, so check before
 * unboxing.
 */
public class LiAdBannerObject
{
    /**
     * String 廣告詢問網址
     */
    public String   data;
    /**
     * Boolean 強制播放廣告。
     */
    public Boolean force_play_ad = false;
    /**
     * String 廣告媒體資源類型
     */
    public String media_type;
    /**
     * Integer 廣告時間長度，如未帶預設為 0
     */
    public Integer duration = 0;
    /**
     * String 媒體點擊清單。
     */
    public String click_through;
    /**
     * Integer  不需要--媒體資源長度相對整體播放器顯示寬度之比率，直接用 data 提供的資訊
     */
    public Integer permil_x;
    /**
     * Integer  不需要--媒體資源長度相對整體播放器顯示高度之比率，直接用 data 提供的資訊
     */
    public Integer permil_y;
    /**
     * String 不需要--媒體廣告位置，Top/Bottom（Top: data 會顯示於節目播放區左上方、Bottom: data 會顯示於節目播放區左下方）
     */
    public String position;
    /**
     * String 廣告詢問網址（這部分 LIBRARY 會直接用 data 的資訊）
     */
    public String schema;
    /**
     * Boolean 可否略過廣告
     */
    public Boolean skipable;
    /**
     * String 略過播放網址
     */
    public String skip_ad_url;
    /**
     * Integer 可略過次數
     */
    public Integer skip_count;
    /**
     * String 廣告標題
     */
    public String title;
    /**
     * String 廣告位置識別碼
     */
    public String space_id;
    /**
     * String 廣告內容
     */
    public String extra_data;
}
