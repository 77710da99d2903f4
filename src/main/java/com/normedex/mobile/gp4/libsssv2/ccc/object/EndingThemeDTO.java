/*
 * Holds the start and end time strings of an ending theme as Gson parsed them, unconverted and
 * null when missing.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EndingThemeDTO implements Serializable {
	@SerializedName("start_time")
	private String startTime;
	@SerializedName("end_time")
	private String endTime;

	public EndingThemeDTO() {
	}

	public String getEndTime() {
		return endTime;
	}

	public String getStartTime() {
		return startTime;
	}

}
