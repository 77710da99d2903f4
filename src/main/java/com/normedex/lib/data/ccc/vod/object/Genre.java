package com.normedex.lib.data.ccc.vod.object;

/**
 * 類型資訊清單，“group” 代表分類
 */
public class Genre
{
	/**
	 * 類型 ID
	 */
	public String id = "";
	/**
	 * 類型名稱
	 */
	public String name = "";
	/**
	 * 歸屬類型群組
	 */
	public String group = ""; // e.g. (主分類：”ES”, 排序/聯播：”PS”, 最新/推薦/媒體: “New”, 美國媒體：”USRANK”, 日本媒體：”JPRANK”)
}
