/*
 * Wraps a list of integer time codes from JSON. The list is null when the time_codes key is
 * absent.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TimeCodes implements Serializable {

	@SerializedName("time_codes") private ArrayList<Integer> timeCodes;

	public TimeCodes() {
		timeCodes = null;
	}

	public ArrayList<Integer> getTimeCodes() {
		return timeCodes;
	}

}
