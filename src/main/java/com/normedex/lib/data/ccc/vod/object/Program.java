package com.normedex.lib.data.ccc.vod.object;

import java.util.ArrayList;

/**
 * 影集中所有的單次節目（e.g. 劇中各集別、綜藝內容短集等獨立短集、電影本片）內容資訊
 */
public class Program
{
    /**
     * 單次節目（主分類）影集 ID (Null for Trial type) 
     */
    public String            content_id            = "";
    /**
     * 資料分類, 0-filmclips, 1-drama, 2-variety, 3-films, 4-cartoon, 5-sports,
     * 6-music, 7-kids, 8-Japan drama, 9-news, 10-entertainment, 11-life_style
     */
    public String            content_type          = "";
    /**
     * 是否為影集
     */
    public Boolean           is_series             = false;

    /**
     * ID of the series that this program belongs to.
     */
    public String            series_id             = "";
    /**
     * Null for film 季別
     */
    public String            season                = "";
    /**
     * Null for film 集別
     */
    public String            episode               = "";
    /**
     * Null for film 是否為終集。
     */
    public Boolean           is_finale             = false;
    /**
     * 集別數
     */
    public String            episode_count         = "";

    /**
     * Count text shown in the UI, kept separate from episode_count.
     */
    public String            display_count         = "";

    /**
     * Display name of the season.
     */
    public String            season_name           = "";

    /**
     * Display name of the episode.
     */
    public String            episode_name          = "";

    /**
     * Main display title.
     */
    public String            title                 = "";

    /**
     * English title.
     */
    public String            english_title         = "";

    /**
     * Title in the original language.
     */
    public String            original_title        = "";
    /**
     * 電視機頂盒 (Set Top Box) 用宣傳圖
     */
    public String            picture               = "";

    /**
     * Short comment text.
     */
    public String            simple_comment        = "";
    /**
     * 次標籤（節目標籤，如競技體育場次）
     */
    public String            secondary_mark        = "";
    /**
     * City/Channel key pair from poster_banners node.（IAD 解析後結果，字串鍵值組）
     */
    public ArrayList<String> poster_banners        = null;
    /**
     * 收費模式
     */
    public String            charge_mode           = "";

    /**
     * Never null by default, so callers may read rating without a check unless JSON sets it to
     * null.
     */
    public Rating            rating                = new Rating();

    /**
     * Video quality label.
     */
    public String            quality               = "";
    /**
     * 用於店內版判斷，需透過 API 回傳檢查完後賦予內容
     */
    public boolean           uiAccessable          = false;
    /**
     * 對應圖網圖片
     */
    public String            video_image           = "";
    /**
     * Video 播出時間（格式： yyyy/m/d）
     */
    public String            original_date         = "";

    /**
     * Compare against the VIDEO_TYPE constants below.
     */
    public String            video_type            = "";

    /**
     * ID of the group this program belongs to.
     */
    public String            group_id              = "";

    /**
     * Feature text.
     */
    public String            feature               = "";
    /**
     * 評價的小數點 1~10
     */
    public String            score                 = "";

    /**
     * Genre filter values.
     */
    public String            f_genres              = "";

    /**
     * Country filter values.
     */
    public String            f_countries           = "";

    /**
     * Pronunciation filter value.
     */
    public String            f_pronunciation       = "";

    /**
     * Year of release.
     */
    public String            release_year          = "";
    /**
     * 上架日期，格式：yyyy-MM-dd HH:mm:ss
     */
    public String            first_publish_date    = "";
    /**
     * 排序用編號
     */
    public String            sorting_number        = "";

    /**
     * Appends the Object identity so that entries with equal titles can be told apart in logs.
     */
    @Override
    public String toString()
    {
        return "(" + title + ", content_id = " + content_id + ", is_series = " + is_series + ", " + season_name
                + ", " + episode_name + ") - " + super.toString();
    }

    /**
     * Formal trailer.
     */
    public static final String VIDEO_TYPE_F     = "F";
    
    /**
     * Trial
     */
    public static final String VIDEO_TYPE_TRIAL = "T";
    /**
     * Full version.
     */
    public static final String VIDEO_TYPE_B     = "B";
}
