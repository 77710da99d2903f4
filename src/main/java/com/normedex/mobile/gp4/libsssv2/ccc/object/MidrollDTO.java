/*
 * Gson-parsed mid-roll data: a count and integer time codes, the latter returned by getTimeCodes
 * as a raw ArrayList or null.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MidrollDTO implements Serializable {
	@SerializedName("count")
	private Integer count;
	@SerializedName("time_codes")
	private ArrayList<Integer> timeCodes;

	public MidrollDTO() {
	}

	public ArrayList getTimeCodes() {
		return timeCodes;
	}

}
