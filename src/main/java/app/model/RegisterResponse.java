/*
 * A Gson model whose isSuccess reports the AccountCreated flag, which is false when the key is
 * absent.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * The result of AccountService.Register.
 */
public class RegisterResponse {
    @SerializedName("AccountCreated")
    private boolean accountCreated;

    public boolean isSuccess() {
        return accountCreated;
    }
}
