/*
 * Has the same shape as TimeRange: start_time and end_time are kept as unparsed strings and are
 * null when absent from the JSON.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TimeSpan implements Serializable {
    @SerializedName("start_time") private String startTime;
    @SerializedName("end_time") private String endTime;

    public TimeSpan() {
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }
}
