package com.normedex.lib.data.ccc.vod.object;

import java.util.ArrayList;

/**
 * Menu tree payload together with the data version used for cache comparison.
 */
public class GetMenuResultData
{
    /**
     * 業務欄位資料版本, 每個資料變更進入營運狀態後需更新版本，此版號時間戳連動快取機制會以新版號取得新資料。<br>
     * 格式為 YYYYMMDDHHmmssSSS。<br>
     * e.g. 20130131235959007
     */
    public String data_version = "";

    /**
     * 服務 ID
     */
    public String content_type = "";
    /**
     * 範例服務名稱
     */
    public String content_name = "";

    /**
     * 選單結構
     */
    public ArrayList<Menu> items = null;
}
