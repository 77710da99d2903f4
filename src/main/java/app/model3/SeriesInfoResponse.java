/*
 * Gson wrapper holding a SeriesInfo under data, preset to an empty instance; data_version is read
 * but not exposed.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SeriesInfoResponse implements Serializable {

    public SeriesInfo getData() {
        return data;
    }

    @SerializedName("data")
    private final SeriesInfo data = new SeriesInfo();

    @SerializedName("data_version")
    private final String dataVersion = "";

}
