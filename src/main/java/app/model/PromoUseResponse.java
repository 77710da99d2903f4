/*
 * A Gson model holding one Success flag, which is false when the key is absent.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * The result of AccountService.PromoUse.
 */
public class PromoUseResponse {
    @SerializedName("Success")
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
