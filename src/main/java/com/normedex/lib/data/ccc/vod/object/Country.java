package com.normedex.lib.data.ccc.vod.object;

/**
 * 國別資訊清單，“group” 代表分類，例如 0-local, 1-mainland, 2-western, 3-global
 */
public class Country
{
	/**
	 * 國別 ID
	 */
	public String id = "";
	/**
	 * 國別名稱
	 */
	public String name = "";
	/**
	 * 所屬分類，0-local, 1-mainland, 2-western, 3-global
	 */
	public String group = "";
}
