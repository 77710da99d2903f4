/*
 * Top-level Gson wrapper that maps the data key onto a PlayListDTO returned by getPlayList. The
 * data version is kept but not exposed.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetPlayListDTO implements Serializable {
	@SerializedName("data_version")
	private String dataVersion;
	@SerializedName("data")
	private PlayListDTO playListDTO;

	public GetPlayListDTO() {
	}

	public PlayListDTO getPlayList() {
		return playListDTO;
	}

}
