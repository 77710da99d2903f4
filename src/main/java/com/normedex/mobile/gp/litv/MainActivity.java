/*
 * This activity hosts the app's main screen. At creation it lays a welcome fragment over the root
 * layout, builds the toolbar, a navigation drawer holding a MenuWebView, a top tab strip bound to
 * a content ViewPager, and a bottom tab bar. It then creates a MainPresenterImpl, held as a
 * PlayerView, which drives the screen back through the DetailView callbacks here: tabs, pages,
 * dialogs, a bottom promo bar and the error state. Taps on tabs, toolbar items, drawer links and
 * the filter button are forwarded to that presenter. Deep-link URIs that arrive while the welcome
 * page is up are held until dismissWelcome opens them, and two special intent actions end the
 * process instead of showing anything.
 */
package com.normedex.mobile.gp.litv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsTools;
import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.base.LiTVBaseActivity;
import com.normedex.mobile.gp.litv.fragment.menu.MenuWebView;
import com.normedex.mobile.gp.litv.systemnotification.SystemNotificationActivity;
import com.normedex.mobile.gp.litv.widget.MelleFenView;
import com.normedex.mobile.gp.litv.widget.CloudErrorView;
import com.normedex.mobile.gp.litv.widget.ImageTextView;
import com.normedex.mobile.gp.litv.widget.MainBottomTabLayout;

import app.attrs.DetailView;
import app.attrs.EvaluationManager;
import app.attrs.EvaluationPrefs;
import app.attrs.MainPageAdapter;
import app.attrs.MainPresenterImpl;
import app.attrs.PlayerView;

import bottombar.BtmBarItem;

import app.channel.ChannelFragment;

import app.dialog2.AlertDialog;
import app.dialog2.ButtonClickListener;
import app.dialog2.DefaultDialog;

import model.Category2;
import app.model3.MenuInfo;

import app.player.presenter.PlayerLauncher;
import app.player.simulate.PrefJsonCache;

import app.service.ConfigManager;

import app.settings2.SettingManager;

import app.systemnotice.SystemNotificationDto;

import app.uri.chain.FilterUriChain;
import app.uri.chain.LoginUriChain;
import app.uri.chain.UriChain;

import app.welcome.WelcomeFragment;
import app.welcome.WelcomeListener;

import account.AccountManager;

import ads.liads.BannerManager;

import analytics.ActivityTracker;
import analytics.GoogleTracker;

