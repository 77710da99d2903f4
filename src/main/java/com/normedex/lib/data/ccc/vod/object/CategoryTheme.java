package com.normedex.lib.data.ccc.vod.object;

import java.util.ArrayList;

/**
 * 節目分類對應主題資訊，僅當分類有帶主題時才會載入此物件
 */
public class CategoryTheme
{
    /**
     * 新聞用 Banner
     */
    public ArrayList<String> ads_banner = null;
    /**
     * 新聞用 Icon
     */
    public ArrayList<String> ads_icon = null;
    /**
     * 新聞用 Logo
     */
    public ArrayList<String> ads_logo = null;
    /**
     * 精選節目列表計費判斷模式 0：分類內將精選節目項目視為物件付費判斷 1：全攤計費判斷，以節目被產生的位置，帶出不同的 is_lock 狀態 (default) 2：直接使用原始分類內的規則計費判斷
     */
    public String display_charge_mode = "";
    /**
     * Sponsor text shown with the theme.
     */
    public String brought_by = "";
    /**
     * 字型顏色清單
     */
    public ArrayList<String> font_colorlist = null;
    /**
     * 節目回傳及排序清單，不可缺項，必須指定。注意：1.精選節目中的 front_subscribe_btn 須等於 true 才會顯示訂閱鈕。
     */
    public ArrayList<String> play_list = null;
    /**
     * 精選節目列表，play_list 中的同源 key
     */
    public ArrayList<ProgramInformation> program_infos = null;
    /**
     * 社群網址下 OG Image 圖片資訊
     */
    public String social_img = "";
    /**
     * 節目主題外掛模組
     */
    public ArrayList<ThemeElement> theme_elements = null;
    /**
     * 主題 ID
     */
    public String theme_id = "";
    /**
     * 主題對應之分類 ID
     */
    public String category_id = "";
}
