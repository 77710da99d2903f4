/*
 * Gson wrapper holding an InfoData under data, preset to an empty instance when the key is absent.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InfoResponse implements Serializable {

    public InfoData getData() {
        return data;
    }

    @SerializedName("data")
    private InfoData data = new InfoData();

}
