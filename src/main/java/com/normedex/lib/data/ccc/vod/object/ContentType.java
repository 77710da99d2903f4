package com.normedex.lib.data.ccc.vod.object;

/**
 * 服務分類（機頂盒用）清單物件，此功能為過渡用途，未來可能移除。
 */
public class ContentType
{

    /**
     * 服務 ID
     */
    public String content_type = "";
    /**
     * 範例服務名稱
     */
    public String content_name = "";
}
