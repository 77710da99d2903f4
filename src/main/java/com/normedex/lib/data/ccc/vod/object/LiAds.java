package com.normedex.lib.data.ccc.vod.object;

import java.util.ArrayList;

public class LiAds
{

    /**
     * 每次切換廣告時需計算比率時 roll_ratio
     * Roll 1-10比率區>= 每輪播放次數時才會預載單廣告，<br>
     * Roll 1-10比率區< 每輪播放次數時不播廣告。<br>
     * 三種 roll 同時出現時，優先順序依序為 preroll >midroll > postroll
     */
    public static final int  RATIO_DICE_MAX_VALUE  = 10;
    /**
     * Lower bound of the 1-10 dice that is compared against the roll ratios.
     */
    public static final int  RATIO_DICE_MIN_VALUE  = 1;
    
    /**
     * Number of preroll ads.
     */
    public Integer preroll_count = 0;
    /*
     * Preroll 廣告頻次比率（%）, 1~10
     */
    public int preroll_ratio = 10;

    /**
     * Banners shown alongside prerolls.
     */
    public ArrayList<LiAdBannerObject> preroll_banners = null;

    public ArrayList<LiAdBannerObject> midroll_banners   = null;
    /** Midroll 廣告區間（秒） */
    public ArrayList<Integer>          time_codes        = null;
    /**  Integer  Midroll 廣告分段次數 */
    public Integer                     midroll_count     = 0;
    /**  Midroll 廣告來源資訊 */
    public ArrayList<LiAdSourceObject> midrolls          = null;
    /**  Postroll 廣告資訊，用於指定何時伺服器端可做廣告長度與位置載入動作 */
    public ArrayList<LiAdSourceObject> postroll_banners  = null;
    /**  Postroll 廣告資訊，用於指定何時伺服器端可做廣告長度與位置載入動作 */
    public ArrayList<LiAdSourceObject> postrolls         = null;
    /**  no_ad Banner 資訊 */
    public ArrayList<LiAdBannerObject> no_ad             = null;
    /**  ad_block Banner 資訊 */
    public ArrayList<LiAdBannerObject> ad_block          = null;
    /**
     * Banners shown while playback is paused.
     */
    public ArrayList<LiAdBannerObject> pause_banners     = null;
    /**
     * Banners shown when playback ends.
     */
    public ArrayList<LiAdBannerObject> end_banners       = null;
    /**
     * jingle 片頭比率（%）
     * 0: 須視 banner 次數才產生，且不視 preroll 狀況而出現此片頭
     * 1~10: 與 preroll 同條件預判是否要產生片頭，且需視 banner 出現次數
     * Null: 不產生片頭
     */
    public Integer                     jingle_ratio      = 10;
    /**
     * Jingle clip sources governed by jingle_ratio.
     */
    public ArrayList<LiAdSourceObject> jingle            = null;
    /**
     * Logo overlays.
     */
    public ArrayList<LiAdBannerObject> logo              = null;
    
    /**
     * Preroll 廣告來源與相關廣告資訊 Null: 不播放 Preroll 廣告
     */
    public ArrayList<LiAdSourceObject> prerolls          = null; 
}
