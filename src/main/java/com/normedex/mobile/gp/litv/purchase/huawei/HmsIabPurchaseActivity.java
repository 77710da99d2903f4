/*
 * Runs the Huawei in-app subscription purchase screen as the view half of a presenter pair: the
 * presenter, built with this activity, calls back through the IabPurchaseView methods, and this
 * activity runs the HMS IAP requests and renders what the presenter decides. The HMS environment
 * check leads to presenter.loadPackages, and a product query leads to presenter.showProducts.
 * showPurchasableProducts fills a list model and adapter whose purchase taps go to the presenter,
 * then through a confirmation dialog, before startPurchaseFlow launches the HMS purchase screen.
 * Its outcome returns in onActivityResult, where it is parsed, reported and posted to the
 * presenter. Most HMS failures are reduced to an integer passed to presenter.showErrorCode, with
 * 8888 used when HMS supplies no code, and the productId field carries the product being bought
 * from startPurchaseFlow into the later owned-purchase and post-purchase calls.
 */
package com.normedex.mobile.gp.litv.purchase.huawei;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;
import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.base.LiTVBaseActivity;
import com.normedex.mobile.gp.litv.widget.CloudErrorView;

import account.AccountManager;
import app.billing.PurchaseRecord;
import app.uri.chain.LoginUriChain;
import app.dialog2.ButtonClickListener;
import app.dialog2.DefaultDialog;
import app.dialog2.PurchaseRemindDialog;
import app.iap.IabPurchasePresenter;
import app.iap.IabPurchaseView;
import app.iap.PurchaseView;
import app.iap2.IapAdapter;
import app.iap2.IapAdapterContract;
import app.iap2.IapCellViewHolder;
import app.iap2.IapDescViewHolder;
import app.iap2.IapListModel;
import app.config.PackageGroup;
import app.uri.Router;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

/**
 * Implements IabPurchaseView so the presenter created in initComponents can drive this screen; HMS
 * task listeners forward their outcomes to that presenter.
 */
public class HmsIabPurchaseActivity extends LiTVBaseActivity implements IabPurchaseView {
    private static final String TAG = "HmsIabPurchaseActivity";

    // Components
    private PurchaseView presenter;
    /**
     * List model shared with every IapAdapter built here; showPurchasableProducts fills it and
     * clearState empties its items.
     */
    private IapAdapterContract purchaseModel;
    /**
     * Current adapter, or null before products are shown and after clearState, which uses this
     * null check to decide whether there is anything to clear.
     */
    private IapAdapter adapter;

    // Variables
    private String purchaseId;

    // View
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private TextView descriptionText;
    private ProgressBar loadingBar;
    /**
     * Product id of the latest startPurchaseFlow call; queryOwnedPurchases and the successful
     * branch of onActivityResult pass it to the presenter, so it is null if no purchase was
     * started in this activity instance.
     */
    private String productId;
    private CloudErrorView errorView;

