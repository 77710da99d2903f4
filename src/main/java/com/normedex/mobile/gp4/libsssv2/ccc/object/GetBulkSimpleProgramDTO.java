/*
 * Top-level Gson wrapper for a bulk program response. The data_version value is parsed but not
 * exposed, and getBulkSimpleProgram returns the nested result or null.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetBulkSimpleProgramDTO implements Serializable {
	@SerializedName("data_version")
	private String dataVersion;
	@SerializedName("data")
	private BulkSimpleProgramDTO bulkSimpleProgramDTO;

	public GetBulkSimpleProgramDTO() {
	}

	public BulkSimpleProgramDTO getBulkSimpleProgram() {
		return bulkSimpleProgramDTO;
	}

}
