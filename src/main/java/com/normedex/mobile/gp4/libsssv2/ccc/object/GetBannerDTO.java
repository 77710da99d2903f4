/*
 * Wraps a banner response: a data version string and the BannerDTO list, which getData returns as
 * a raw ArrayList or null.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GetBannerDTO implements Serializable {
	@SerializedName("data_version")
	private String dataVersion;
	@SerializedName("data")
	private ArrayList<BannerDTO> data;

	public GetBannerDTO() {
	}

	public ArrayList getData() {
		return data;
	}

}
