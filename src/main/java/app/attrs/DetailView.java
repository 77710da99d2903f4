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

/**
 * Screen contract for detail pages; navigate is redeclared from ListEventListener so the presenter
 * can route URI chains through the view.
 */
public interface DetailView extends ListEventListener {

    void showContent();

    /**
     * Controls the empty view and an optional sub text shown with it.
     */
    void updateState(boolean isEmptyViewShown, boolean isShowSub, String subText);

    void showEmpty();

    void setLoading(boolean isLoading);

    void requestRating();

    @Override
    void navigate(UriChain uriChain);

    void openActivity(Class<?> clazz);
    void showTitleText(String text);
    void showLabel(String label, String labelColorStr, String labelBkColorStr);
    void setCurrentPage(int position);
    void scrollToTop();
    void showImage(BtmBarItem melleFenItem, String watchImageURL);
    void showRelated(String sceneTitle, ArrayList<Category2> items, String sceneSn);
    void setFavoriteState(boolean acStat);
    /**
     * Deprecated; kept in the contract so existing implementations still compile.
     */
    @Deprecated
    void showLegacyHeader();
    void showSeasons(ArrayList<Category2> seasons, int currentSeason);
    void showEpisodes(String source, ArrayList<MenuInfo> episodes);
    void showDetail(BtmBarItem melleFenItem);
    void showInfo(String epsName, String epsIntro);
    void showHint(String msg);
    void showRetry();
    void hideRetry();
    void onResume2();
    void setEnabled(boolean enable);
    void showSnack(final String messageId, final String txt);
    void showTab(int effect, String sceneId, StateListDrawable res, String labelColorStr);
    void showTitleBar(String title);
    void showBanner(Notice notice);
    void showCast(SystemNotificationDto systemNoticeDto);
    void showPrompt(String title, String content, boolean showGreyBg);
    void hideHeader();
    void setVisible(boolean isVisible);
    void hideLoading();
    void showLoading();
    void hideProgress();
    void onBack();
    void onRefresh();
    void hideKeyboard();
    void setColor(int color);
    void clearList();
    Context getVuContext();
    void showBadge(int txtColor,StateListDrawable badge,String txtSource,String bkColor);
    void resumeDetail();

    void setSubscribed(boolean subStat,String epsId);

    void showChannels(ArrayList<MenuInfo> menuInfosList, int epsNum);

    String getSourceId();
}
