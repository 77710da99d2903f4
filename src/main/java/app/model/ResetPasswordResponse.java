/*
 * A Gson model holding one Success flag, which is false when the key is absent.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * The result of AccountService.ResetPassword.
 */
public class ResetPasswordResponse {
    @SerializedName("Success")
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
