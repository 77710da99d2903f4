/*
 * Gson wrapper holding a ProgramDetail under data, preset to an empty instance when the key is
 * missing.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProgramDetailResponse implements Serializable {
    public ProgramDetail getData() {
        return data;
    }

    @SerializedName("data")
    private final ProgramDetail data = new ProgramDetail();

}
