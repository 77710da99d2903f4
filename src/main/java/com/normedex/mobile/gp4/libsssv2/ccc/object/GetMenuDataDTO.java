/*
 * Top-level Gson wrapper holding a data version and the MenuDataDTO under data, which getData
 * returns, or null when missing.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetMenuDataDTO implements Serializable {
	@SerializedName("data_version")
	private String dataVersion;
	@SerializedName("data")
	private MenuDataDTO data;

	public GetMenuDataDTO() {
	}

	public MenuDataDTO getData() {
		return data;
	}

}
