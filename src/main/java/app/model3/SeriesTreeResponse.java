/*
 * Gson model for a series tree reply: a tree under "data" and a version string under
 * "data_version".
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SeriesTreeResponse implements Serializable {
    @SerializedName("data")
    private Series2 data = new Series2();
    @SerializedName("data_version")
    private String dataVersion = "";

    public Series2 getData() {
        return data;
    }
}
