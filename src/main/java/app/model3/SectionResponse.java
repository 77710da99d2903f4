/*
 * Gson wrapper over a list of result sections, whose getPrograms reads only the first section.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SectionResponse implements Serializable {

    /**
     * Returns a fresh empty list when data is null or empty or the first section is null;
     * otherwise it returns the first section's programs, which may still be null.
     */
    public ArrayList<ProgramInfo> getPrograms() {
        if (data == null || data.isEmpty()) {
            return new ArrayList<>();
        }

        ResultSection section = data.get(0);
        if (section == null) {
            return new ArrayList<>();
        }
        return section.getPrograms();
    }

    public ArrayList<ResultSection> getData() {
            return data;
        }

    @SerializedName("data")
    private ArrayList<ResultSection> data;

    @SerializedName("data_version")
    private String dataVersion = "";


}
