/*
 * Gson model that wraps one program record under the JSON key "data".
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SeriesResponse implements Serializable {
    @SerializedName("data")
    private ProgramInfo data = new ProgramInfo();

    public ProgramInfo getData() {
        return this.data;
    }
}
