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

    void openLogin();
    void hideError();
    void showMessage(String message);
    void showMessageDialog(String message);
    void navigateTo(String url);
    void setLoggedIn(boolean isLoggedIn);

    void showRemindDialog(PackageGroup packageGroup, long microsPrice);
    void showProductView();
    void checkEnvReady();
    void showDialog(String title, String message);
    /**
     * With showError, shows the error view, its message and (with retryVisible) its retry button in
     * place of the list. The presenter uses this for errors that end the flow.
     */
    void showResult(boolean showError, String errorMsg, boolean retryVisible);

    /**
     * Starts the store query for the given subscription product ids.
     */
    void queryProducts(ArrayList<String> productList);
    void startPurchaseFlow(String productId);
    void queryOwnedPurchases();

    void setLoadingVisible(boolean visible);
    void showPurchasableProducts(ArrayList<PackageGroup> packageGroups, List<ProductInfo> productInfoList);

    void closeScreen();
    void clearState();

    String getPaymentFailedMessage();
    String getDefaultError();
    String getHmsNotLoggedInMessage();
    String getPackageName();
    Resources getAppResources();
}
