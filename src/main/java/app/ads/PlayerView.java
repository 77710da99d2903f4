/*
 * Declares the player and detail screen a presenter drives: it shows program details, episodes,
 * playlists, schedules, progress and time labels; toggles controls, loading, subtitles, search,
 * favorites and watched marks; reports warnings, errors, notices and dialogs; and exposes its
 * context. List events come from ListEventListener, and CATEGORY_TITLES gives the tab titles by
 * index.
 */
package app.ads;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.HashMap;

import app.base.ListEventListener;
import app.model3.ProgramDetail;
import app.model3.ProgramInfo;
import app.model3.Series2;

public interface PlayerView extends ListEventListener {

    /**
     * Maps tab indices 0 to 4 to their display titles; HashMap.get returns null for any other
     * index, so callers must stay within that range.
     */
    public static final HashMap<Integer, String> CATEGORY_TITLES = new HashMap<Integer, String>() {{
        put(0, "簡介");
        put(1, "劇集列表");
        put(2, "預告/花絮");
        put(3, "推薦影片");
        put(4, "播放清單");
    }};


    void showWarning(String warning);

    void showTitle(String title);

    void showEmptyState();

    boolean isPlaying();


    void showProgress(String program, String episode, String img, String title, long time);

    /**
     * The caller supplies the message and both button labels.
     */
    void showDialog(String msg, String dialogOk, String dialogCancel);

    void showDescriptionTab();

    void showSubtitle(String showName);

    void showProgram(ProgramDetail programDetail, Series2 episode);

    void showTimeLabel(int episodeSyncPosition, int episodeDuration, String startTime);

    void showNotice(String msg);

    void setLocked(boolean locked);

    android.content.Context getVuContext();

    Resources getNativeAdContainer();

    void showError(String title, String message);

    void setHighlighted(String id, boolean visible);

    void showRetry();

    void hideControls();

    void setControlsVisible(boolean visible);

    void showHeader(String title);

    void showCategory(String title);

    void resetView();

    void setFavorite(String id, boolean favorite);

    void setSearchEnabled(boolean visible);

    void showPlaylist(ProgramDetail programDetail, ArrayList<ProgramInfo> epg);

    void showSchedule(ProgramDetail programDetail);

    void setSelected(String score, boolean visible);

    void setWatched(String id, boolean watched);

    void setSubtitlesEnabled(boolean visible);

    void showFilters(ArrayList<Integer> filters);

    void setLoadingVisible(boolean visible);

    void showChannelInfo(String channelTitle, String title, String image);


    void showRating(String rating);

    void showNextPage();

}
