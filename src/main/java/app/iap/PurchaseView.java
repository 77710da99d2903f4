package app.iap;

import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.PurchaseResultInfo;

import app.billing.PurchaseRecord;
import app.config.PackageGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Callbacks the purchase flow uses to update its screen, from loading and errors to product, order
 * and owned-purchase results.
 */
public interface PurchaseView {

    void showMessage(String message);

    void showLoading();

    void showPurchaseData(InAppPurchaseData data, String signature);

    void showPurchaseResult(PurchaseResultInfo data);

    void showOrderResult(PurchaseRecord record, String verifyResponse);

    void showEmptyState();

    void showProductId(String productId);

    void showRetry();

    void hideContent();

    void dismissLoading();

    void navigateTo(String uriMessage);

    /**
     * asset_price is passed as a long; its unit is set by the caller.
     */
    void showPendingOrder(PackageGroup packageGroup, long asset_price);

    void onResume();

    void clearProducts();

    void showOwnedPurchases(ArrayList<InAppPurchaseData> consumedList, String productType);

    void showConsumedOrder(PackageGroup packageGroup, long asset_price);

    void refreshPurchases();

    /**
     * Takes the raw response code, leaving the text lookup, such as IapErrorMessages, to the
     * implementation.
     */
    void showErrorCode(int code);

    void showProducts(List<ProductInfo> products);

    void showContent();
}
