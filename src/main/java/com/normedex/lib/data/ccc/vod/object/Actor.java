package com.normedex.lib.data.ccc.vod.object;

/**
 * 演員資訊
 */
public class Actor
{
	/**
	 * 演員 ID
	 */
	public String id = "";
	/**
	 * 演員名稱
	 */
	public String name = "";
}
