/*
 * Declares the billing operations a purchase presenter offers: connecting, querying products and
 * subscriptions, restoring, buying, consuming, acknowledging and disconnecting.
 */
package iab.purchase;

import app.base.LifecycleCallbacks;

public interface IabPurchaseContract extends LifecycleCallbacks
{
    void start();
    void connect();
    void queryProducts();
    void querySubscriptions();
    void restorePurchases();
    void purchase(PurchaseItem item);
    void disconnect();
    void consume(PurchaseItem item);
    void acknowledge();
}
