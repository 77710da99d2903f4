/*
 * Gson wrapper holding a PlayList under data, preset to an empty instance when the key is absent.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SectionDataResponse implements Serializable {

    public PlayList getData() {
        return data;
    }

    @SerializedName("data")
    private PlayList data = new PlayList();

}
