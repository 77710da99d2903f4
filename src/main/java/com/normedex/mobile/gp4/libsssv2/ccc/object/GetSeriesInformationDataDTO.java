/*
 * Top-level Gson wrapper mapping data to a SeriesInformationDTO returned by getSeriesInformation.
 * The data version is parsed alongside it but has no getter.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetSeriesInformationDataDTO implements Serializable {
	@SerializedName("data_version")
	private String dataVersion;
	@SerializedName("data")
	private SeriesInformationDTO seriesInformationDTO;

	public GetSeriesInformationDataDTO() {
	}

	public SeriesInformationDTO getSeriesInformation() {
		return seriesInformationDTO;
	}

}
