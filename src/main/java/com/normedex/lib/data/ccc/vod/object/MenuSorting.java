package com.normedex.lib.data.ccc.vod.object;

/**
 * 排序清單資訊 (Optional)
 */
public class MenuSorting
{
    /**
     * 排序對應參數內容
     */
    public String column = "";
    /**
     * 中文排序項目名稱
     */
    public String name = "";
}
