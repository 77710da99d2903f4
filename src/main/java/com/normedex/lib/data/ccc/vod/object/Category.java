package com.normedex.lib.data.ccc.vod.object;

import java.util.ArrayList;

/**
 * 分類資訊，可作為樹狀結構（有子節點為目錄、無子節點為節目列表）
 */
public class Category
{
    /**
     * Service ID for this category. The data_version below is returned for it.
     */
    public String content_type = "";
    /**
     * 輸入 content_type 或 content_type 列表時則會回傳對應資料版號
     */
    public String data_version = "";
    /**
     * 當 items 為空時，回傳 programs 有此排序欄位
     */
    public String sorting_column = "";
    /**
     * 分類 ID
     */
    public String category_id = "";
    /**
     * 分類名稱
     */
    public String category_name = "";
    /**
     * 大型分類宣傳圖完整路徑
     */
    public String large_picture = "";
    /**
     * 於 CCC 後台維護的單一分類 Banner 圖完整路徑
     */
    public String poster_banner = "";
    /**
     * buid（渠道識別代碼） 對應 IAD app 公告傳入值之 banner，字串鍵值組（若與首組值重複則以 image 無值為第一優先，次則較前方結點為優先）
     */
    public ArrayList<String> poster_banners = null;
    /**
     * 商品資訊！E6 （包月商品列表）、E4/C6（單次隨選超級商品列表）限定
     */
    public Purchase purchase = null;
    /**
     * 分類宣傳圖完整路徑
     */
    public String small_picture = "";
    /**
     * 子分類清單
     */
    public ArrayList<Category> items = null;
    /**
     * 當 items 為空時，節目列表
     */
    public ArrayList<Program> programs = null;
}
