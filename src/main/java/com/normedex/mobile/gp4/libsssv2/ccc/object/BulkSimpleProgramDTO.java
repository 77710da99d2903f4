/*
 * Gson-mapped bulk result holding the parsed programs and the invalid_list strings. Only the
 * program list is exposed, as a raw ArrayList that is null when program_list is absent.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class BulkSimpleProgramDTO implements Serializable {
	@SerializedName("program_list")
	private ArrayList<ProgramDTO> programDTOArrayList;
	@SerializedName("invalid_list")
	private ArrayList<String> invalidContentIdStringList;

	public BulkSimpleProgramDTO() {
	}

	public ArrayList getProgramList() {
		return programDTOArrayList;
	}

}
