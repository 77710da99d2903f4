package com.normedex.lib.data.ccc.vod.object;

/**
 * 廣告 Banner 資訊
 */
public class Banner
{
    /**
     * ID
     */
    public String id = "";
    /**
     * 圖片完整路徑
     */
    public String picture = "";
    /**
     * 縮圖完整路徑 (A)
     */
    public String picture_t = "";
    /**
     * 縮圖完整路徑 (B)
     */
    public String picture_m = "";
    /**
     * 標題
     */
    public String title = "";
    /**
     * 描述
     */
    public String description = "";
    /**
     * 連結資訊
     */
    public Action action = null;
}
