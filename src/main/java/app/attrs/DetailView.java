/*
 * Declares the operations a screen object offers to the code driving it: error and loading states,
 * dialogs and prompts, toolbar menu items, bottom tabs and their selection, channel and VOD pages,
 * filter controls and analytics setup. It extends ListEventListener, re-declares that interface's
 * navigate method and adds the rest as plain abstract methods.
 */
package app.attrs;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;

import java.util.ArrayList;

import app.base.ListEventListener;

import model.Category2;

import app.model3.MenuInfo;

import app.systemnotice.SystemNotificationDto;

import app.uri.chain.UriChain;

import model.Notice;

import bottombar.BtmBarItem;

public interface DetailView extends ListEventListener {

    void savePrefJsonCache();

    void setErrorState(boolean isErrorViewVisible, boolean isRetryVisible, String errorMessage);

    void hideMelleFen();

    void setBackCheckToastVisible(boolean visible);

    void requestRating();

    /**
     * Inherited from ListEventListener, as the override marks, with its signature unchanged.
     */
    @Override
    void navigate(UriChain uriChain);

    void openActivity(Class<?> clazz);
    void showMenuHtml(String html);
    void openFilter(String contentType, String filterType, String filterId);
    void setCurrentPage(int position);
    void showLogoutDialog();
    void logMelleFenClick(BtmBarItem melleFenItem, String contentType);
    void showChannelPage(String contentType, ArrayList<Category2> categories, String contentId);
    void setBottomTabVisible(boolean visible);
    /**
     * Marked deprecated, so the compiler warns at each call site that uses it.
     */
    @Deprecated
    void showRateAppDialog();
    void showChannelCategories(ArrayList<Category2> categories, int currentPosition);
    void showVodPage(String contentType, ArrayList<MenuInfo> menus);
    void showMelleFen(BtmBarItem melleFenItem);
    void launchChannel(String contentType, String cdn);
    void showHint(String msg);
    void clearToolbarMenu();
    void clearBottomTabs();
    void refreshChannelPage();
    void setNavigationEnabled(boolean enabled);
    void showMessageDialog(final String title, final String message);
    /**
     * The icon is a StateListDrawable, so it can show a different image for each view state; the
     * action string is passed along with the item.
     */
    void addToolbarMenuItem(int id, String title, StateListDrawable icon, String action);
    void openMenuDrawer(String menuHtml);
    void showExpiryNotice(Notice notice);
    void showSystemNotification(SystemNotificationDto systemNoticeDto);
    void showPrompt(String title, String content, boolean exit);
    void onBottomTabsLoaded();
    void setMiddleAreaVisible(boolean isVisible);
    void registerLoginReceiver();
    void showLoading();
    void hideProgress();
    void clearBottomTabSelection();
    void logAppOpenEvent();
    void clearImpressionIds();
    void selectBottomTab(int position);
    void initHmsAnalytics();
    /**
     * The only method here that returns a Context, for callers that need one from the screen.
     */
    Context getVuContext();
    void addBottomTab(int position,StateListDrawable icon,String title,String uri);
    void onSystemNotificationRequested();

    void showFilterButton(boolean isVisible,String title);

    void showMenuTabs(ArrayList<MenuInfo> menuInfosList, int currentPosition);

    /**
     * The only method here that returns a String.
     */
    String getMenuHtml();
}
