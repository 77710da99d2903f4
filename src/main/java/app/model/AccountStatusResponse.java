/*
 * A Gson model of three account flags; each flag is false when its key is missing from the
 * response.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * The result of AccountService.AccountStatus for a mobile number.
 */
public class AccountStatusResponse {
    @SerializedName("Exists")
    private boolean exists;
    @SerializedName("Registered")
    private boolean registered;
    @SerializedName("Activated")
    private boolean activated;

    public boolean isExists() {
        return exists;
    }

    public boolean isRegistered() {
        return registered;
    }

    public boolean isActivated() {
        return activated;
    }
}
