/*
 * Gson-mapped asset record whose bitrate, quality and subtitles are filled from JSON. Only the
 * asset id has a getter, and it returns null when asset_id is missing.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AssetDTO implements Serializable {
	@SerializedName("asset_id")
	private String assetId;
	@SerializedName("bitrate")
	private String bitrate;
	@SerializedName("quality")
	private String quality;
	@SerializedName("subtitles")
	private ArrayList<SubTitleDTO> subTitleDTOs;

	public AssetDTO() {
	}

	public String getAssetId() {
		return assetId;
	}

}
