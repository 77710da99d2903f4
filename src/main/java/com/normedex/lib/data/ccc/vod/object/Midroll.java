package com.normedex.lib.data.ccc.vod.object;

import java.util.ArrayList;

/**
 * Midroll schedule. The meaning of count depends on the sequencing mode.
 */
public class Midroll
{
    /**
     * Midroll 廣告區間（秒）
     */
    public ArrayList<Integer> time_codes = null;
    /**
     * is_sequency=true 時：廣告頻次比率（%），0~100；<br>
     * false 時：廣告播映次數。
     */
    public Integer            count      = 0;
    /**
     * Midroll 廣告位置識別碼
     */
    public String             space_id   = "";
}