import app.uri.DeviceUtils;
import database.AppServiceLocator;
import app.mac.MacAddressManager;
import model.Notice;
import text.validation.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends LiTVBaseActivity implements DetailView, WelcomeListener {

    private static final String TAG = "MainActivity";

    /**
     * Records which setup steps ran; each key starts false and the matching DetailView callback
     * sets it true. In this class only the login-receiver key is read, by onDestroy, to decide
     * whether to unregister. Every key must stay in the map, because onDestroy unboxes the result
     * of get directly.
     */
    private final HashMap<String, Boolean> flowItems = new HashMap<String, Boolean>() {
        {
            put("flow_item_cache", false);
            put("flow_item_litv_notification", false);
            put("flow_item_clean_ga_promo_id", false);
            put("flow_item_register_login_receiver", false);
            put("flow_item_send_firebase_app_open_event", false);
            put("flow_item_init_hms_analytics", false);
        }
    };
    /**
     * Login success and logout both reload the drawer menu and refresh account info, while a
     * coupon exchange only notifies the presenter. The null checks keep a broadcast from failing
     * when the menu view or presenter is not set yet.
     */
    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.normedex.action.LOGIN_SUCCESS".equals(intent.getAction())) {
                if (menuWebView != null) {
                    menuWebView.reloadMenu();
                }

                if (presenter != null) {
                    presenter.refreshAccountInfo();
                }
            } else if ("com.normedex.action.LOGIN_OUT".equals(intent.getAction())) {
                if (menuWebView != null) {
                    menuWebView.reloadMenu();
                }

                if (presenter != null) {
                    presenter.refreshAccountInfo();
                }
            } else if ("com.normedex.action.COUPON_EXCHANGE_SUCCESS".equals(intent.getAction())) {
                if (presenter != null) {
                    presenter.onCouponExchanged();
                }
            }
        }
    };
    /**
     * Bound to the main looper so the promo-bar hide always runs on the UI thread. removeCallbacks
     * only cancels work posted to the same handler, so every post and cancel of
     * hideMelleFenRunnable goes through this one.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private MenuWebView menuWebView;
    private MainBottomTabLayout bottomTabLayout;
    private CloudErrorView errorView;
    private ConstraintLayout middleArea;
    private TextView filterButton;
    private View grayLine;
    private TabLayout topTabLayout;
    private ViewPager contentViewPager;
    private MelleFenView melleFenView;
    private ProgressBar loadingProgress;
    private PlayerView presenter;
    private Menu optionsMenu;
    private MainPageAdapter pageAdapter;
    /**
     * Created lazily, either in onCreate or in savePrefJsonCache, whichever runs first.
     */
    private PrefJsonCache prefJsonCache = null;
    /**
     * Set true in onSaveInstanceState and false again in onStart; while it is true, showPrompt
     * shows nothing.
     */
    private boolean isStateSaved = false;
    private TextView backCheckToast;
    /**
     * Content type of the promo bar last shown; an empty value means none has been shown yet.
     * showMelleFen hides the bar when a new item carries a different type.
     */
    private String lastContentType = "";
    /**
     * True from onCreate until dismissWelcome runs. While it is true, onNewIntent stores incoming
     * URIs instead of opening them, and onStart does not call onMainPageReady.
     */
    private boolean onCreateShowWelcome = false;
    private WelcomeFragment welcomeFragment;
    /**
     * Set by onWelcomeUrlClick and cleared by onNewIntent; when it is non-empty, dismissWelcome
     * opens it in preference to uriFromIntent.
     */
    private String uriFromWelcome;
    /**
     * Data URI from the launching or newest intent, held for dismissWelcome to open; it is cleared
     * once opened.
     */
    private String uriFromIntent;

    /**
     * Clears the title, then pads the toolbar's child view at index 1 by 10 dp on every side,
     * converted to pixels for the screen density. setSupportActionBar makes this toolbar the
     * action bar, which is how onCreateOptionsMenu later receives the Menu that the toolbar items
     * go into.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.main_toolbar);
        toolbar.setTitle("");
        final View child = toolbar.getChildAt(1);
        child.setPadding(
                dpToPx(10F, this),
                dpToPx(10F, this),
                dpToPx(10F, this),
                dpToPx(10F, this)
        );
        setSupportActionBar(toolbar);
    }

    /**
     * Finds every view the DetailView callbacks later touch, so it must run before the presenter
     * is created in onCreate. It also wires each input source to the presenter.
     */
    private void initViews() {
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        melleFenView = findViewById(R.id.btm_bar_view);
        // The drawer menu is built in code and added as the NavigationView header; showMenuHtml
        // later loads its content.
        menuWebView = new MenuWebView(this);
        navigationView.addHeaderView(menuWebView);
        menuWebView.setMenuClickListener(new MenuWebView.MenuClickListener() {
            @Override
            public void onHrefClick(String url) {
                // Both menu callbacks post their work to the UI thread, so the drawer and
                // presenter calls run there whichever thread the menu view calls from.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        drawerLayout.closeDrawer(GravityCompat.START);
                        if (presenter != null) {
                            presenter.onMenuClick(url);
                        }
                    }
                });
            }

            @Override
            public void onCloseRequested() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        drawerLayout.closeDrawer(GravityCompat.START);
                    }
                });
            }
        });
        // Locked closed so the drawer cannot be swiped open while the welcome page covers the
        // screen; dismissWelcome sets it back to LOCK_MODE_UNDEFINED.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                Log.debug(TAG, "onDrawerSlide slideOffset = " + slideOffset);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                Log.debug(TAG, "onDrawerOpened");
                // On each open, the menu is told the presenter's current content type and given
                // focus, so it reflects the page now showing.
                if (menuWebView != null && presenter != null) {
                    menuWebView.setCurrentContentType(presenter.getCurrentContentType());
                    menuWebView.setButtonFocus();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                Log.debug(TAG, "onDrawerClosed");
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                Log.debug(TAG, "onDrawerStateChanged newState = " + newState);
            }
        });

        middleArea = findViewById(R.id.main_middle_area);
        filterButton = findViewById(R.id.tv_btn_filter);
        grayLine = findViewById(R.id.gray_vertical_line);
        topTabLayout = findViewById(R.id.main_top_tab_layout);
        contentViewPager = findViewById(R.id.main_content_view_pager);
        errorView = findViewById(R.id.cev_main_error);
        loadingProgress = findViewById(R.id.progress_loading);
        backCheckToast = findViewById(R.id.tv_back_check_toast);

        // These two listeners link the strip and the pager in both directions: picking a tab moves
        // the pager, and swiping the pager selects the tab.
        topTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(contentViewPager));
        contentViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(topTabLayout));
        // A third listener reports every selection to the presenter, including the ones made
        // programmatically by showMenuTabs and showChannelCategories.
        topTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.debug("kevintest", "menuTabLayout onTabSelected");
                presenter.onTopTabSelected(tab.getPosition(), "", "");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Log.debug("kevintest", "menuTabLayout onTabUnselected");
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.debug("kevintest", "menuTabLayout onTabReselected");
            }
        });

        bottomTabLayout = findViewById(R.id.main_bottom_tab_layout);
        bottomTabLayout.setOnTabSelectedListener(new MainBottomTabLayout.OnBottomTabSelectedListener() {
            @Override
            public void onTabReselected(View view) {
                // Bottom tabs are the ImageTextViews that addBottomTab creates. Only the
                // content_type query parameter of the tab's action URI reaches the presenter; for
                // example, an action URI ending in ?content_type=drama passes "drama".
                ImageTextView imageTextView = (ImageTextView) view;
                String uri = imageTextView.getActionUri();
                String contentType = UriChain.Companion.getQueryParam(uri, "content_type");
                presenter.onBottomTabReselected(contentType);
            }
            @Override
            public void onTabUnselected(View view) {
            }
            @Override
            public void onTabSelected(View view) {
                ImageTextView imageTextView = (ImageTextView) view;
                String uri = imageTextView.getActionUri();
                String contentType = UriChain.Companion.getQueryParam(uri, "content_type");
                presenter.onBottomTabSelected(contentType);

                // Analytics run inside a try block so a logging failure cannot interrupt tab
                // selection. A Firebase Menu_highlight event is sent, plus a UX event named
                // "menu.highlight." followed by the tab title.
                try {
                    logMenuHighlight(imageTextView.getTitle());
                    String title = "menu.highlight." + imageTextView.getTitle();
                    Log.debug(TAG," mainBottomTabLayout onTabSelected " + title);
                    GoogleTracker.getInstance().sendUxEvent("select", title);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Skips null or empty titles. The cast to String throws for other CharSequence types, and that
     * exception is swallowed, so the event is simply not sent.
     */
    private void logMenuHighlight(CharSequence tabText) {
        if (null == tabText || tabText.equals(""))
            return;
        try {
            Log.info(TAG, " sendFireBaseLogEventUxMenuHighlight (" + tabText + ") ");
            Bundle bundle = new Bundle();
            bundle.putString("title", (String) tabText);
            FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent("Menu_highlight", bundle);
        } catch (Exception ignore) {
        }
    }
    /**
     * Same pattern as logMenuHighlight but logs Menu_top. It is called on the touch-down of top
     * tabs built by showMenuTabs.
     */
    private void logMenuTop(CharSequence tabText) {
        if (null == tabText || tabText.equals("")) {
            return;
        }
        try {
            Log.info(TAG, " sendFireBaseLogEventUxMenuTop (" + tabText + ") ");
            Bundle bundle = new Bundle();
            bundle.putString("title", (String) tabText);
            FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent("Menu_top", bundle);
        } catch (Exception e) {
        }
    }

    @Override
    @Deprecated
    public void showRateAppDialog() {
        // The dialog has three buttons. Positive triggers the rating flow and turns off future
        // prompts, center only closes, and negative turns off future prompts. All three then call
        // the base class's back handling directly, which skips this class's onBackPressed
        // override.
        AlertDialog dialog = AlertDialog.newInstanceNoStyle(
                getResources().getString(R.string.promote_title),
                getResources().getString(R.string.promote_text),
                "我要評分",
                "現在還不要",
                "不再提示");
        dialog
                .setPositiveListener(new ButtonClickListener() {
                    @Override
                    public void onButtonClick(DialogFragment dialog, View view) {
                        if (presenter != null) {
                            presenter.onRateApp();
                        }
                        EvaluationPrefs.getInstance().setShowEvaluationDialog(false);
                        dialog.dismiss();
                        MainActivity.super.onBackPressed();
                    }
                })
                .setCenterListener(new ButtonClickListener() {
                    @Override
                    public void onButtonClick(DialogFragment dialog, View view) {
                        dialog.dismiss();
                        MainActivity.super.onBackPressed();
                    }
                })
                .setNegativeListener(new ButtonClickListener() {
                    @Override
                    public void onButtonClick(DialogFragment dialog, View view) {
                        EvaluationPrefs.getInstance().setShowEvaluationDialog(false);
                        dialog.dismiss();
                        MainActivity.super.onBackPressed();
                    }
                });
        // Not cancelable, so the dialog can only be left through one of its three buttons.
        dialog.setCancelable(false);
        final FragmentManager fm = getSupportFragmentManager();
        dialog.show(fm, TAG);
    }

    /**
     * The target activity class travels as a serializable extra through LoginUriChain via
     * navigateWithArgs.
     */
    @Override
    public void openActivity(Class<?> cls) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_want_to_start_activity", cls);
        navigateWithArgs(new LoginUriChain(), bundle);
    }

    @Override
    public void onBottomTabsLoaded() {
        Log.info(TAG, "onInitFinish");

        // Enables and reveals the bottom bar once its tabs exist. The broadcast is then restricted
        // with setPackage, so only receivers in this app get it.
        bottomTabLayout.setMainBottomTabLayoutEnable(true);
        bottomTabLayout.setMainBottomTabLayoutVisible(true);
        Intent intent = new Intent("com.ltv.action.MAIN_PAGE_INIT_FINISH");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Any previous adapter is cleared and detached before a new one is built, so the pager drops
     * the pages of the previous content type. VOD pages are driven by MenuInfo options, while
     * showChannelPage uses categories.
     */
    @Override
    public void showVodPage(String contentType, ArrayList<MenuInfo> options) {
        if (pageAdapter != null) {
            pageAdapter.clear();
            contentViewPager.setAdapter(null);
        }
        pageAdapter = new MainPageAdapter(getSupportFragmentManager());
        pageAdapter.setContentType(contentType);
        pageAdapter.setMenuInfos(options);
        contentViewPager.setAdapter(pageAdapter);
        pageAdapter.notifyDataSetChanged();
        Log.info(TAG, "onShowMainVodPage, contentType = " + contentType);
    }

    @Override
    public void showMenuHtml(String text) {
        // Stores the HTML in the drawer menu first, then loads it.
        menuWebView.setHtmlCode(text);
        menuWebView.loadHtmlContent();
    }

    @Override
    public void setBottomTabVisible(boolean visible) {
        if (bottomTabLayout != null) {
            bottomTabLayout.setMainBottomTabLayoutVisible(visible);
        }
    }

    /**
     * Works in this order: a null item does nothing; a content type different from the last shown
     * one queues a hide; an item already shown, or a guest-only item while logged in, stops there;
     * otherwise the bar is filled, shown and given a timed hide.
     */
    @Override
    public void showMelleFen(final BtmBarItem item) {
        if (item == null) {
            return;
        }

        final String contentType = item.getContentType();
        final String title = item.getButtonText();
        final String campaign = item.getCampaign();
        final String uri = item.getUri();
        final String userType = item.getUserType();
        final long delay = item.getDisplayDuration();
        final boolean isShowed = item.isShowed();

        // hideMelleFen only posts the hide. If the item goes on to be shown, removeCallbacks
        // further down cancels that hide and the bar is refilled in place. If the item stops
        // early, the posted hide runs. For example, with lastContentType "vod" and a new "drama"
        // item that is already shown, the bar disappears.
        if (lastContentType != null && !lastContentType.equalsIgnoreCase("") && !lastContentType.equalsIgnoreCase(contentType)) {
            hideMelleFen();
            Log.error(TAG, " hideMelleFenUI(), lastedContentTYpe = " + lastContentType + ", target content_type = " + contentType);
        }

        if (isShowed) {
            Log.error(TAG, " isShowed");
            return;
        }

        // Items aimed at guests are not shown to users who are logged in.
        if (userType.equalsIgnoreCase(BtmBarItem.UserType.GUEST.toString())) {
            if (AccountManager.getInstance().isLoggedIn()) {
                Log.error(TAG, " isLogin");
                return;
            }
        }

        lastContentType = contentType;
        // The bar's button appears only when the item has non-empty button text; otherwise the
        // button is hidden and its text emptied.
        if (title != null && !title.equalsIgnoreCase("")) {
            melleFenView.setBtnVisibility(true);
            melleFenView.setBtnText(title);
        } else {
            melleFenView.setBtnVisibility(false);
            melleFenView.setBtnText("");
        }
        melleFenView.setText(campaign);
        melleFenView.setUri(uri);
        melleFenView.setVisibility(View.VISIBLE);
        melleFenView.setClickable(true);
        melleFenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onMelleFenClick(item);
            }
        });

        // Cancels any pending hide, including one queued above or by an earlier item, so each
        // shown item restarts the timer. The duration is in milliseconds, so 5000 hides the bar
        // about five seconds later.
        mainHandler.removeCallbacks(hideMelleFenRunnable);
        // A display duration of zero or less keeps the bar on screen until hideMelleFen hides it or
        // another item arrives.
        if (delay <= 0) {
            return;
        }
        mainHandler.postDelayed(hideMelleFenRunnable, delay);
    }

    @Override
    public void showSystemNotification(SystemNotificationDto dto) {
        Log.info(TAG, "showSystemNotificationDialog intent");
        // Opens SystemNotificationActivity with the notice passed as an extra.
        Intent intent = new Intent(MainActivity.this, SystemNotificationActivity.class);
        intent.putExtra("key_system_notification", dto);
        startActivity(intent);
    }

    @Override
    public void registerLoginReceiver() {
        // The filter lists the same three actions that loginReceiver handles.
        IntentFilter loginFilter = new IntentFilter();
        loginFilter.addAction("com.normedex.action.LOGIN_SUCCESS");
        loginFilter.addAction("com.normedex.action.LOGIN_OUT");
        loginFilter.addAction("com.normedex.action.COUPON_EXCHANGE_SUCCESS");
        // The receiver is registered here, and onDestroy unregisters it when this has run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13, the NOT_EXPORTED flag keeps broadcasts sent by other apps from
            // reaching this receiver; older versions take no such flag.
            registerReceiver(loginReceiver, loginFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(loginReceiver, loginFilter);
        }

        flowItems.put("flow_item_register_login_receiver", true);
    }

    @Override
    public void showChannelPage(String contentType, ArrayList<Category2> tabsOptions, String selectedTab) {
        // Unlike showVodPage, this reuses an existing adapter and only replaces its categories.
        if (pageAdapter == null) {
            pageAdapter = new MainPageAdapter(getSupportFragmentManager());
        }
        pageAdapter.setContentType(contentType);
        pageAdapter.setCategories(tabsOptions);
        contentViewPager.setAdapter(pageAdapter);
        pageAdapter.notifyDataSetChanged();
        Log.info(TAG, "onShowMainChannelPage, contentType = " + contentType);
    }

    /**
     * Runs only when a presenter exists. It starts three presenter steps, then registers a
     * listener that retries the EPG download when the config later succeeds. onDestroy sets that
     * listener back to null.
     */
    @Override
    public void onConfigReady() {
        if (presenter != null) {
            presenter.onServiceConfigReady();
            presenter.refreshAccountInfo();
            presenter.downloadEpgDatabase();

            ConfigManager.getInstance().setOnConfigReadyListener(new ConfigManager.OnConfigReadyListener() {
                @Override
                public void onSuccess() {
                    Log.debug("EpgSqliteDownloadHandlerImpl",
                            " LiTVServiceProviderImpl server config, try to download epg sqlite again");
                    presenter.downloadEpgDatabase();
                }
            });
        }
    }

    @Override
    public void logAppOpenEvent() {
        // Sends a Firebase Login_event with event_type app_open, then marks the step in flowItems.
        Bundle bundle = new Bundle();
        bundle.putString("event_type", "app_open");
        FirebaseAnalytics.getInstance(this).logEvent("Login_event", bundle);

        flowItems.put("flow_item_send_firebase_app_open_event", true);
    }

    @Override
    public void showLogoutDialog() {
        // Confirming sends a UX event and logs out through AccountManager, while cancelling only
        // sends its own UX event. Both buttons close the dialog.
        DefaultDialog dialog = DefaultDialog.newInstance(
                "",
                getString(R.string.dialog_logout_message),
                "登出",
                "取消"
        );
        dialog
                .setPositiveListener(new ButtonClickListener() {
                    @Override
                    public void onButtonClick(DialogFragment dialog, View view) {
                        GoogleTracker.getInstance().sendUxEvent("logouted", "logout");
                        AccountManager.getInstance().logout();
                        dialog.dismiss();
                    }
                })
                .setNegativeListener(new ButtonClickListener() {
                    @Override
                    public void onButtonClick(DialogFragment dialog, View view) {
                        GoogleTracker.getInstance().sendUxEvent("cancel", "logout");
                        dialog.dismiss();
                    }
                }).show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void initHmsAnalytics() {
        HiAnalyticsTools.enableLog();
        // 生成HiAnalyticsInstance对象
        HiAnalytics.getInstance(this.getApplicationContext());

        flowItems.put("flow_item_init_hms_analytics", true);
    }

    @Override
    public void setBackCheckToastVisible(boolean visible) {
        // Ignored once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        backCheckToast.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns early if a welcome fragment is already attached, so a repeated call cannot stack a
     * second one. The fragment is added over the root layout with its class name as tag, and it is
     * removed by dismissWelcome.
     */
    public void showWelcomePage() {
        Log.info(TAG, "showWelcomePage (" + hashCode() + ")");
        if (welcomeFragment != null && welcomeFragment.isAdded()) {
            return;
        }

        welcomeFragment = WelcomeFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_root_layout, welcomeFragment, WelcomeFragment.class.getSimpleName())
                .commit();
    }

    @Override
    public void addBottomTab(int position, StateListDrawable stateListDrawable, String text, String action) {
        ImageTextView imageTextView = new ImageTextView(this);
        imageTextView.init();

        imageTextView.setIcon(stateListDrawable);
        imageTextView.setTitle(text);
        imageTextView.setActionUri(action);
        // The tab takes its menu position: a later menu load replaces the tab an earlier load's
        // icon put there (a logged-in start loads the menu twice).
        if (position < bottomTabLayout.getChildCount()) {
            bottomTabLayout.removeViewAt(position);
        }
        // Math.min caps the index at the current child count. For example, with two tabs present
        // and position 4, the tab is appended at index 2.
        bottomTabLayout.addView(imageTextView, Math.min(position, bottomTabLayout.getChildCount()));
    }

    /**
     * Drops any timed hide and posts the hide, so it runs on the next pass of the main loop rather
     * than at once. That delay is what lets showMelleFen cancel the hide when it refills the bar.
     */
    @Override
    public void hideMelleFen() {
        mainHandler.removeCallbacks(hideMelleFenRunnable);
        mainHandler.post(hideMelleFenRunnable);
    }

    /**
     * The filter button and the gray divider always share one visibility. Hiding also clears the
     * text and the click listener.
     */
    @Override
    public void showFilterButton(boolean isVisible, String titleText) {
        int targetVisibility = isVisible ? View.VISIBLE : View.GONE;
        filterButton.setVisibility(targetVisibility);
        grayLine.setVisibility(targetVisibility);
        if (isVisible) {
            filterButton.setText(titleText);
            filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.onFilterClick();
                }
            });
        } else {
            filterButton.setText("");
            filterButton.setOnClickListener(null);
        }
    }

    @Override
    public void showChannelCategories(ArrayList<Category2> tabOptions, int currentPosition) {
        // Rebuilds the strip from scratch, tagging each tab with its Category2.
        topTabLayout.removeAllTabs();
        TabLayout.Tab tab;
        for (final Category2 season : tabOptions) {
            tab = topTabLayout.newTab().setText(season.getName()).setTag(season);
            tab.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (v instanceof TabLayout.TabView) {
                            String title = (String) ((TabLayout.TabView) v).getTab().getText();
                            Bundle bundle = new Bundle();
                            bundle.putString("title", title);
                        }
                    } catch (Exception ignore) {
                    }
                }
            });
            topTabLayout.addTab(tab);
        }
        // Selection is posted so it runs after the new tabs are attached. A position with no tab
        // returns null and is skipped. Selecting fires onTopTabSelected, which reports to the
        // presenter.
        topTabLayout.post(new Runnable() {
            @Override
            public void run() {
                if (topTabLayout.getTabAt(currentPosition) != null) {
                    topTabLayout.getTabAt(currentPosition).select();
                }
            }
        });
    }

    @Override
    public void clearImpressionIds() {
        GoogleTracker.getInstance().clearImpressionIds();

        flowItems.put("flow_item_clean_ga_promo_id", true);
    }

    @Override
    public void addToolbarMenuItem(int id, String title, StateListDrawable stateListDrawable, String action) {
        // Does nothing until onCreateOptionsMenu has stored the menu.
        if (optionsMenu == null) {
            return;
        }
        // The id doubles as the sort order, so items line up by id. The action URI is kept as the
        // action view's tag and the title as the icon's content description; the click handler
        // reads both back from the clicked view.
        MenuItem menuItem = optionsMenu.add(Menu.NONE, id, id, title);
        menuItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menuItem.setActionView(R.layout.menu_image);
        RelativeLayout relativeLayout = (RelativeLayout) menuItem.getActionView();
        ImageView imageView = relativeLayout.findViewById(R.id.iv_menu_icon);
        imageView.setBackground(stateListDrawable);
        relativeLayout.setTag(action);

        imageView.setContentDescription(title);

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 避免歡迎頁還沒關閉，用戶就已經點了Toolbar
                if (welcomeFragment != null && welcomeFragment.isRemoving()) {
                    Log.info(TAG, "welcome page isRemoving, so can not click");
                    return;
                }

                String title = view.findViewById(R.id.iv_menu_icon).getContentDescription().toString();
                Log.debug(TAG, "toolbar menu title = " + title);

                GoogleTracker.getInstance().sendUxEvent("click", "menu.shortcut." + title.toLowerCase());
                String action = (String) view.getTag();
                presenter.onToolbarMenuClick(action);

                // Account and Search shortcuts, matched ignoring case, also send their own
                // Firebase events.
                if (title.equalsIgnoreCase("Account")) {
                    logAccountShortcut();
                }
                if (title.equalsIgnoreCase("Search")) {
                    logSearchShortcut();
                }
            }
        });
    }

    @Override
    public void showMenuTabs(ArrayList<MenuInfo> catalogItemPackages, int currentPosition) {
        // Rebuilds the strip with a custom view per tab, each tagged with its MenuInfo.
        topTabLayout.removeAllTabs();
        for (MenuInfo menuInfo : catalogItemPackages) {
            TabLayout.Tab tab = topTabLayout.newTab();
            try {
                tab.setCustomView(R.layout.widget_main_tab_item);
                // The touch listener logs Menu_top on ACTION_DOWN, using the tab text at that
                // moment. It returns false, so the touch still reaches normal tab handling and
                // selection.
                tab.getCustomView().setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            logMenuTop(tab.getText());
                        }
                        return false;
                    }
                });
            } catch (Exception ignore) {
            }
            tab.setText(menuInfo.getMenuName());
            tab.setTag(menuInfo);
            topTabLayout.addTab(tab);
        }
        topTabLayout.post(new Runnable() {
            @Override
            public void run() {
                if (topTabLayout.getTabAt(currentPosition) != null) {
                    topTabLayout.getTabAt(currentPosition).select();
                }
            }
        });
    }

    @Override
    public void dismissWelcome(boolean isNavigateToMain) {
        // Expects welcomeFragment to be set, since the log line and the removal both use it.
        Log.error(TAG, " onWelcomePageClose ( " + isNavigateToMain + " ), uriFromWelcome = " + uriFromWelcome
                + ", uriFromIntentData = " + uriFromIntent);
        Log.info("LifeCircle", "MainActivity onWelcomePageClose, " + welcomeFragment + ", isAdded = " +
                welcomeFragment.isAdded() + ", isDetached = " + welcomeFragment.isDetached());
        // commitAllowingStateLoss lets the removal go through even after onSaveInstanceState, when
        // a plain commit would throw. Clearing the flag, unlocking the drawer and calling
        // onMainPageReady end the welcome phase.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                .remove(welcomeFragment).commitAllowingStateLoss();
        onCreateShowWelcome = false;
        checkStagingView();
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);
        }

        presenter.onMainPageReady();

        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!StringUtils.isEmpty(uriFromWelcome)) {
                    uriFromIntent = "";
                    presenter.openUri(uriFromWelcome);
                    return;
                }

                if (isNavigateToMain) {
                    if (!StringUtils.isEmpty(uriFromIntent)) {
                        presenter.openUri(uriFromIntent);
                        uriFromIntent = "";
                    } else {
                        presenter.openUri(uriFromIntent);
                    }
                }
            }
        }, 500);
    }

    @Override
    public void showPrompt(String title, String msg, final boolean exit) {
        // Shows nothing if the activity is destroyed, finishing, or has saved its state, the
        // points at which showing a dialog can fail.
        if (isDestroyed()) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        if (isStateSaved) {
            return;
        }
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setNegativeButton(R.string.error_dialog_button_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // When exit is true, pressing the button finishes the activity and ends
                        // the process.
                        if (exit) {
                            finish();
                            System.exit(0);
                        }
                    }
                })
                .create()
                .show();
    }

    @Override
    public void clearToolbarMenu() {
        if (optionsMenu == null) {
            return;
        }
        // Removes every toolbar item added by addToolbarMenuItem; it is a no-op before the menu
        // exists.
        optionsMenu.clear();
    }

    @Override
    public void refreshChannelPage() {
        // Asks the adapter for the fragment at the pager's current item, and refreshes it only if
        // that fragment is a ChannelFragment. pageAdapter must already be set.
        Fragment fragment = pageAdapter.getFragment(contentViewPager.getCurrentItem());
        Log.debug("EpgSqliteDownloadHandlerImpl", "onRefreshMainChannelPage, fragment = " + fragment);
        if (fragment != null && fragment instanceof ChannelFragment) {
            ((ChannelFragment) fragment).refreshChannels();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.debug(TAG, "onActivityResult requestCode = " + requestCode);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, then pops the fragment back stack, and only then
        // exits. Exiting needs presenter approval, or happens unconditionally when there is no
        // presenter.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                Log.info(TAG, "fragmentManager.popBackStack()");
                getSupportFragmentManager().popBackStack();
            } else {
                if (presenter != null) {
                    if (presenter.canExitOnBack()) {
                        // Above API level R, finish() is called directly, because from Android 12
                        // the default back handling for a root launcher activity only moves the
                        // task to the background.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                            finish();
                        } else {
                            super.onBackPressed();
                        }
                    }
                } else {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                        finish();
                    } else {
                        super.onBackPressed();
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_litv_main);

        // These two calls run before the finish-action checks, so app entry is counted even for
        // launches that end the process.
        EvaluationManager.getInstance().onAppEntered();
        EvaluationManager.getInstance().startTimer();

        // The two special actions finish the activity and end the process before any view or
        // presenter is built; the second also schedules a restart first.
        if ("com.ltv.action.FINISH_MAIN_ACTIVITY".equals(getIntent().getAction())) {
            Log.info(TAG, "onCreate FINISH_MAIN_ACTIVITY");
            finish();
            System.exit(0);
            return;
        }

        if ("com.ltv.action.FINISH_MAIN_ACTIVITY_AND_RESTART".equals(getIntent().getAction())) {
            Log.info(TAG, "FINISH_MAIN_ACTIVITY_AND_RESTART");
            finish();
            scheduleRestart();
            System.exit(0);
            return;
        }

        if (prefJsonCache == null) {
            prefJsonCache = new PrefJsonCache(this);
        }
        // init runs whether the cache was just created or already existed.
        prefJsonCache.init();

        try {
            DeviceUtils.INSTANCE.logScreenSize(MainActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The welcome page is added before the views are built, and the flag makes onStart and
        // onNewIntent defer their work until dismissWelcome.
        showWelcomePage();
        onCreateShowWelcome = true;

        setupToolbar();
        initViews();

        Uri uri = getIntent().getData();
        // Stored for dismissWelcome to open once the welcome page closes; an intent without data
        // stores an empty string.
        uriFromIntent = uri != null ? uri.toString() : "";

        Log.info(TAG, "onCreate uriFromIntentData = " + uriFromIntent);

        // The presenter is created after initViews, so the fields its DetailView callbacks touch
        // are already set. The init calls then run in this fixed order.
        if (presenter == null) {
            presenter = new MainPresenterImpl(this);
        }

        presenter.start();
        presenter.initServices();
        presenter.initNotification();
        presenter.initTracking();
        presenter.initConfig();
        presenter.initMainPage();
    }

    @Override
    protected void onDestroy() {
        Log.info(TAG, "onDestroy");

        // The adapter is cleared and detached from the pager before shared managers are released.
        if (pageAdapter != null) {
            pageAdapter.clear();
        }

        if (contentViewPager != null) {
            contentViewPager.setAdapter(null);
        }

        EvaluationManager.getInstance().stopTimer();
        ConfigManager.getInstance().release();
        BannerManager.getInstance().release();

        // Removing the listener stops ConfigManager from calling back into this destroyed
        // activity.
        ConfigManager.getInstance().setOnConfigReadyListener(null);

        welcomeFragment = null;
        // Only unregistered when registerLoginReceiver registered it.
        if (flowItems.get("flow_item_register_login_receiver")) {
            this.unregisterReceiver(loginReceiver);
        }

        if (presenter != null) {
            presenter.onDestroy();
        }

        // The database is closed after the presenter shuts down, just before the base class runs
        // its own teardown.
        AppServiceLocator.getDatabase(getApplicationContext()).close();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, which the checks below read.
        setIntent(intent);
        Log.info(TAG, "onNewIntent");

        if ("com.ltv.action.FINISH_MAIN_ACTIVITY".equals(getIntent().getAction())) {
            Log.info(TAG, "FINISH_MAIN_ACTIVITY");
            finish();
            System.exit(0);
            return;
        }

        if ("com.ltv.action.FINISH_MAIN_ACTIVITY_AND_RESTART".equals(getIntent().getAction())) {
            Log.info(TAG, "FINISH_MAIN_ACTIVITY_AND_RESTART");
            finish();
            scheduleRestart();
            System.exit(0);
            return;
        }

        Uri uri = getIntent().getData();
        final String uriFromIntentData = uri != null ? uri.toString() : "";
        // A new intent cancels any URI picked earlier on the welcome page.
        uriFromWelcome = "";
        Log.info(TAG, "onNewIntent isOnCreateShowWelcome = " + onCreateShowWelcome
                + ", uriFromIntentData = " + uriFromIntentData);

        // Intents without data, or arriving with no presenter, do nothing further.
        if (presenter == null || StringUtils.isEmpty(uriFromIntentData)) {
            return;
        }

        // While the welcome page from onCreate is still up, the URI replaces the stored one and
        // dismissWelcome opens it. Otherwise the presenter handles it at once.
        if (onCreateShowWelcome) {
            uriFromIntent = uriFromIntentData;
            return;
        } else {
            presenter.onNewUri(uriFromIntentData);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.warn(TAG, " onPause");
        ActivityTracker.trackPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.trackResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Blocks showPrompt dialogs until the next onStart.
        isStateSaved = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.info(TAG, "onStart");
        isStateSaved = false;
        // The presenter is notified on every start. After the welcome page is gone, each start
        // also calls onMainPageReady; during the first start, dismissWelcome makes that call
        // instead.
        presenter.onViewStart();

        if (!onCreateShowWelcome) {

            presenter.onMainPageReady();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.warn(TAG, " onStop, isFinishing() = " + isFinishing());
        // Only when the activity is really finishing: a fresh cache instance is initialized and
        // cleared, and the MAC address manager is released.
        if (isFinishing()) {
            PrefJsonCache prefJsonCache = new PrefJsonCache(this);
            prefJsonCache.init();
            prefJsonCache.clear();
            MacAddressManager.getInstance().release();
        }
    }

    @Override
    public void launchChannel(String contentType, String cdn) {
        // A null or empty CDN falls back to the last channel CDN saved in settings.
        if (cdn == null || cdn.equalsIgnoreCase("")) {
            cdn = SettingManager.getInstance().getChannelLastCdn();
        }
        PlayerLauncher.INSTANCE.openPlayer(this, cdn, contentType, "500", "");
    }

    @Override
    public void setNavigationEnabled(boolean enabled) {
        // Enabling binds the toolbar navigation button to the presenter, and disabling removes the
        // listener.
        if (toolbar != null) {
            if (enabled) {
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (presenter != null) {
                            presenter.onNavigationClick();
                        }
                    }
                });
            } else {
                toolbar.setNavigationOnClickListener(null);
            }
        }
    }

    @Override
    public void setErrorState(boolean isErrorViewVisible, boolean isLLBtnErrorRetryVisible, String errorMessage) {
        // The retry listener is bound on every call, whatever the visibility flags say.
        errorView.setSelfVisible(isErrorViewVisible);
        errorView.setRetryVisible(isLLBtnErrorRetryVisible);
        errorView.setErrorMessage(errorMessage);
        errorView.setLlBtnErrorRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.retry();
            }
        });
    }

    @Override
    public void showExpiryNotice(Notice expiryNotice) {
        // The buy button closes the dialog and asks the presenter to open purchase; the other
        // button only closes it.
        DefaultDialog.newInstance(
                "服務到期提醒",
                expiryNotice.getContent(),
                "立即購買",
                "下次再說"
        ).setPositiveListener(new ButtonClickListener() {
            @Override
            public void onButtonClick(DialogFragment dialog, View view) {
                dialog.dismiss();
                presenter.openPurchase();
            }
        }).setNegativeListener(new ButtonClickListener() {
            @Override
            public void onButtonClick(DialogFragment dialog, View view) {
                dialog.dismiss();
            }
        }).show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void openFilter(String contentType, String filterType, String filterId) {
        Log.debug(TAG, "filter type = " + filterType + " id = " + filterId);
        // Content type, filter type and filter id travel as a bundle through FilterUriChain.
        Bundle bundle = new Bundle();
        bundle.putString("key_content_type", contentType);
        bundle.putString("key_menu_type", filterType);
        bundle.putString("key_menu_id", filterId);
        navigateWithArgs(new FilterUriChain(), bundle);
    }

    @Override
    public void logMelleFenClick(BtmBarItem item, String contentType) {
        // Sends a Firebase mellefen_click event carrying the source "main", the content type, and
        // the item's URI and campaign.
        final Bundle bundle = new Bundle();
        bundle.putString("source", "main");
        bundle.putString("content_type", contentType);
        bundle.putString("content", item.getUri());
        bundle.putString("campaign", item.getCampaign());
        FirebaseAnalytics.getInstance(this).logEvent("mellefen_click", bundle);
        Log.debug(TAG, " send firebase event mellefen_click, bundle = " + bundle);
    }

    @Override
    public void savePrefJsonCache() {
        // Creates the cache if onCreate has not already done so, saves it, and marks the step in
        // flowItems.
        if (prefJsonCache == null) {
            prefJsonCache = new PrefJsonCache(this);
        }
        prefJsonCache.save();

        flowItems.put("flow_item_cache", true);
    }

    /**
     * Converts density-independent pixels to pixels and truncates the result; at density 3.0, 10
     * dp gives 30 px.
     */
    private int dpToPx(float dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private void logAccountShortcut() {
        FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent("Menu_shortcut_account", null);
    }

    private void logSearchShortcut() {
        FirebaseAnalytics.getInstance(LitvApplication.getInstance()).logEvent("Menu_shortcut_search", null);
    }

    @Override
    public void hideProgress() {
        loadingProgress.setVisibility(View.GONE);
    }

    @Override
    public void setCurrentPage(int currentPosition) {
        contentViewPager.setCurrentItem(currentPosition);
    }

    @Override
    public void onWelcomeUrlClick(String url) {
        // Only records the URI; dismissWelcome opens it when the welcome page closes.
        uriFromWelcome = url;
    }

    @Override
    public void onSystemNotificationRequested() {
        // Only marks the step in flowItems.
        flowItems.put("flow_item_litv_notification", true);
    }

    @Override
    public void clearBottomTabSelection() {
        bottomTabLayout.clearSelection();
    }

    @Override
    public Context getVuContext() {
        // Returns the application context, which outlives this activity.
        return getApplicationContext();
    }

    @Override
    public String getMenuHtml() {
        // Always returns an empty string.
        return "";
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadEnd() {
    }

    @Override
    public void showMessageDialog(String title, String msg) {
        showPrompt(title, msg, false);
    }

    @Override
    public void clearBottomTabs() {
        bottomTabLayout.removeAllTabs();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu optionsMenu) {
        // Stores the menu for addToolbarMenuItem and clearToolbarMenu. Both return early until
        // this has run, so items requested earlier are not added.
        this.optionsMenu = optionsMenu;
        return true;
    }

    @Override
    public void setMiddleAreaVisible(boolean visible) {
        // INVISIBLE keeps the area's layout space, whereas GONE would release it.
        middleArea.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showHint(String hint) {
        Toast.makeText(this, hint, Toast.LENGTH_LONG).show();
    }

    @Override
    public void selectBottomTab(int selectedPosition) {
        bottomTabLayout.setCurrentTabView(selectedPosition);
    }

    @Override
    public void openMenuDrawer(String menuHtml) {
        // Opens the start drawer, the one holding MenuWebView.
        drawerLayout.openDrawer(GravityCompat.START);
    }

    @Override
    public void showLoading() {
        loadingProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Declared after the methods that post it, but as an instance field it is built before any
     * method runs. showMelleFen, hideMelleFen and the delayed hide all share this one instance, so
     * removeCallbacks on it cancels any pending hide.
     */
    private final Runnable hideMelleFenRunnable = new Runnable() {
        @Override
        public void run() {
            // Clears the bar's contents before hiding it, so showMelleFen always fills it fresh.
            melleFenView.clear();
            melleFenView.setVisibility(View.GONE);
        }
    };
}
