/*
 * Wraps a data list of ProgramsContainer, annotated for both Jackson and Gson under the same key;
 * it stays null when the key is absent.
 */
package app.model3;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ProgramsResponse implements Serializable {
    public ArrayList<ProgramsContainer> getData() {
        return data;
    }

    @JsonProperty("data")
    @SerializedName("data")
    private ArrayList<ProgramsContainer> data;
}
