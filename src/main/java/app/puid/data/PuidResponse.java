/*
 * Gson-mapped holder of the "puid" JSON field, read through getPuid.
 */
package app.puid.data;

import com.google.gson.annotations.SerializedName;

public class PuidResponse {
    @SerializedName("puid")
    private String puid;

    public String getPuid() {
        return puid;
    }
}
