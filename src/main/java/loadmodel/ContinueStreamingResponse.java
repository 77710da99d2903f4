package loadmodel;

import com.google.gson.annotations.SerializedName;

/**
 * The result of LoadService.ContinueStreaming: whether the session may go on, and when to ask again
 * (seconds).
 */
public class ContinueStreamingResponse {
    /**
     * False when Continue is missing, because Gson leaves the primitive default.
     */
    @SerializedName("Continue")
    private boolean valid;
    /**
     * Both recheck bounds are in seconds, and 0 when absent.
     */
    @SerializedName("MinRecheck")
    private int minCheckInterval;
    @SerializedName("MaxRecheck")
    private int maxCheckInterval;

    public boolean isValid() {
        return valid;
    }

    public int getMinCheckInterval() {
        return minCheckInterval;
    }

    public int getMaxCheckInterval() {
        return maxCheckInterval;
    }
}
