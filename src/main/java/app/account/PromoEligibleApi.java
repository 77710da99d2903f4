/*
 * Declares a check of whether an account may use a promo code.
 */
package app.account;

import app.net.RequestTask;

public interface PromoEligibleApi {
    public void checkPromoEligible(String accountId, String token, String promoCode, RequestTask.ResultListener resultListener);
}
