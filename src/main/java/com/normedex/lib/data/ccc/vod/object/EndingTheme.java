package com.normedex.lib.data.ccc.vod.object;

/**
 * 當欄位有回傳值時才需要出現此類型
 */
public class EndingTheme
{
    
    /**
     * 片尾起始秒數
     */
    public String start_time = "";
    /**
     * 片尾結束秒數
     */
    public String end_time = "";
}
