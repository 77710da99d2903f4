/*
 * Gson wrapper exposing its data object as a ProgramListResult, preset to an empty instance;
 * data_version is read but has no getter.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DetailResponse implements Serializable {

    public ProgramListResult getData() {
        return data;
    }

    @SerializedName("data")
    private ProgramListResult data = new ProgramListResult();

    @SerializedName("data_version")
    private String dataVersion = null;

}
