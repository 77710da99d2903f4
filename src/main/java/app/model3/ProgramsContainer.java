/*
 * Holds a programs list of ProgramInfo, annotated for both Jackson and Gson under the same key so
 * that either parser fills it.
 */
package app.model3;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ProgramsContainer implements Serializable {

    public ArrayList<ProgramInfo> getPrograms() {
        return programs;
    }

    @JsonProperty("programs")
    @SerializedName("programs")
    private ArrayList<ProgramInfo> programs;
}
