/*
 * Top-level Gson wrapper for pattern search results. getData returns the SearchByPatterResultDTO
 * list as a raw ArrayList, null when data is absent.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GetSearchByPatternDTO implements Serializable {
	@SerializedName("data_version")
	private String dataVersion;
	@SerializedName("data")
	private ArrayList<SearchByPatterResultDTO> data;

	public GetSearchByPatternDTO() {
	}

	public ArrayList getData() {
		return data;
	}

}
