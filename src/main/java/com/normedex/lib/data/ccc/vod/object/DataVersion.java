package com.normedex.lib.data.ccc.vod.object;

/**
 * 資料版本資訊，不異動或影響任何資料或服務，編號對應其資料結構內容以供快取更新比對使用。
 */
public class DataVersion
{
	/**
	 * 對應資料版本項目
	 */
	public String data_type = ""; // [category, menu, country, genre, member, region, preferentail, apps_rating,
									// genresgroup]
	/**
	 * 對應版本號
	 */
	public String version = "";
}
