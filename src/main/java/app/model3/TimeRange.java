/*
 * Holds start and end times as raw strings from JSON, without parsing them. Both stay null when
 * their keys are absent.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TimeRange implements Serializable {

	@SerializedName("start_time") private String startTime;
	@SerializedName("end_time") private String endTime;

	public TimeRange() {
	}

	public String getEndTime() {
		return endTime;
	}

	public String getStartTime() {
		return startTime;
	}

}
