package com.normedex.lib.data.ccc.vod.object;

/**
 * 當欄位有回傳值時才需要出現此類型
 */
public class OpeningTheme
{
    /**
     * 片頭起始秒數
     */
    public String start_time = "";
    /**
     * 片頭結束秒數
     */
    public String end_time = "";
}
