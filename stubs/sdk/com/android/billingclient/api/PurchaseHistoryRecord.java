// Stand-in for Google Play Billing (not on Maven Central): a record of a past purchase (the app only names the type).
package com.android.billingclient.api;

public class PurchaseHistoryRecord {
}
