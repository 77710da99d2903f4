package com.normedex.lib.data.ccc.vod.object;

import java.util.ArrayList;

/**
 * 功能選單類別清單
 */
public class Menu
{
	/**
	 * progressBar
	 */
	public static final String CCC_MENU_TYPE_PROGRESS_MARK = "P";
    /**
	 * filter
	 */
    public static final String CCC_MENU_TYPE_FILTER = "F";
    /**
	 * mainContent
	 */
    public static final String CCC_MENU_TYPE_MAIN_CONTENT = "M";
    /**
	 * "topic"
	 */
    public static final String CCC_MENU_TYPE_TOPIC = "T";
    /**
	 * category
	 */
    public static final String CCC_MENU_TYPE_CATEGORY = "C";
    /**
	 * "genres_group";
	 */
    public static final String CCC_MENU_TYPE_GENRE_GROUP = "G";
    
    // ========================= CCC 欄位區 ======================
	/**
	 * 選單 ID，若類型為 filter、progress_mark 或 topic，id 0
	 */
    public String menu_id = "";
	/**
	 * 選單名稱，或節目需再搭配 desc_title 名稱
	 */
	public String menu_name = "";
	/**
	 * <ul>
	 * <li>m -> main content,</li>
	 * <li>c -> category,</li>
	 * <li>topic -> 熱門議題,</li> 
	 * <li>g -> genre_group,</li> 
	 * <li>p -> program,</li> 
	 * <li>f -> filter</li>
	 * <li>Q -> CCC_WEB_NEW, 因為 CCC_WEB 的 Q 會與 welcome_page 重複使用 id，直接 map 到會 overwrite welcome_page，導致更新失敗，所以需以此型態避免此問題)</li>
	 * </ul>
	 */
    public String menu_type = "";
    
	/**
	 * 作為切換排序內部選單使用，依指定型態做切換。（目前只有型態為 m 的 main_content 支援此排序功能）
	 */
    public String sorting_column = "";
    // ==========================================================
    
    // ================ OTT Platform 需使用的欄位 ================ 
    /**
	 * 排序清單
	 */
    public ArrayList<MenuSorting> sorting_list = null;
	/**
	 * 接(menu_name)當 type “program” 時（e.g 連續劇）若須分開顯示需搭配此欄位
	 */
	public String desc_title = "";
    /**
	 * 節目宣傳用圖
	 */
	public String program_publish_pics_type = "";
	/**
	 * 選單載入圖示或連接圖片
	 */
	public String picture = "";
    // ==========================================================
}
