/*
 * Holds a parsed program list and a list of invalid entries as strings. Both are null when absent,
 * and only the program list has a getter.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ProgramListResult implements Serializable {

	@SerializedName("program_list") private ArrayList<ProgramInfo> programList;
	@SerializedName("invalid_list") private ArrayList<String> invalidList;

	public ProgramListResult() {
		programList = null;
		invalidList = null;
	}

	public ArrayList<ProgramInfo> getProgramList() {
		return programList;
	}

}
