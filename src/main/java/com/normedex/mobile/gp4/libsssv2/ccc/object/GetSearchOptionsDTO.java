/*
 * Gson wrapper holding a SearchOptionsDTO under data and a data version. Only the options are
 * exposed, through getData, which returns null when missing.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetSearchOptionsDTO implements Serializable {
	@SerializedName("data")
	private SearchOptionsDTO data;
	@SerializedName("data_version")
	private String dataVersion;

	public GetSearchOptionsDTO() {
	}

	public SearchOptionsDTO getData() {
		return data;
	}

}
