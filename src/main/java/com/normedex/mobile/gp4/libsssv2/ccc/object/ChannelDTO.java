/*
 * Maps one channel entry of the line-up JSON through Gson: numbering, station, package and trial
 * data, nested genre and provider lists, and numeric EPG category ids. The class declares no
 * accessors, so its fields are reached only by reflection, as Gson does, or by Java serialization.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ChannelDTO implements Serializable {
	@SerializedName("content_type")
	private String contentType;
	@SerializedName("picture")
	private String picture;
	@SerializedName("no")
	private String no;
	@SerializedName("title")
	private String title;
	@SerializedName("station_id")
	private String stationId;
	@SerializedName("liad_id")
	private String liadId;
	@SerializedName("package_info_id")
	private String packageInfoId;
	@SerializedName("content_id")
	private String contentId;
	@SerializedName("charge_mode")
	private String chargeMode;
	@SerializedName("trial")
	private String trial;
	@SerializedName("quality")
	private String quality;
	@SerializedName("genres")
	private ArrayList<GenreDTO> genres;
	@SerializedName("provider")
	private ArrayList<ProviderDTO> provider;
	@SerializedName("epg_categories")
	private ArrayList<Integer> epgCategories;

	public ChannelDTO() {
	}
}
