/*
 * Holds the opening theme's start and end times as the raw strings Gson parsed, each null when its
 * key is missing.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OpeningThemeDTO implements Serializable {
	@SerializedName("start_time")
	private String startTime;
	@SerializedName("end_time")
	private String endTime;

	public OpeningThemeDTO() {
	}

	public String getEndTime() {
		return endTime;
	}

	public String getStartTime() {
		return startTime;
	}

}
