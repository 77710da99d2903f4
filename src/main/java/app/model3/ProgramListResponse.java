/*
 * Gson wrapper whose data key is a list of ProgramListSection; with no default, getData returns
 * null when the key is absent.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ProgramListResponse implements Serializable {
    @SerializedName("data")
    private ArrayList<ProgramListSection> data;

    public ArrayList<ProgramListSection> getData() {
        return data;
    }
}
