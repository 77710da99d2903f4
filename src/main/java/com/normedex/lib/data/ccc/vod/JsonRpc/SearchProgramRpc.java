/*
 * Envelope for the JSON-RPC reply that SearchProgram reads with Jackson; result carries the nested
 * SearchProgram whose data list is then checked.
 */
package com.normedex.lib.data.ccc.vod.JsonRpc;

import com.normedex.lib.data.ccc.vod.SearchProgram;

public class SearchProgramRpc
{
    /**
     * JSON Rpc版本
     */
    public String jsonrpc = null;

    /**
     * 查詢結果內容
     */
    public SearchProgram result = null;

    /**
     * 業務欄位資料版本, 每個資料變更進入營運狀態後需更新版本，此版號時間戳連動快取機制會以新版號取得新資料。<br>
     * 格式為 YYYYMMDDHHmmssSSS。<br>
     * e.g. 20130131235959007
     */
    public String data_version = null;
}
