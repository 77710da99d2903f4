/*
 * Declares, on top of LifecycleCallbacks, parameterless setup steps, handlers for URIs, menus,
 * tabs and clicks, and two methods that return values.
 */
package app.attrs;

import app.base.LifecycleCallbacks;

import bottombar.BtmBarItem;

/**
 * Calls the main screen makes on its presenter, on top of the lifecycle callbacks.
 */
public interface PlayerView extends LifecycleCallbacks {
    void onNewUri(String uri);

    void onToolbarMenuClick(String uri);

    void onViewStart();

    void openPurchase();

    void onTopTabSelected(int position, String title, String uri);

    void onNavigationClick();

    void onFilterClick();

    void refreshAccountInfo();

    void initConfig();

    void onServiceConfigReady();

    void downloadEpgDatabase();

    void retry();

    void onMenuClick(String uri);

    void openUri(String uri);

    void onBottomTabSelected(String contentType);

    void onCouponExchanged();

    /**
     * One of the two value-returning methods here; it gives a boolean, unlike the void handlers
     * around it.
     */
    boolean canExitOnBack();

    void initServices();

    void initMainPage();

    void onMainPageReady();

    void onRateApp();

    void initTracking();

    void onBottomTabReselected(String contentType);

    void start();

    /**
     * The other value-returning method, giving a String.
     */
    String getCurrentContentType();
    void onMelleFenClick(BtmBarItem item);

    void initNotification();
}
