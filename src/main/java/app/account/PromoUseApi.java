/*
 * Declares applying a promo code to an account using its token.
 */
package app.account;

import app.net.RequestTask;

public interface PromoUseApi {
    public void usePromo(String accountId, String token, String promoCode, RequestTask.ResultListener resultListener);
}
