package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * The result of AccountService.Login: the account id and session token of the signed-in account.
 */
public class LoginResponse {
    @SerializedName("AccountId")
    private String accountId;
    @SerializedName("Token")
    private String token;
    /**
     * The device id is returned as well, and any missing field stays null.
     */
    @SerializedName("DeviceId")
    private String deviceId;

    public String getAccountId() {
        return accountId;
    }

    public String getToken() {
        return token;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
