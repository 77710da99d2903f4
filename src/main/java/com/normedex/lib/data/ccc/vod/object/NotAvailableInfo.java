/*
 * Title, image URL and text for the cannot-display screen; PackageInfo.not_available_info holds
 * it.
 */
package com.normedex.lib.data.ccc.vod.object;

public class NotAvailableInfo
{
	/**
	 * 點選後呈現畫面標題內容
	 */
	public String title = "";
	/**
	 * 點選後呈現畫面圖片網址
	 */
	public String image = "";
	/**
	 * 點選後呈現畫面描述內容
	 */
	public String text = "";
}
