/*
 * Callbacks a billing view implements to show product and subscription lists, purchase results,
 * history and errors, and loading and dialog state. It also gives the caller the Activity,
 * FirebaseAnalytics, account id and Resources it holds.
 */
package iab.purchase;

import android.app.Activity;
import android.content.res.Resources;

import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.base.ListEventListener;

public interface IabPurchaseView extends ListEventListener
{
    void showProducts(ArrayList<PurchaseItem> products);

    void showSubscriptions(ArrayList<PurchaseItem> subscriptions);

    void onPurchaseResult(boolean success, String productId, boolean isNewPurchase);

    void onPurchaseHistory(List<PurchaseHistoryRecord> histories);

    void onRestoreError(String error);

    void onPurchaseError(String status, String errorCode, boolean isAcknowledged);

    void setLoadingEnabled(boolean enabled);

    /**
     * SKU details arrive together in one HashMap keyed by String.
     */
    void onSkuDetails(HashMap<String, SkuDetails> skuDetailMap);

    Activity getActivity();

    FirebaseAnalytics getAnalytics();

    String getAccountId();

    void onBackPressed();

    void showDialog(String title, String message);

    void showLoading();

    void hideLoading();

    void dismissDialog();

    void showMessage(String message);

    Resources getResources();

    /**
     * Two separate readiness signals, one for billing ready and one for connected.
     */
    void onBillingReady();
    void onConnected();
}
