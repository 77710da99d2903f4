package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * The result of AccountService.CheckEmailAddress: whether the address may be used.
 */
public class CheckEmailResponse {
    /**
     * Reads as false when "Passed" is missing.
     */
    @SerializedName("Passed")
    private boolean passed;

    public boolean isPassed() {
        return passed;
    }
}
