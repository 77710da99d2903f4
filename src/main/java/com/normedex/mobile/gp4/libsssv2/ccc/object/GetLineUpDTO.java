/*
 * Top-level Gson wrapper whose getData returns the parsed LineUpDTO, or null when the data key is
 * absent; its data version stays private.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetLineUpDTO implements Serializable {
	@SerializedName("data_version")
	private String dataVersion;
	@SerializedName("data")
	private LineUpDTO data;

	public GetLineUpDTO() {
	}

	public LineUpDTO getData() {
		return data;
	}

}
