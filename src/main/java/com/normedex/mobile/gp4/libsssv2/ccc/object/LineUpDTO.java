/*
 * Holds a channel line-up parsed by Gson: description and schedule hashes, the channel list, and
 * package infos and liads keyed by string id in Gson's LinkedTreeMap.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;
import com.normedex.mobile.gp4.libsssv2.ccc.object.liad.liad3.LiAds3DTO;

import java.io.Serializable;
import java.util.ArrayList;

public class LineUpDTO implements Serializable {
	@SerializedName("description_hash")
	private String descriptionHash;
	@SerializedName("schedule_hash")
	private String scheduleHash;
	@SerializedName("channels")
	private ArrayList<ChannelDTO> channelDTOs;
	@SerializedName("package_infos")
	private LinkedTreeMap<String, PackageInfoDTO> packageInfos;
	@SerializedName("liads")
	private LinkedTreeMap<String, LiAds3DTO> liads;

	public LineUpDTO() {
	}

	/**
	 * Returns the map as a raw LinkedTreeMap, so values must be cast to LiAds3DTO; LinkedTreeMap
	 * keeps the JSON key order.
	 */
	public LinkedTreeMap getLiads() {
		return liads;
	}

	public LinkedTreeMap getPackageInfos() {
		return packageInfos;
	}

}
