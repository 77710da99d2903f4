package app.iap;

import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.PurchaseResultInfo;

import app.billing.PurchaseRecord;
import app.config.PackageGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * What the purchase screen asks of its presenter: loading the packages, the steps and results of a
 * purchase, and the clicks on its rows, links and dialogs.
 */
public interface PurchaseView {

    void openContract(String url);

    void loadPackages();

    void postPurchase(InAppPurchaseData purchaseData, String productId);

    void reportPurchaseResult(PurchaseResultInfo purchaseResultInfo);

    void rebindPurchase(PurchaseRecord record, String productName);

    void clearState();

    void openHelp(String url);

    void showHmsNotLoggedIn();

    void close();

    void retry();

    void navigateTo(String url);

    /**
     * microsPrice is the store price in micros (ProductInfo.getMicrosPrice), as the row passes it.
     */
    void launchPurchase(PackageGroup packageGroup, long microsPrice);

    void onResume();

    void reload();

    void showOwnedPurchases(ArrayList<InAppPurchaseData> ownedPurchases, String productId);

    void remindPurchase(PackageGroup packageGroup, long microsPrice);

    void queryOwnedPurchases();

    /**
     * Takes the raw response code, leaving the text lookup, such as IapErrorMessages, to the
     * implementation.
     */
    void showErrorCode(int code);

    void showProducts(List<ProductInfo> products);

    void showPaymentFailed();
}
