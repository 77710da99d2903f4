package com.normedex.lib.data.ccc.vod.object;

import java.util.ArrayList;

/**
 * 影片檔案資訊
 */
public class Asset
{
	/**
	 * 影片檔案 ID
	 */
	public String asset_id = "";
	/**
	 * 影片檔案位元率
	 */
	public String bitrate = "";
	/**
	 * 影片檔案畫質等級
	 */
	public String quality = "";
	/**
	 * 影片字幕列表
	 */
	public ArrayList<Subtitle> subtitles = null;
}
