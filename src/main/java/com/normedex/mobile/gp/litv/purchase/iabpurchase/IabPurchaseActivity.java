/*
 * Hosts the in-app purchase screen. onCreate builds the views and an IabPurchasePresenter, and the
 * presenter then drives the screen through the IabPurchaseView methods here: offers, SKU details,
 * dialogs, the error view and the login prompt. Taps on list rows, the retry button and the
 * restore link go back to the presenter, and onStart, onResume and onDestroy are forwarded to it.
 * showOffers must run before the other list updates, because only it creates the adapter and the
 * data source that updateOffers, showSkuDetails and onPurchaseHistory write into. The purchase id
 * the presenter asks for is read from the launching intent's data URI or its extras.
 */
package com.normedex.mobile.gp.litv.purchase.iabpurchase;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.LitvApplication;
import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.base.LiTVBaseActivity;
import com.normedex.mobile.gp.litv.widget.CloudErrorView;

import account.AccountManager;
import analytics.GoogleTracker;
import app.service.ConfigManager;
import app.dialog2.ButtonClickListener;
import app.dialog2.DefaultDialog;
import app.dialog2.LoadingDialog;
import iab.purchase.IabPurchaseContract;
import iab.purchase.IabPurchasePresenter;
import iab.purchase.IabPurchaseView;
import iab.purchase.PurchaseItem;
import app.uri.chain.LoginUriChain;
import billing.ui.PurchaseAdapter;
import billing.ui.PurchaseDataSource;
import billing.ui.PurchaseSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IabPurchaseActivity extends LiTVBaseActivity implements IabPurchaseView {

    /**
     * Created in onCreate and cleared in onDestroy; callbacks check it for null so events that
     * arrive after destruction are dropped.
     */
    private IabPurchaseContract presenter;
    /**
     * The simple class name serves as the log tag and also as the fragment tag for every dialog
     * this screen shows.
     */
    private final String tag = IabPurchaseActivity.class.getSimpleName();
    /**
     * Kept separate from waitingDialog so each can be shown by its own call; both are set to null
     * on dismissal, so the next show builds a fresh instance.
     */
    private LoadingDialog loadingDialog;
    private LoadingDialog waitingDialog;

    /* View */
    private RecyclerView recyclerView;
    private ProgressBar loadingBar;
    private TextView descriptionView;
    private CloudErrorView errorView;

    /**
     * The adapter and dataModel both stay null until the first showOffers call; dataModel is typed
     * as PurchaseSource but is always built as a PurchaseDataSource, which the adapter reads from.
     */
    private PurchaseAdapter adapter;
    private PurchaseSource dataModel;

    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Row callbacks from the adapter, each guarded against a null presenter; onRebind records the
     * click and the first checkout step before calling onPurchaseClick, while onBuy forwards to
     * rebindPurchase.
     */
    private final PurchaseAdapter.PurchaseCallback adapterListener = new PurchaseAdapter.PurchaseCallback() {
        @Override
        public void onRebind(PurchaseItem item) {
            GoogleTracker.getInstance().sendEvent("purchase導購", "click", item.getName());

            GoogleTracker.getInstance().sendCheckoutOptions(1,"purchase導購","checkout","Step_1");

            if (presenter != null) {
                presenter.onPurchaseClick(item);
            }
        }

        @Override
        public void onBuy(PurchaseItem item) {
            GoogleTracker.getInstance().sendEvent("repurchase導購", "click", item.getName());

            if (presenter != null) {
                presenter.rebindPurchase(item);
            }
        }

        @Override
        public void onHelp() {
            if (presenter != null) {
                presenter.onHelpClick();
            }
        }

        @Override
        public void onPrivacyClick() {
            if (presenter != null) {
                presenter.onPrivacyClick();
            }
        }

        @Override
        public void onContract() {
            if (presenter != null) {
                presenter.onContractClick();
            }
        }
    };

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.iab_toolbar);
        setSupportActionBar(toolbar);
        // The navigation icon only finishes the activity, so cleanup is left to onDestroy.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.rv_iab_purchase_list);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        loadingBar = (ProgressBar) findViewById(R.id.iab_loading);
        descriptionView = (TextView) findViewById(R.id.tv_iab_purchase_desc);
        errorView = (CloudErrorView) findViewById(R.id.cev_iab_purchase_error);
    }

    @Override
    public void hideLoading() {
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void showErrorView(boolean isVisible, String message, boolean showRetry) {
        // The list and the error view are shown alternately: isVisible true hides the list and
        // shows the error view with the given message and an optional retry button.
        recyclerView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        errorView.setSelfVisible(isVisible);
        errorView.setErrorMessage(message);
        errorView.setRetryVisible(showRetry);
        // The retry listener is installed again on every call and hands the tap to the presenter.
        errorView.setLlBtnErrorRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter != null) {
                    presenter.onRetryClick();
                }
            }
        });
    }

    @Override
    public void showErrorMessage(String title, String message) {
        // The dialog is shown first, then the loading and waiting dialogs are closed so the error
        // is not left behind a progress dialog.
        DefaultDialog.newInstance(title, message, getResources().getString(R.string.button_i_know), "").show(getSupportFragmentManager(), tag);
        dismissDialogs();
        dismissAllDialogs();
    }

    @Override
    public void showErrorDialog(String title, String message, final boolean finishApp) {
        // When finishApp is true, the activity finishes either from the button or when the dialog
        // is dismissed any other way; when it is false, both paths only close the dialog.
        DefaultDialog.newInstance(title, message, getResources().getString(R.string.button_i_know), "")
                .setPositiveListener(new ButtonClickListener() {
                    @Override
                    public void onButtonClick(DialogFragment dialog, View v) {
                        if (finishApp) {
                            finish();
                        }
                    }
                }).setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (finishApp) {
                    finish();
                }
            }
        }).show(getSupportFragmentManager(), tag);

        dismissDialogs();

        dismissAllDialogs();
    }

    @Override
    public void showLoginPrompt(boolean isLogin) {
        if (isLogin) {
            String mobile = AccountManager.getInstance().getDisplayPhone(true);
            String hint = "您好，" + mobile + "\n已有付費購買服務? 請點此回復購買";
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
            spanBuilder.append(hint);
            // Only the last seven characters of hint are styled and clickable: for a hint of
            // length N the span runs from N-7 to N, so rewording the hint shifts what is
            // underlined.
            spanBuilder.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);
                    ds.setColor(Color.parseColor("#c35ef9"));
                }

                @Override
                public void onClick(View widget) {
                    presenter.restorePurchases();
                }
            }, hint.length() - 7, hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            descriptionView.setText(spanBuilder);
            // The whole text view also starts a restore, so a tap outside the span still works.
            descriptionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.restorePurchases();
                }
            });
        } else {
            descriptionView.setText(getResources().getString(R.string.iab_login_description));
            // Replaces any restore listener left from an earlier logged-in prompt with one that
            // does nothing.
            descriptionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    @Override
    public void updateOffers(ArrayList<PurchaseItem> items) {
        recyclerView.setVisibility(View.VISIBLE);
        // Does nothing until showOffers has created the adapter; payload 2 differs from the
        // payload 1 sent by showSkuDetails, and RecyclerView passes that payload on to the
        // adapter's partial bind.
        if (adapter != null) {
            dataModel.setItems(items);
            adapter.notifyItemRangeChanged(0, dataModel.getItemCount(), 2);
        }
    }

    @Override
    public void showOffers(ArrayList<PurchaseItem> items) {
        // Reads the field directly, so it relies on onCreate having set firebaseAnalytics.
        firebaseAnalytics.logEvent("present_offer", null);
        recyclerView.setVisibility(View.VISIBLE);

        // The adapter and data source are created once, on the first call; later calls replace the
        // items and redraw the whole list.
        if (adapter == null) {
            dataModel = new PurchaseDataSource();
            adapter = new PurchaseAdapter((PurchaseDataSource) dataModel);
            adapter.setCallback(adapterListener);
            recyclerView.setAdapter(adapter);
        }
        dataModel.setItems(items);
        adapter.notifyDataSetChanged();

    }

    @Override
    public FirebaseAnalytics getFirebaseAnalytics() {
        // Created lazily here, so the getter works even before onCreate has set the field.
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(LitvApplication.getInstance());
        }
        return firebaseAnalytics;
    }

    @Override
    public void showSkuDetails(HashMap<String, SkuDetails> skuDetails) {
        recyclerView.setVisibility(View.VISIBLE);
        if (adapter != null) {
            dataModel.setSkuDetails(skuDetails);
            adapter.notifyItemRangeChanged(0, dataModel.getItemCount(), 1);
        }
    }

    @Override
    public void onPurchaseHistory(List<PurchaseHistoryRecord> purchaseHistory) {
        // Stores the history in the data source without notifying the adapter; the history is
        // dropped if showOffers has not run yet.
        if (adapter != null) {
            dataModel.setPurchaseHistory(purchaseHistory);
        }
    }

    @Override
    public void showLoadingDialog(String msg) {
        // msg is used only when the dialog is first created, and a later call keeps the old
        // message until dismissal clears the instance; the isAdded check stops the same fragment
        // from being shown twice.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.newInstance(msg);
            loadingDialog.setCancelable(false);
        }
        if (!loadingDialog.isAdded()) {
            loadingDialog.show(getSupportFragmentManager(), tag);
        }
    }

    @Override
    public void showWaitingDialog(String msg) {
        // Follows the same rules as showLoadingDialog, but for the second, independent progress
        // dialog.
        if (waitingDialog == null) {
            waitingDialog = LoadingDialog.newInstance(msg);
            waitingDialog.setCancelable(false);
        }
        if (!waitingDialog.isAdded()) {
            waitingDialog.show(getSupportFragmentManager(), tag);
        }
    }

    @Override
    public void dismissDialogs() {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismissAllowingStateLoss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            loadingDialog = null;
        }
        if (waitingDialog != null) {
            try {
                waitingDialog.dismissAllowingStateLoss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            waitingDialog = null;
        }
    }

    @Override
    public void dismissAllDialogs() {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismissAllowingStateLoss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            loadingDialog = null;
        }
        if (waitingDialog != null) {
            try {
                waitingDialog.dismissAllowingStateLoss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            waitingDialog = null;
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Resources getAppResources() {
        return getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iabpurchase);
        initViews();
        // Set before the presenter is created, because showOffers reads the field directly.
        firebaseAnalytics = FirebaseAnalytics.getInstance(LitvApplication.getInstance());
        // The presenter is created once, then told the views are ready before the checkout step is
        // recorded.
        if (presenter == null) {
            presenter = new IabPurchasePresenter(this);
        }
        presenter.onViewCreated();
        GoogleTracker.getInstance().sendProductCheckout(false,"","", 0.0, 1, 1, "checkoutStep1");


    }

    @Override
    protected void onDestroy() {
        // Detaching and nulling the adapter turns later list updates into no-ops; the presenter
        // cleans up before its reference is dropped, which makes the guarded callbacks skip.
        super.onDestroy();
        hideLoading();
        dismissAllDialogs();
        dismissDialogs();
        recyclerView.setAdapter(null);
        adapter = null;
        if (presenter != null) {
            presenter.onDestroy();
        }
        presenter = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.warn(tag, " lifeCircle onResume");
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void openPrivacyPage() {
        // The path is appended directly to the configured home URL, so any separator has to come
        // from the configured value.
        String urlString = ConfigManager.getInstance().getLitvpcHomeUrl() + "privacy.do";
        openUrlInBrowser(urlString);
    }

    @Override
    public void openContractPage() {
        String urlString = ConfigManager.getInstance().getLitvpcHomeUrl() + "contract.do";
        openUrlInBrowser(urlString);
    }

    @Override
    public void loadData() {
        navigate(new LoginUriChain());
    }

    @Override
    public void openSupportPage2() {
        openUrlInBrowser("https://support.example/hc/zh-tw/sections/115000279614");
    }

    /**
     * Resolves the id in this order. With no intent it returns an empty string. Without a data URI
     * it uses a non-empty key_purchase_id extra, or else an empty string. With a URI, the id query
     * parameter wins, falling back to the extra and then to an empty string. For example, a URI
     * with ?id=42 returns 42 whatever the extra holds.
     */
    @Override
    public String getPurchaseId() {
        Intent intent = getIntent();
        Log.debug(tag, " get bundle bundleCategoryId intent = " + intent);
        if (intent == null) {
            return "";
        } else {
            Uri uri = intent.getData();
            String bsmPkgCategoryIdFromBundle = intent.getStringExtra("key_purchase_id");
            if (uri == null) {
                // Here an empty extra counts as missing, whereas the URI branch below returns an
                // empty extra unchanged.
                if (bsmPkgCategoryIdFromBundle != null && !bsmPkgCategoryIdFromBundle.equalsIgnoreCase("")) {
                    return bsmPkgCategoryIdFromBundle;
                }
                Log.debug(tag, " get bundle bundleCategoryId uri = " + uri + " && bsmPkgCategoryIdFromBundle = " + bsmPkgCategoryIdFromBundle);
                return "";
            } else {
                String bsmPkgCategoryIdFromUri = uri.getQueryParameter("id");
                Log.debug(tag, " get bundle bundleCategoryId uri param id = " + bsmPkgCategoryIdFromUri);
                if (bsmPkgCategoryIdFromUri == null) {
                    if (bsmPkgCategoryIdFromBundle == null) {
                        bsmPkgCategoryIdFromUri = "";
                        Log.debug(tag, " get bundle bundleCategoryId uri = " + uri + " && bsmPkgCategoryIdFromBundle = " + bsmPkgCategoryIdFromBundle);
                    } else {
                        bsmPkgCategoryIdFromUri = bsmPkgCategoryIdFromBundle;
                    }
                }
                return bsmPkgCategoryIdFromUri;
            }
        }
    }
}
