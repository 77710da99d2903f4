package com.normedex.lib.data.ccc.vod.object;

/**
 * 類型群組對應資料結構，依選單結構製作，資料來自 CCC
 */
public class GenreGroup
{
    /**
     * 類型群組 ID
     */
    public String group_id = "";
    /**
     * 類型群組名稱
     */
    public String group_name = "";
}
