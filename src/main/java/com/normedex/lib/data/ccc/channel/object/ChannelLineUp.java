/*
 * Holds one channel of a lineup as public fields: strings start as "" and nested objects and lists
 * start as null, so readers must null-check provider, genres, assets, poster_banners,
 * bsm_pkg_categories, package_info and the ad objects.
 */
package com.normedex.lib.data.ccc.channel.object;

import com.normedex.lib.data.ccc.vod.object.Asset;
import com.normedex.lib.data.ccc.vod.object.Genre;
import com.normedex.lib.data.ccc.vod.object.LiAds;
import com.normedex.lib.data.ccc.vod.object.Midroll;
import com.normedex.lib.data.ccc.vod.object.PackageInfo;
import com.normedex.lib.data.ccc.vod.object.Preroll;
import com.normedex.lib.data.ccc.vod.object.Provider;
import com.normedex.lib.data.ccc.vod.object.Sponsors;

import java.util.ArrayList;

public class ChannelLineUp {

	public String data_version = "";
	
	public String no = "";
	public String title = "";//名稱
	public String picture = "";//封面
	public String quality = "";
	
	public Provider provider = null;
	
	public ArrayList<Genre> genres = null;
	
	public String trial = "";
	
	public ArrayList<Asset> assets = null;//播放源
	
	/**
	 * sponsors, preroll and midroll are marked deprecated, so any use draws a compiler warning;
	 * liads is the ad field left undeprecated.
	 */
	@Deprecated
	public ArrayList<Sponsors> sponsors = null;
	
	@Deprecated
	public Preroll preroll = null;
	@Deprecated
	public Midroll midroll = null;
	public LiAds liads = null;
	
	public String id = "";
	public String content_id = "";
	public String content_type = "";
	public String charge_mode = "";
	public ArrayList<String> poster_banners = null;
	
	public ArrayList<String> bsm_pkg_categories = null;
	
	public PackageInfo package_info = null;

}
