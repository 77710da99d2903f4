package app.iap;

import android.content.res.Resources;

import com.huawei.hms.iap.entity.ProductInfo;

import app.config.PackageGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen that the presenter drives. The presenter calls these methods from its own methods and
 * from request callbacks.
 */
public interface IabPurchaseView {

    void showEmptyState();
    void showContent();
    void showMessage(String message);
    void showMessageDialog(String message);
    void navigateTo(String message);
    void setVip(boolean hasSubscription);

    void showRemindDialog(PackageGroup packageGroup, long microsPrice);
    void showProductView();
    void showPurchaseUi();
    void showDialog(String title, String message);
    /**
     * Decides whether the result screen finishes and whether the back control is visible. The
     * presenter uses this for errors that end the flow.
     */
    void showResult(boolean isFinish, String text, boolean backVisible);

    /**
     * Starts the store query for the given subscription product ids.
     */
    void queryPurchases(ArrayList<String> productList);
    void startPurchaseFlow(String productId);
    void finishActivity();

    void setLoadingVisible(boolean visible);
    void showPurchasableProducts(ArrayList<PackageGroup> packageGroups, List<ProductInfo> productInfoList);

    void closeDialog();
    void clearState();

    String getNoSubscriptionMessage();
    String getDefaultError();
    String getRetryMessage();
    String getPackageName();
    Resources getAppResources();
}
