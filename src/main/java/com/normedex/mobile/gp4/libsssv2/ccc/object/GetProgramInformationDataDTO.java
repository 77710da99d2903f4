/*
 * Gson wrapper whose data key is read as a ProgramInfoDTO and handed out by getProgramInfo, null
 * when the key is missing.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetProgramInformationDataDTO implements Serializable {

	@SerializedName("data")
	private ProgramInfoDTO programDTO;

	public GetProgramInformationDataDTO() {
	}

	public ProgramInfoDTO getProgramInfo() {
		return programDTO;
	}

}
