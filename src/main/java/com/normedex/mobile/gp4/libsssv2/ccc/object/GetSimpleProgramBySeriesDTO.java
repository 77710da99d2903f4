/*
 * Gson wrapper mapping its data key to a single ProgramDTO, which getProgram returns, or null when
 * the response has no data.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetSimpleProgramBySeriesDTO implements Serializable {

	@SerializedName("data")
	private ProgramDTO programDTO;

	public GetSimpleProgramBySeriesDTO() {
	}

	public ProgramDTO getProgram() {
		return programDTO;
	}

}
