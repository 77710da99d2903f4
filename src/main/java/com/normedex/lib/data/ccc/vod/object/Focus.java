package com.normedex.lib.data.ccc.vod.object;

/**
 * 選單下側焦點訊息，外顯用更多資訊，新特類別增加
 */
public class Focus
{
    /**
     * 開始時間
     */
    public long start_time = 0L;
    /**
     * 結束時間
     */
    public long end_time = 0L;
    /**
     * 標題內容
     */
    public String description = "";
}
