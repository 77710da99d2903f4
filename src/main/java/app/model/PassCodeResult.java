package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * The result of AccountService.RequestPasscode: a code and a message for the user.
 */
public class PassCodeResult {
    /**
     * Unlike the other AccountService results, these keys are lowercase.
     */
    @SerializedName("code")
    private String code;
    @SerializedName("message")
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
