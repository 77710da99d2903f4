package com.normedex.lib.data.ccc.vod.object;

/**
 * 導演資訊
 */
public class Director
{
	/**
	 * ID
	 */
	public String id = "";
	/**
	 * 導演名稱
	 */
    public String name = "";
}
