/*
 * Gson wrapper that reads the data key as a SeriesDTO tree and returns it from getSeries, or null
 * when the key is absent.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetSeriesTreeDataDTO implements Serializable {
	@SerializedName("data_version")
	private String dataVersion;
	@SerializedName("data")
	private SeriesDTO seriesDTO;

	public GetSeriesTreeDataDTO() {
	}

	public SeriesDTO getSeries() {
		return seriesDTO;
	}

}
