/*
 * Drives an HMS in-app subscription screen. It loads the account's package list from a backend,
 * keeps the groups that contain a subscription product, and matches them against the product
 * details the view fetches from the store. When the user buys, launchPurchase saves the price and
 * starts the store flow; postPurchase turns the store's purchase data into a PurchaseRecord,
 * caches it by product ID and posts it to the backend; handlePurchaseResult then shows the outcome
 * and clears the cache on success. onResume must run before loadPackages, and loadPackages before
 * postPurchase and showProducts, because they set the API client, credentials and subscribed
 * groups those later calls read. Most steps also send a JSON-RPC log event built from a report
 * DTO.
 */
package app.iap;

import com.google.gson.Gson;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.purchase.report.IabPurchaseReportDTO;
import com.normedex.mobile.gp.litv.purchase.report.IabPurchaseReportDTO01;
import com.normedex.mobile.gp.litv.purchase.report.IabPurchaseReportDTO03;
import com.normedex.mobile.gp.litv.purchase.report.IabPurchaseReportDTO05;

import app.attrs.ServiceFactory;
import app.billing.PurchaseRecord;
import app.error.ErrorMessages;
import app.net.RequestTask.ResultListener;
import app.net2.LogUploadTask;
import app.purchase.api.HuaweiIabPurchaseClient;
import app.purchase.api.PackageInfoApi;
import app.service.ConfigManager;
import app.settings2.SettingManager;
import device.DeviceInfo;
import app.util.VersionInfo;
import account.AccountManager;
import app.error.ApiError;
import text.validation.StringUtils;
import device.DeviceInfo;
import model.IabPurchaseResult;
import app.config.PackageGroup;
import app.config.PackageItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IabPurchasePresenter implements PurchaseView {

    private static final String TAG = "d";
    /**
     * The screen every result is pushed to; the presenter calls this interface for dialogs,
     * loading state and store queries rather than touching UI itself.
     */
    private final IabPurchaseView view;
    /**
     * Read from AccountManager on each onResume; remindPurchase uses it to choose between the
     * confirm dialog and the login screen.
     */
    private boolean isLoggedIn;
    /**
     * Recreated on every onResume, so loadPackages depends on onResume having run at least once.
     */
    private PackageInfoApi packageInfoApi;
    /**
     * Groups from the last successful loadPackages that hold a "subs" item; showProducts filters
     * this list against the store's product data.
     */
    private ArrayList<PackageGroup> subscribedProducts;
    /**
     * accountId and token are copied from AccountManager in loadPackages and reused by both
     * purchase requests, so they stay null until loadPackages has run.
     */
    private String accountId;
    private String token;
    /**
     * Text of the last error shown; showError reads it, so each path sets it before calling
     * showError.
     */
    private String errorMessage;
    /**
     * Name used in the success dialog; remindPurchase sets it from the group title, postPurchase
     * from the store data and rebindPurchase from its argument.
     */
    private String productName;
    /**
     * First product ID chosen by launchPurchase and handed to the view's purchase flow.
     */
    private String productId;

    /**
     * This is set by launchPurchase before the purchase flow starts and read back in
     * postPurchase. If postPurchase runs first, the record carries 0.
     */
    private long microsPrice;

    public IabPurchasePresenter(IabPurchaseView view) {
        this.view = view;
    }

    /**
     * Builds the base report with ISP, MAC, software version and account ID for the given ID; an
     * empty ID gives null, which sendReport logs and drops instead of sending.
     */
    private IabPurchaseReportDTO createReportDto(String productId) {
        if (StringUtils.isEmpty(productId)) {
            return null;
        }

        IabPurchaseReportDTO IabPurchaseReportDTO = new IabPurchaseReportDTO();
        IabPurchaseReportDTO.setIsp(ConfigManager.getInstance().getEpgUrl());
        IabPurchaseReportDTO.setMac(DeviceInfo.getInstance().getMacAddress());
        IabPurchaseReportDTO.setSwver(VersionInfo.getInstance().getFullVersion());
        IabPurchaseReportDTO.setAccountId(AccountManager.getInstance().getAccountId());
        IabPurchaseReportDTO.setIabProductId(productId);

        return IabPurchaseReportDTO;
    }

    /**
     * Same base fields plus the backend's response code string, used for purchase-response events.
     */
    private IabPurchaseReportDTO03 createResponseReportDto(String productId, String code) {
        if (StringUtils.isEmpty(productId)) {
            return null;
        }

        IabPurchaseReportDTO03 IabPurchaseReportDTO = new IabPurchaseReportDTO03();
        IabPurchaseReportDTO.setIsp(ConfigManager.getInstance().getEpgUrl());
        IabPurchaseReportDTO.setMac(DeviceInfo.getInstance().getMacAddress());
        IabPurchaseReportDTO.setSwver(VersionInfo.getInstance().getFullVersion());
        IabPurchaseReportDTO.setAccountId(AccountManager.getInstance().getAccountId());
        IabPurchaseReportDTO.setIabProductId(productId);
        IabPurchaseReportDTO.setAcgResponseCode(code);

        return IabPurchaseReportDTO;
    }

    /**
     * Same base fields plus the store's numeric return code, used by reportPurchaseResult.
     */
    private IabPurchaseReportDTO01 createResponseCodeReportDto(String productId, int responseCode) {
        if (StringUtils.isEmpty(productId)) {
            return null;
        }

        IabPurchaseReportDTO01 IabPurchaseReportDTO = new IabPurchaseReportDTO01();
        IabPurchaseReportDTO.setIsp(ConfigManager.getInstance().getEpgUrl());
        IabPurchaseReportDTO.setMac(DeviceInfo.getInstance().getMacAddress());
        IabPurchaseReportDTO.setSwver(VersionInfo.getInstance().getFullVersion());
        IabPurchaseReportDTO.setAccountId(AccountManager.getInstance().getAccountId());
        IabPurchaseReportDTO.setIabProductId(productId);
        IabPurchaseReportDTO.setResponseCode(responseCode);

        return IabPurchaseReportDTO;
    }

    /**
     * Needs product, order and subscription IDs all non-empty; if any is empty, for example
     * purchase data without a subscription ID, it returns null and the purchase event is not sent.
     */
    private IabPurchaseReportDTO05 createPurchaseReportDto(String productId, String orderId, String subscriptionId) {
        if (StringUtils.isEmpty(productId)) {
            return null;
        }

        if (StringUtils.isEmpty(orderId)) {
            return null;
        }

        if (StringUtils.isEmpty(subscriptionId)) {
            return null;
        }

        IabPurchaseReportDTO05 IabPurchaseReportDTO = new IabPurchaseReportDTO05();
        IabPurchaseReportDTO.setIsp(ConfigManager.getInstance().getEpgUrl());
        IabPurchaseReportDTO.setMac(DeviceInfo.getInstance().getMacAddress());
        IabPurchaseReportDTO.setSwver(VersionInfo.getInstance().getFullVersion());
        IabPurchaseReportDTO.setAccountId(AccountManager.getInstance().getAccountId());
        IabPurchaseReportDTO.setIabProductId(productId);
        IabPurchaseReportDTO.setOrderId(orderId);
        IabPurchaseReportDTO.setSubscriptionId(subscriptionId);

        return IabPurchaseReportDTO;
    }

    /**
     * Turns the backend's answer to a purchase post into a dialog: "BSM-00000" and "BSM-00404"
     * count as success and any other code as failure, and every outcome ends with a
     * purchaseResponse report carrying that code.
     */
    private void handlePurchaseResult(final PurchaseRecord params, IabPurchaseResult result) {
        final boolean messageSuccess = "BSM-00000".equalsIgnoreCase(result.getCode()) || "BSM-00404".equalsIgnoreCase(result.getCode());
        Log.info(TAG, "購買成功訊息 : " + messageSuccess + " , 資訊 : " + result.getCode());
        String message;
        if (messageSuccess) {
            // Only the success branch reads getData(); the message is the product name followed by
            // the backend's text.
            message = productName + " " + result.getData().getMessage();
            view.showDialog("購買成功", message);
            // Removes the record cacheParams stored under this product ID, so a cached record
            // remains only while the backend has not accepted the purchase.
            logEvent(params.getProductId());
        } else {
            // "BSM-00419" gets a plain failure dialog with no rebind hint; "BSM-99999" adds a
            // no-response note before the hint; any other code gets only the hint.
            if ("BSM-00419".equalsIgnoreCase(result.getCode())) {
                message = "錯誤代碼：" + result.getCode() + "\n" + result.getMessage();
                view.showDialog("購買失敗", message);
            } else if ("BSM-99999".equalsIgnoreCase(result.getCode())) {
                String hint = getRebindHint();
                message = "錯誤代碼：" + result.getCode() + "\n" + result.getMessage() + "\n目前系統沒有回應，" + hint;
                view.showDialog("權限更新失敗", message);
            } else {
                String hint = getRebindHint();
                message = "錯誤代碼：" + result.getCode() + "\n" + result.getMessage() + "\n" + hint;
                view.showDialog("權限更新失敗", message);
            }
        }

        sendReport("main.huaweiIap.acg.purchaseResponse", createResponseReportDto(params.getProductId(), result.getCode()));
    }

    /**
     * Saves the record as Gson JSON in SettingManager keyed by its product ID; a null record is
     * only logged.
     */
    private void cacheParams(PurchaseRecord params) {
        if (params == null) {
            Log.info(TAG, "params == null");
            return;
        }

        Gson gson = new Gson();
        String jsonPurchaseData = gson.toJson(params);
        SettingManager.getInstance().putString(params.getProductId(), jsonPurchaseData);
    }

    /**
     * Hides the loading indicator and shows the error view with errorMessage and a retry button,
     * ending the current flow.
     */
    private void showError() {
        view.setLoadingVisible(false);
        view.showResult(true, errorMessage, true);
    }

    /**
     * Serialises the DTO with its own toJson and forwards it; a null DTO from a create method is
     * logged and skipped, and any exception is printed and dropped, so reporting cannot interrupt
     * the purchase flow.
     */
    private void sendReport(String event, IabPurchaseReportDTO IabPurchaseReportDTO) {
        if (IabPurchaseReportDTO == null) {
            Log.error(TAG, " send LitvLogReport fail, iabPurchaseReportDTO is null");
            return;
        }

        try {
            String jsonString = IabPurchaseReportDTO.toJson();
            sendLogEvent(event, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the event name and its JSON payload in a params object with project, device and config
     * details plus a fixed view name, and sends it as a JSON-RPC 2.0 request.
     */
    private void sendLogEvent(String event, String eventData) {
        JSONObject params = new JSONObject();
        try {
            Log.debug(TAG, " send LitvLogReport, event = " + event + ", eventData = " + eventData);
            params.put("project_num", VersionInfo.getInstance().getProjectCode());
            params.put("service_id", ConfigManager.getInstance().getWebUrl());
            params.put("ip", ConfigManager.getInstance().getImageUrl());
            params.put("mac", DeviceInfo.getInstance().getMacAddress());
            params.put("model", DeviceInfo.getModel());
            params.put("event", event);
            params.put("event_data", eventData);
            params.put("view", "HmsIabPurchaseActivity");
            params.put("get_sys_msg", "0");
            params.put("Ver", "1");

            // The envelope fixes jsonrpc, id and method; only params changes between events.
            JSONObject jBody = new JSONObject();
            jBody.put("jsonrpc", "2.0");
            jBody.put("id", "8885");
            jBody.put("method", "LiTVMobile.Log");
            jBody.put("params", params);

            // The upload runs in LogUploadTask; errors while building the JSON are printed and
            // swallowed, so callers never see a failure.
            LogUploadTask logTask = new LogUploadTask(jBody.toString());
            logTask.execute(new Void[0]);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks whether the store's owned purchases include productId; a match tells the user they
     * already subscribe, otherwise a generic retry-later error is shown, and either text becomes
     * errorMessage. Example: owned [A, B] with productId B shows the already-subscribed dialog.
     */
    @Override
    public void showOwnedPurchases(ArrayList<InAppPurchaseData> ownedPurchases, String productId) {
        boolean hasOwnedPurchase = false;
        for (InAppPurchaseData purchase : ownedPurchases) {
            String purchaseId = purchase.getProductId();
            if (purchaseId.equals(productId)) {
                hasOwnedPurchase = true;
                break;
            }
        }

        if (hasOwnedPurchase) {
            String message = "您已訂閱這個項目\n如有購買相關的問題, 請電洽客服專線：(02)5555-0100";
            errorMessage = message;
            view.showDialog("錯誤", message);
        } else {
            String message = "未知錯誤,請您稍後在試.";
            errorMessage = message;
            view.showDialog("錯誤", message);
        }
    }

    /**
     * Re-posts an existing PurchaseRecord to the backend with the stored credentials after a
     * refreshClient report; a null record does nothing. It does not cache the record again, and
     * its HTTP errors show a dialog titled with the product name rather than the error view.
     */
    @Override
    public void rebindPurchase(final PurchaseRecord params, final String productName) {
        if (params == null) {
            return;
        }

        sendReport("main.huaweiIap.acg.refreshClient", createReportDto(params.getProductId()));

        Log.info(TAG, "productId : " + params.getProductId());
        this.productName = productName;
        HuaweiIabPurchaseClient iabPurchaseClient = new HuaweiIabPurchaseClient();
        iabPurchaseClient.requestPurchase(accountId, token, params, new ResultListener<IabPurchaseResult, ApiError>() {
            @Override
            public void onHttpError(int httpStatusCode, String errorReason) {
                Log.info(TAG, "InternetError Code : " + httpStatusCode + " , message : " + errorReason);
                errorMessage = errorReason;
                view.showDialog(IabPurchasePresenter.this.productName, errorMessage);
            }

            @Override
            public void onFail(ApiError apiError) {
                final String message = "錯誤代碼：" + apiError.getCode() + "\n" + apiError.getMessage() + "\n" + getRebindHint();
                view.showDialog("權限更新失敗", message);
            }

            @Override
            public void onSuccess(IabPurchaseResult result) {
                // A null body is treated as a data error with a fixed code plus the rebind hint.
                if (result != null) {
                    handlePurchaseResult(params, result);
                } else {
                    final String message = "錯誤代碼：ERR0x0005527" + "\n" + ErrorMessages.dataErrorMessage + "\n" + getRebindHint();
                    view.showDialog("權限更新失敗", message);
                }
            }
        });
    }

    /**
     * Shows loading and hides the error view, then runs the same sequence as a resume.
     */
    @Override
    public void retry() {
        view.setLoadingVisible(true);
        view.hideError();
        onResume();
    }

    /**
     * Publishes login state, copies credentials and requests the package list; HTTP errors, API
     * failures, an empty list and a list without any subscription all end in showError.
     */
    @Override
    public void loadPackages() {
        view.setLoggedIn(isLoggedIn);
        accountId = AccountManager.getInstance().getAccountId();
        token = AccountManager.getInstance().getToken();
        Log.info(TAG, "accountId : " + accountId + " , token : ***");

        packageInfoApi.requestPackageInfo(accountId, token, new ResultListener<ArrayList<PackageGroup>, ApiError>() {
            @Override
            public void onHttpError(int httpStatusCode, String errorReason) {
                Log.info(TAG, "InternetError Code : " + httpStatusCode + " , message : " + errorReason);
                errorMessage = errorReason;
                showError();
            }

            @Override
            public void onFail(ApiError apiError) {
                Log.info(TAG, "POST GetPackageInfo fail : " + apiError.toString());
                errorMessage = apiError.getMessage();
                showError();
            }

            @Override
            public void onSuccess(ArrayList<PackageGroup> iabServerGetPackageInfoList) {
                if (iabServerGetPackageInfoList == null || iabServerGetPackageInfoList.isEmpty()) {
                    errorMessage = view.getDefaultError();
                    showError();
                    return;
                }

                Log.info(TAG, "Post GetPackageInfo successful 長度 : " + iabServerGetPackageInfoList.size());
                // Starts the subscribed list fresh on each success, so groups from an earlier load
                // are dropped.
                subscribedProducts = new ArrayList<>();
                ArrayList<String> subscribedProductIds = new ArrayList<>();
                for (PackageGroup packageGroup : iabServerGetPackageInfoList) {
                    ArrayList<PackageItem> packageItems = packageGroup.getPackages();
                    if (packageItems == null || packageItems.size() == 0) {
                        continue;
                    }

                    // Only the first item with a non-empty SKU type and product ID whose type is
                    // "subs" counts: its group is added once and its ID collected, then the rest
                    // of the group is skipped. Example: items [inapp X, subs Y, subs Z] add the
                    // group and Y only; a group with no "subs" item is left out.
                    for (PackageItem packageItem : packageItems) {
                        final String productType = packageItem.getSkuType();
                        final String productId = packageItem.getIabProductId();
                        if (StringUtils.isEmpty(productType) || StringUtils.isEmpty(productId)) {
                            continue;
                        }

                        if ("subs".equals(productType)) {
                            subscribedProducts.add(packageGroup);
                            subscribedProductIds.add(productId);
                            break;
                        }
                    }
                }

                // The collected IDs go to the view to query store details; with none, the default
                // error ends the flow.
                if (subscribedProductIds.size() != 0) {
                    view.queryProducts(subscribedProductIds);
                } else {
                    errorMessage = view.getDefaultError();
                    showError();
                }
            }
        });
    }

    /**
     * Sets productName from the group title and reports the group ID in the product-ID field;
     * logged-in users see the confirm dialog with the price, others are sent to login.
     */
    @Override
    public void remindPurchase(PackageGroup packageGroup, long microsPrice) {
        productName = packageGroup.getTitle();
        sendReport("main.huaweiIap.remindPurchase", createReportDto(packageGroup.getGroupId()));

        if (isLoggedIn) {
            view.showRemindDialog(packageGroup, microsPrice);
        } else {
            view.openLogin();
        }
    }

    /**
     * Hides loading and shows the message IapErrorMessages maps to the store's response code.
     */
    @Override
    public void showErrorCode(int responseCode) {
        view.setLoadingVisible(false);
        errorMessage = IapErrorMessages.getInstance().getErrorMessage(responseCode);
        view.showMessageDialog(errorMessage);
    }

    /**
     * Resets the view, rereads login state, builds a fresh package API and asks the view to check
     * the store environment; loadPackages uses the API built here.
     */
    @Override
    public void onResume() {
        view.clearState();
        isLoggedIn = AccountManager.getInstance().isLoggedIn();
        packageInfoApi = ServiceFactory.createPackageInfoApi();
        view.setLoadingVisible(true);
        view.checkEnvReady();
    }

    /**
     * Keeps microsPrice for postPurchase and collects product IDs from the group's items in order,
     * stopping at the first missing or empty ID. Example: items with IDs [A, B] start the store
     * flow for A; a group with no items shows the default error and starts nothing.
     */
    @Override
    public void launchPurchase(PackageGroup packageGroup, long microsPrice) {
        this.microsPrice = microsPrice;
        List<String> productIds = new ArrayList<>();
        final ArrayList<PackageItem> packageItems = packageGroup.getPackages();
        if (packageItems == null || packageItems.size() == 0) {
            errorMessage = view.getDefaultError();
            view.showMessage(errorMessage);
        } else {
            for (PackageItem packageItem : packageItems) {
                String productId = packageItem.getIabProductId();
                if (productId == null || productId.isEmpty()) {
                    errorMessage = view.getDefaultError();
                    view.showMessage(errorMessage);
                    break;
                } else {
                    productIds.add(productId);
                }
            }
        }

        if (productIds.size() != 0) {
            Log.info(TAG, "productId : " + productIds.get(0));
            productId = productIds.get(0);
            // The launch report also carries the group ID, not the product ID.
            sendReport("main.huaweiIap.launchIab", createReportDto(packageGroup.getGroupId()));
            view.startPurchaseFlow(productId);
        } else {
            errorMessage = view.getDefaultError();
            view.showMessage(errorMessage);
        }
    }

    /**
     * Builds a PurchaseRecord from the store's purchase data with accountId from loadPackages and
     * the price saved by launchPurchase, caches it before posting so it survives a failed request,
     * then posts it with the stored token.
     */
    @Override
    public void postPurchase(final InAppPurchaseData purchaseData, String productId) {
        Log.info(TAG, "開始Post AcgIabPurchaseApi productId :  " + productId + " , packageName : " + view.getPackageName() + " , microsPrice : " + microsPrice);
        this.productName = purchaseData.getProductName();
        final PurchaseRecord params = PurchaseRecord.newBuilder()
                .setClientId(accountId)
                .setPackageName(purchaseData.getPackageName())
                .setProductId(purchaseData.getProductId())
                .setPurchaseTime(purchaseData.getPurchaseTime())
                .setPurchaseState(purchaseData.getPurchaseState())
                .setPurchaseToken(purchaseData.getPurchaseToken())
                .setAutoRenewing(purchaseData.isAutoRenewing())
                .setOrderId(purchaseData.getOrderID())
                .setPrice(microsPrice)
                .setCurrency(purchaseData.getCurrency())
                .setSubscriptionId(purchaseData.getSubscriptionId())
                .build();

        cacheParams(params);
        sendReport("main.huaweiIap.acg.purchase",
                createPurchaseReportDto(purchaseData.getProductId(), purchaseData.getOrderID(), purchaseData.getSubscriptionId()));

        Gson gson = new Gson();
        String jsonPurchaseData = gson.toJson(params);
        Log.info(TAG, "儲存的 JSON : " + jsonPurchaseData);
        HuaweiIabPurchaseClient iabPurchaseClient = new HuaweiIabPurchaseClient();
        // Unlike rebindPurchase, a failed request here also reports the ApiError code as the
        // response event.
        iabPurchaseClient.requestPurchase(accountId, token, params, new ResultListener<IabPurchaseResult, ApiError>() {
            // An HTTP error ends in the error view with retry, while an API failure below only
            // shows a message.
            @Override
            public void onHttpError(int httpStatusCode, String errorReason) {
                Log.info(TAG, "InternetError Code : " + httpStatusCode + " , message : " + errorReason);
                errorMessage = errorReason;
                showError();
            }

            @Override
            public void onFail(ApiError apiError) {
                Log.info(TAG, "POST GetPackageInfo fail : " + apiError.toString());
                errorMessage = apiError.getMessage();
                view.showMessage(errorMessage);

                sendReport("main.huaweiIap.acg.purchaseResponse", createResponseReportDto(params.getProductId(), apiError.getCode()));
            }

            @Override
            public void onSuccess(IabPurchaseResult result) {
                if (result != null) {
                    handlePurchaseResult(params, result);
                } else {
                    final String message = "錯誤代碼：ERR0x0005527" + "\n" + ErrorMessages.dataErrorMessage + "\n" + getRebindHint();
                    view.showDialog("權限更新失敗", message);
                }
            }
        });
    }

    /**
     * Parses the store's purchase JSON to get the product ID and reports it with the store return
     * code; a null result does nothing and any parsing or report exception is swallowed.
     */
    @Override
    public void reportPurchaseResult(PurchaseResultInfo purchaseResultInfo) {
        if (purchaseResultInfo == null) {
            return;
        }

        try {
            int responseCode = purchaseResultInfo.getReturnCode();
            InAppPurchaseData inAppPurchaseData = new InAppPurchaseData(purchaseResultInfo.getInAppPurchaseData());
            final String productId = inAppPurchaseData.getProductId();
            sendReport("main.huaweiIap.iabResponse", createResponseCodeReportDto(productId, responseCode));
        } catch (JSONException exception) {
            exception.printStackTrace();
        } catch (Exception e) {
            /* ignored*/
        }
    }
    /**
     * Shows the view's not-logged-in text as a dialog, whereas showPaymentFailed below uses a
     * plain message; both store the text in errorMessage.
     */
    @Override
    public void showHmsNotLoggedIn() {
        errorMessage = view.getHmsNotLoggedInMessage();
        view.showMessageDialog(errorMessage);
    }

    @Override
    public void showPaymentFailed() {
        errorMessage = view.getPaymentFailedMessage();
        view.showMessage(errorMessage);
    }

    /**
     * Needs subscribedProducts from loadPackages; keeps each group with an item whose product ID
     * appears in the store's list, skipping empty IDs on either side, and shows those groups, or
     * ends in the default error when none match.
     */
    @Override
    public void showProducts(List<ProductInfo> productInfoList) {
        ArrayList<PackageGroup> purchasableProducts = new ArrayList<>();
        view.setLoadingVisible(false);

        for (PackageGroup packageGroup : subscribedProducts) {
            ArrayList<PackageItem> packageItems = packageGroup.getPackages();
            if (packageItems == null || packageItems.size() == 0) {
                continue;
            }

            for (PackageItem packageItem : packageItems) {
                String productId1 = packageItem.getIabProductId();
                for (ProductInfo productInfo : productInfoList) {
                    String productId2 = productInfo.getProductId();
                    if (StringUtils.isEmpty(productId1) || StringUtils.isEmpty(productId2)) {
                        continue;
                    }

                    if (productId1.equals(productId2)) {
                        purchasableProducts.add(packageGroup);
                        break;
                    }
                }
            }
        }

        if (purchasableProducts.size() != 0) {
            Log.info(TAG, "showView");
            view.hideError();
            view.showProductView();
            view.showPurchasableProducts(purchasableProducts, productInfoList);
        } else {
            Log.info(TAG, "iabServerGetPackageInfoList = null");
            errorMessage = view.getDefaultError();
            showError();
        }
    }

    /**
     * Delegates to the view, which runs the store query.
     */
    @Override
    public void queryOwnedPurchases() {
        view.queryOwnedPurchases();
    }

    /**
     * Unlike retry, it does not hide the error view before running the resume sequence.
     */
    @Override
    public void reload() {
        onResume();
    }

    @Override
    public void clearState() {
        view.clearState();
    }

    @Override
    public void close() {
        view.closeScreen();
    }

    @Override
    public void openHelp(String url) {
        view.navigateTo(url);
    }

    /**
     * The contract page opens like the help and privacy pages.
     */
    @Override
    public void openContract(String url) {
        view.navigateTo(url);
    }
    @Override
    public void navigateTo(String url) {
        view.navigateTo(url);
    }

    /**
     * Only removes the purchase record cacheParams stored for this product.
     */
    private void logEvent(String productId) {
        SettingManager.getInstance().removeKey(productId);
    }

    /**
     * Builds the hint telling the user to tap the rebind button, reading the button's label from
     * the app resources so the text matches the screen, and points them to customer support.
     */
    private String getRebindHint() {
        return "請試著點擊「" + view.getAppResources().getString(R.string.iab_purchase_rebind_btn_text) + "」,如仍有疑慮，請電洽客服：(02)5555-0100";
    }
}
