/*
 * A Gson model holding one Eligible flag, which is false when the key is absent.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * The result of AccountService.PromoEligible.
 */
public class PromoEligibleResponse {
    @SerializedName("Eligible")
    private boolean eligible;

    public boolean isEligible() {
        return eligible;
    }
}
