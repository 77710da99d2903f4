package com.normedex.lib.data.ccc.vod.object;

import java.util.ArrayList;

/**
 * 頁尾子選單節點資訊
 */
public class FooterMenu
{
	/**
	 * 服務 ID
	 */
	public String content_type = "";
	/**
	 * 範例服務名稱
	 */
	public String content_name = "";
	/**
	 * 頁尾子選單列表
	 */
	public ArrayList<Menu> items = null;
}
