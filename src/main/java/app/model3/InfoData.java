package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The data of CCCService.GetLineupLite; only its hashes are kept (no caller reads the lineup from here).
 */
public class InfoData implements Serializable {
    /**
     * Both are empty when absent and have no getters.
     */
    @SerializedName("schedule_hash")
    private String scheduleHash = "";
    @SerializedName("description_hash")
    private String descriptionHash = "";
}
