package com.normedex.lib.data.ccc.vod.object;

/**
 * 家長鎖等級清單
 */
public class ParentalControl
{
	/**
	 * 家長鎖等級 ID
	 */
	public String id = "";
	/**
	 * 家長鎖等級名稱
	 */
	public String name = "";
}
