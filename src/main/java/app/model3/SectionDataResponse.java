package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Response wrapper whose data defaults to an empty object.
 */
public class SectionDataResponse implements Serializable {

    public SectionData getData() {
        return data;
    }

    @SerializedName("data")
    private SectionData data = new SectionData();

}
