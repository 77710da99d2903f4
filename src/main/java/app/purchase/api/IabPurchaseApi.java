/*
 * Single entry point for sending a purchase record, together with a headend id and token, to a
 * server.
 */
package app.purchase.api;

import app.billing.PurchaseRecord;
import app.net.RequestTask;

public interface IabPurchaseApi {
    void requestPurchase(String headendId, String uuid, PurchaseRecord data, RequestTask.ResultListener listener);
}
