package exchange;

import app.net.RequestTask;

/**
 * Exchanges a coupon code for the package it grants (BSM register_coupon); the listener gets a
 * PurchaseResponse.
 */
public interface ExchangeApi {
    /**
     * couponNumber is sent as coupon_no and accountId as client_info.client_id.
     */
    void exchange(String couponNumber, String token, String accountId, RequestTask.ResultListener listener);
}