    /**
     * Reads the purchase id passed by the caller: it stays null when the intent has no extras and
     * becomes an empty string when extras exist without the key.
     */
    private void readIntentExtras() {
        // ===============訂單編號======================
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            purchaseId = bundle.getString("key_purchase_id", "");
        }
    }

    /**
     * Creates the presenter with this activity as its view, and the list model later handed to
     * each adapter.
     */
    private void initComponents() {
        presenter = new IabPurchasePresenter(this);
        purchaseModel = new IapListModel();
    }

    /**
     * Binds the views and routes the toolbar's navigation button to presenter.close instead of
     * finishing directly, so the presenter decides how the screen closes.
     */
    private void initViews() {
        errorView = findViewById(R.id.cev_iab_purchase_error);
        descriptionText = findViewById(R.id.tv_iab_purchase_desc);
        toolbar = findViewById(R.id.iab_toolbar);
        recyclerView = findViewById(R.id.rv_iab_purchase_list);
        loadingBar = findViewById(R.id.iab_loading);

        // A RecyclerView needs a layout manager before its adapter can lay out rows; here the rows
        // form a vertical linear list.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.close();
            }
        });
    }

    /**
     * Asks HMS for owned purchases and passes every record that parses, together with the product
     * id from the last purchase attempt, to the presenter.
     */
    @Override
    public void queryOwnedPurchases() {
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        // Price type 2 is the same value used in startPurchaseFlow and queryProducts, so owned,
        // listed and bought products come from the same category.
        ownedPurchasesReq.setPriceType(2);

        Iap.getIapClient(this).obtainOwnedPurchases(ownedPurchasesReq)
                .addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
                    @Override
                    public void onSuccess(OwnedPurchasesResult result) {
                        // If the result or its data list is null, no presenter method is called
                        // and the screen stays as it is.
                        if (null != result && null != result.getInAppPurchaseDataList()) {
                            String inAppPurchaseData = null;
                            ArrayList<InAppPurchaseData> inAppPurchaseDataList = new ArrayList<>();
                            for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                                inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                                // Each entry is a JSON string; entries that fail to parse are
                                // skipped, so one bad record does not drop the others.
                                try {
                                    inAppPurchaseDataList.add(new InAppPurchaseData(inAppPurchaseData));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // An empty data list, or one where every entry failed to parse, is
                            // reported as an error using the result's own return code.
                            if (inAppPurchaseDataList.size() != 0) {
                                presenter.showOwnedPurchases(inAppPurchaseDataList, productId);
                            } else {
                                presenter.showErrorCode(result.getReturnCode());
                            }
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Exceptions other than IapApiException carry no HMS status code, so 8888 is
                // passed instead; the same fallback appears in startPurchaseFlow and
                // queryProducts.
                if (e instanceof IapApiException) {
                    IapApiException iapApiException = (IapApiException) e;
                    int returnCode = iapApiException.getStatusCode();
                    presenter.showErrorCode(returnCode);

                } else {
                    presenter.showErrorCode(8888);
                }
            }
        });
    }

    /**
     * Stores the product id for later result handling, then asks HMS for a purchase intent whose
     * resolution is launched with request code 123, the code onActivityResult matches to parse the
     * purchase.
     */
    @Override
    public void startPurchaseFlow(final String productId) {
        this.productId = productId;
        PurchaseIntentReq req = new PurchaseIntentReq();

        req.setProductId(productId);
        req.setPriceType(2);
        String developerPayload = "test";
        req.setDeveloperPayload(developerPayload);
        Task<PurchaseIntentResult> task =
                Iap.getIapClient(this).createPurchaseIntent(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                //get the status and its PendingIntent

                Status status = result.getStatus();
                // Without a resolution there is no purchase screen to launch, so the fallback
                // error code is reported; if launching throws, the exception is only printed and
                // the presenter is not told.
                if (status.hasResolution()) {
                    try {
                        status.startResolutionForResult(HmsIabPurchaseActivity.this, 123);
                    } catch (IntentSender.SendIntentException exp) {
                        exp.printStackTrace();
                    }
                } else {
                    presenter.showErrorCode(8888);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException iapApiException = (IapApiException) e;

                    int returnCode = iapApiException.getStatusCode();
                    presenter.showErrorCode(returnCode);
                } else {
                    presenter.showErrorCode(8888);
                }
            }
        });
    }

    /**
     * Shows a non-cancelable error dialog, so the user can leave it only through its confirm
     * button, which makes the presenter reload.
     */
    @Override
    public void showMessage(String message) {
        DefaultDialog dialog = DefaultDialog.newInstance(getString(R.string.error),
                message,
                getString(R.string.confirm),
                "");
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), "dialog");
        dialog.setPositiveListener(new ButtonClickListener() {
            @Override
            public void onButtonClick(DialogFragment dialog, View v) {
                presenter.reload();
                dialog.dismiss();
            }
        });
    }

    /**
     * Asks the user to confirm before buying; the captured group and price in micros reach
     * presenter.launchPurchase unchanged, after the dialog is dismissed.
     */
    @Override
    public void showRemindDialog(final PackageGroup packageGroup, final long microsPrice) {
        PurchaseRemindDialog remindDialog = PurchaseRemindDialog.newInstance(packageGroup.getTitle());
        remindDialog.setListener(new ButtonClickListener() {
            @Override
            public void onButtonClick(DialogFragment dialog, View v) {
                dialog.dismiss();
                presenter.launchPurchase(packageGroup, microsPrice);
            }
        });
        remindDialog.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Fills the shared model with the package groups plus purchaseId, the HMS product details and
     * the current account id, then builds a new adapter over that model.
     */
    @Override
    public void showPurchasableProducts(ArrayList<PackageGroup> groups, List<ProductInfo> productInfoList) {
        purchaseModel.setItems(groups, purchaseId);
        purchaseModel.setProducts(productInfoList);
        purchaseModel.setAccountId(AccountManager.getInstance().getAccountId());

        adapter = new IapAdapter(purchaseModel, this); //將purchaseModel 傳進去
        recyclerView.setAdapter(adapter);

        // Row buttons go back through the presenter: a purchase tap calls presenter.remindPurchase
        // rather than starting the purchase flow directly, and a rebind tap passes the stored
        // purchase record and its title.
        adapter.setCellListener(new IapCellViewHolder.CellListener() {
            @Override
            public void onPurchase(PackageGroup packageGroup, long priceMicros) {
                Log.info(TAG, "購買按鈕點擊");
                presenter.remindPurchase(packageGroup, priceMicros);
            }

            @Override
            public void onRebindClick(PurchaseRecord record, String title) {
                Log.info(TAG, "更新權限");
                presenter.rebindPurchase(record, title);
            }
        });

        adapter.setDescListener(new IapDescViewHolder.DescListener() {
            @Override
            public void openHelp(String url) {
                presenter.openHelp(url);
            }

            @Override
            public void openPrivacy(String url) {
                presenter.navigateTo(url);
            }

            @Override
            public void openContract(String url) {
                presenter.openContract(url);
            }
        });
    }

    /**
     * Checks that the HMS IAP environment is usable; only return code 0 lets the presenter go on
     * to load packages, and any other code is reported as an error.
     */
    @Override
    public void checkEnvReady() {
        Iap.getIapClient(this).isEnvReady()
                .addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
                    @Override
                    public void onSuccess(IsEnvReadyResult result) {
                        if (result.getReturnCode() == 0) { // 華為環境成功
                            Log.info(TAG, "華為環境成功");
                            presenter.loadPackages();
                        } else { // 華為環境成功, 但是是其他的ReturnCode
                            Log.info(TAG, "華為環境成功,但是是其他的ReturnCode : " + result.getReturnCode());
                            presenter.showErrorCode(result.getReturnCode());
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Exceptions that are not IapApiException fall through this check, so the
                // presenter gets no callback in that case.
                if (e instanceof IapApiException) {
                    Log.info(TAG, "華為環境失敗");
                    IapApiException iapApiException = (IapApiException) e;
                    Status status = iapApiException.getStatus();
                    // For status 60050 the presenter first shows its not-logged-in state, then the
                    // HMS resolution, if present, is launched with request code 6666, whose result
                    // returns through onActivityResult.
                    if (status.getStatusCode() == 60050) {
                        presenter.showHmsNotLoggedIn();
                        if (status.hasResolution()) {
                            try {
                                status.startResolutionForResult(HmsIabPurchaseActivity.this, 6666);
                            } catch (IntentSender.SendIntentException exp) {
                                exp.printStackTrace();
                            }
                        }
                    } else if (status.getStatusCode() == 60054) {
                        presenter.showErrorCode(status.getStatusCode());
                    } else {
                        Log.info(TAG, "其他的ERROR");
                        presenter.showErrorCode(status.getStatusCode());
                    }
                }
            }
        });
    }


    /**
     * Empties the list by giving a fresh adapter the model with no items, then drops the adapter
     * reference, so repeated calls do nothing until showPurchasableProducts runs again; the fresh
     * adapter gets no cell or description listeners.
     */
    @Override
    public void clearState() {
        if (adapter != null) {
            purchaseModel.setItems(null, purchaseId);
            adapter = new IapAdapter(purchaseModel, this);
            recyclerView.setAdapter(adapter);
            adapter = null;
        }
    }

    /**
     * Same non-cancelable error dialog as showMessage, but confirming makes the presenter clear
     * its state instead of reloading.
     */
    @Override
    public void showMessageDialog(String message) {
        DefaultDialog dialog = DefaultDialog.newInstance(getString(R.string.error),
                message,
                getString(R.string.confirm),
                "");
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), "dialog");
        dialog.setPositiveListener(new ButtonClickListener() {
            @Override
            public void onButtonClick(DialogFragment dialog, View v) {
                presenter.clearState();
                dialog.dismiss();
            }

        });
    }

    /**
     * Tries a Custom Tab first; when no activity can take it, falls back to a plain ACTION_VIEW
     * intent and shows a toast if no activity can take that either.
     */
    @Override
    public void openUrlInBrowser(String url) {
        try {
            new CustomTabsIntent.Builder()
                    .build()
                    .launchUrl(this, Uri.parse(url));
        } catch (ActivityNotFoundException ex) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            PackageManager packageManager = this.getPackageManager();
            // Checking for a matching activity before startActivity keeps the fallback from
            // throwing ActivityNotFoundException a second time.
            List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            boolean isIntentSafe = activities.size() > 0;

            if (isIntentSafe) {
                this.startActivity(intent);
            } else {
                Toast.makeText(this, "無法找到瀏覽器開啟", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds a non-cancelable dialog with the caller's title and message; its button dismisses the
     * dialog before asking the presenter to reload.
     */
    @Override
    public void showDialog(String title, String message) {
        DefaultDialog dialog = DefaultDialog.newInstance(
                title,
                message,
                getString(R.string.button_i_know),
                "")
                .setPositiveListener(new ButtonClickListener() {
                    @Override
                    public void onButtonClick(DialogFragment dialog, View v) {
                        dialog.dismiss();
                        presenter.reload();
                    }
                });
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), "dialog");
    }


    /**
     * Handles the results of the two resolutions launched here, 6666 from checkEnvReady and 123
     * from startPurchaseFlow; any other request code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 6666) {
            if (data != null) {
                // A missing returnCode extra defaults to 1, which is then passed to showErrorCode
                // like any HMS code.
                int returnCode = data.getIntExtra("returnCode", 1);
                presenter.showErrorCode(returnCode);
            } else {
                // A result with no data at all is treated as a failed payment.
                presenter.showPaymentFailed();
            }
        }

        if (requestCode == 123) {
            if (data != null) {
                int returnCode;
                // 解析成功的 ReturnCode
                final PurchaseResultInfo purchaseResult =
                        Iap.getIapClient(this).parsePurchaseResultInfoFromIntent(data);
                Log.info(TAG, "onActivityResult 回傳後的 代碼 : " + requestCode);
                // The parsed result is reported before its return code is examined, so
                // cancellations and failures are reported as well as successes.
                presenter.reportPurchaseResult(purchaseResult);
                returnCode = purchaseResult.getReturnCode();
                // Return codes not listed below get no handling beyond the report above.
                switch (returnCode) {
                    case 0:
                        //pay success, parse the purchase data
                        String inAppPurchaseData = purchaseResult.getInAppPurchaseData();
                        String inAppPurchaseDataSignature = purchaseResult.getInAppDataSignature();
                        InAppPurchaseData inAppPurchaseDataBean;
                        // The purchase is posted only when its JSON parses; on a JSONException the
                        // exception is printed and postPurchase is not called.
                        try {
                            inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                            presenter.postPurchase(inAppPurchaseDataBean, productId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.info(TAG, "購買完的Json : " + inAppPurchaseData);
                        break;
                    case 60000:
                        //user cancel this pay
                        Log.info(TAG, "使用者自行取消");
                        break;
                    // Both codes hand control to presenter.queryOwnedPurchases instead of posting
                    // a purchase.
                    case 60051:
                    case -1:
                        presenter.queryOwnedPurchases();
                        Log.info(TAG, "商品已擁有");
                        break;
                }
            } else {
                presenter.showPaymentFailed();
            }
        }
    }

    /**
     * Components are created before the views so a presenter exists before any view listener can
     * call it; the intent extras are read last, since purchaseId is needed only when products are
     * shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iabpurchase);

        initComponents();
        initViews();
        readIntentExtras();
    }

    /**
     * Each resume is forwarded to the presenter; when returning from an HMS resolution, Android
     * delivers onActivityResult before onResume, so the presenter sees the result first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    /**
     * Switches between the product list and the error view; the message and retry visibility are
     * set even when showError is false, and the retry click listener, which calls presenter.retry,
     * is replaced on every call.
     */
    @Override
    public void showResult(boolean showError, String errorMsg, boolean retryVisible) {
        recyclerView.setVisibility(showError ? View.GONE : View.VISIBLE);

        // View
        errorView.setSelfVisible(showError);
        errorView.setErrorMessage(errorMsg);
        errorView.setRetryVisible(retryVisible);
        errorView.setLlBtnErrorRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.retry();
            }
        });
    }

    /**
     * Asks HMS for details of the given product ids: return code 0 with a non-empty list goes to
     * presenter.showProducts, a null or empty list becomes 8888, and any other code is passed on.
     */
    @Override
    public void queryProducts(ArrayList<String> products) {
        // 向華為取得, 通路商品商品的存在狀態
        final ProductInfoReq req = new ProductInfoReq();
        req.setPriceType(2); // 0: consumable; 1: non-consumable; 2: subscription
        req.setProductIds(products);
        Task<ProductInfoResult> productInfoResultTask = Iap.getIapClient(this).obtainProductInfo(req);
        productInfoResultTask.addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult productInfoResult) {
                int returnCode = productInfoResult.getReturnCode();
                if (returnCode == 0) {
                    List<ProductInfo> productList = productInfoResult.getProductInfoList();
                    if (productList == null || productList.size() == 0) { // 取得 ProductList, 但是是空的, 自定義ReturnCode 8888
                        presenter.showErrorCode(8888);
                    } else {
                        presenter.showProducts(productList);
                        Log.info(TAG, "取得華為端的 ProductList 長度為 : " + productList.size());
                    }
                } else { // 向華為查詢 商品是否存在 Http Status Code 以外的 Exception
                    presenter.showErrorCode(returnCode);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    int returnCode = ((IapApiException) e).getStatusCode();
                    presenter.showErrorCode(returnCode);
                } else {
                    presenter.showErrorCode(8888);
                }
            }
        });
    }

    /**
     * When logged in, shows a greeting followed by the account's display phone; otherwise shows
     * the login prompt string. The single %s format returns the built string unchanged.
     */
    @Override
    public void setLoggedIn(boolean isLoggedIn) {
        String text = isLoggedIn ? String.format(Locale.getDefault(), "%s", "您好，" + AccountManager.getInstance().getDisplayPhone(true))
                : getResources().getString(R.string.iab_login_description);
        descriptionText.setText(text);
    }

    @Override
    public void setLoadingVisible(boolean isVisible) {
        loadingBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideError() {
        errorView.setSelfVisible(false);
    }

    @Override
    public void showProductView() {
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * These getters give the presenter localized strings and resources only through this view.
     */
    @Override
    public String getPaymentFailedMessage() {
        return getString(R.string.hms_payment_fail);
    }

    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    public String getDefaultError() {
        return getString(R.string.data_error);
    }

    /**
     * Delegates to openUrlInBrowser, so privacy links also try a Custom Tab first.
     */
    @Override
    public void navigateTo(String url) {
        openUrlInBrowser(url);
    }

    @Override
    public String getHmsNotLoggedInMessage() {
        return getString(R.string.hms_not_login);
    }

    @Override
    public Resources getAppResources() {
        return getResources();
    }

    /**
     * Overrides Context.getPackageName for the interface by asking the application context, which
     * reports the same package name.
     */
    @Override
    public String getPackageName() {
        return getApplicationContext().getPackageName();
    }

    /**
     * Opens the login destination through the app router with a login URI chain rather than a
     * direct intent.
     */
    @Override
    public void openLogin() {
        Router.Companion.open(this, new LoginUriChain());
    }

}
