/*
 * Drives a detail-screen pager whose pages are long-lived custom views, one per tab kind, rather
 * than fragments. The list of tab type codes sets the page count and decides which view each
 * position shows. The bind and set methods push program detail, series and play-list data into the
 * views ahead of time, creating them on the application instance if needed. instantiateItem then
 * reattaches the same instance and refreshes its data. destroyItem clears only activity
 * references, so the views survive page swaps until releaseViews tears them all down and nulls the
 * fields.
 */
package app.detail;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.normedex.mobile.gp.litv.LitvApplication;
import com.normedex.mobile.gp.litv.fragment.detail.view.DetailContentsView;
import com.normedex.mobile.gp.litv.fragment.detail.view.DetailInfoView;
import com.normedex.mobile.gp.litv.fragment.detail.view.DetailPlayListView;
import com.normedex.mobile.gp.litv.fragment.detail.view.DetailSeriesTrailerView;
import com.normedex.mobile.gp.litv.fragment.detail.view.DetailSeriesView;

import java.util.ArrayList;

import app.model3.EpisodeInfo;
import app.model3.ProgramDetail;
import app.model3.ProgramInfo;
import app.model3.Series2;


public class DetailPagerAdapter extends PagerAdapter {
    private DetailInfoView infoView = null;
    private DetailSeriesView seriesView = null;
    private DetailSeriesTrailerView seriesTrailerView = null;
    private DetailPlayListView playListView = null;
    private DetailContentsView contentsView = null;
    private FragmentManager fragmentManager = null;
    private Activity activity = null;
    /**
     * Tab type codes in page order; a null or empty list means zero pages.
     */
    private ArrayList<Integer> tabDefinitions = null;
    private ProgramDetail detailData;
    private Series2 seriesData;
    private ArrayList<ProgramInfo> playList;


    public DetailPagerAdapter(Activity activity, FragmentManager fragmentManager, ArrayList<Integer> tabDefList) {
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.tabDefinitions = tabDefList;
    }

    /**
     * Returns true only when both lists are present and they differ in size or in an element
     * compared with !=; a null on either side counts as unchanged. Example: [0,1] against [0,1,3]
     * differs in size and returns true.
     */
    private boolean isTabListChanged(ArrayList<Integer> orgTabList, ArrayList<Integer> newTabList) {
        boolean isChanged = false;
        if (orgTabList == null) {
            return isChanged;
        }

        if (newTabList == null) {
            return isChanged;
        }

        if (orgTabList.size() != newTabList.size()) {
            return true;
        }

        for (int i = 0; i < orgTabList.size(); i++) {
            Integer newType = newTabList.get(i);
            Integer oldType = orgTabList.get(i);
            if (oldType != newType) {
                return true;
            }
        }
        return isChanged;
    }

    /**
     * Detaches a view from whatever parent holds it and does nothing for a null or parentless
     * view; a failing cast or removal is logged rather than thrown.
     */
    public static void removeFromParent(ViewGroup view) {
        if ((view == null) || (view.getParent() == null)) {
            return;
        }
        try {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        } catch (Exception e) {
            Log.e("DetailPagerAdapter", "DetailPagerAdapter remove view exception e=" + e.getMessage());
        }
    }

    /**
     * The info view is always refreshed. The play-list view is created or refreshed only for a
     * non-empty list, so with an empty list an existing play-list view keeps its older data.
     */
    public void bindInfoAndPlayList(ProgramDetail data, ArrayList<ProgramInfo> playList) {
        this.detailData = data;
        this.playList = playList;
        if (this.infoView == null) {
            this.infoView = new DetailInfoView(LitvApplication.getInstance());
        }
        this.infoView.setData(this.detailData);

        if (playList != null && !playList.isEmpty()) {
            if (this.playListView == null) {
                this.playListView = new DetailPlayListView(LitvApplication.getInstance());
            }
            this.playListView.setData(this.detailData, this.playList);
        }
    }

    public void bindSeries(ProgramDetail detail, Series2 series) {
        this.detailData = detail;
        this.seriesData = series;

        if (this.infoView == null) {
            this.infoView = new DetailInfoView(LitvApplication.getInstance());
        }
        this.infoView.setData(this.detailData);

        if (this.seriesView == null) {
            this.seriesView = new DetailSeriesView(LitvApplication.getInstance());
        }
        this.seriesView.setData(this.detailData, this.seriesData);


        // The trailer view is built only when the series has episodes. With none, the method
        // returns early and any earlier trailer view keeps its previous data.
        ArrayList<EpisodeInfo> seriesTrailer = this.seriesData.getFlatEpisodes();
        if (seriesTrailer == null || seriesTrailer.isEmpty()) {
            return;
        }

        if (this.seriesTrailerView == null) {
            this.seriesTrailerView = new DetailSeriesTrailerView(LitvApplication.getInstance());
        }
        this.seriesTrailerView.setData(this.detailData, this.seriesData);
    }

    public void setTabDefinitions(ArrayList<Integer> tabDefList) {
        Log.d("DetailPagerAdapter", " setTabDefineList = " + tabDefList);
        // When the codes match, notifyDataSetChanged is not called. Because a null current list
        // also counts as unchanged, a new list is ignored while the stored one is null.
        boolean changed = isTabListChanged(tabDefinitions, tabDefList);
        if (!changed) {
            Log.e("DetailPagerAdapter", " setTabDefineList no need to refresh " + tabDefList);
            return;
        }
        this.tabDefinitions = tabDefList;
        notifyDataSetChanged();
    }

    /**
     * Views are not removed from the container here; they are kept for reuse and only their
     * activity is cleared by tab kind. The info ad and the related programs are left to
     * releaseViews, since instantiateItem does not start them again.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The bound check skips destroy calls for positions beyond a shortened tab list.
        if (tabDefinitions != null &&
                !tabDefinitions.isEmpty() &&
                position < tabDefinitions.size()) {

            int type = tabDefinitions.get(position);
            switch (type) {
                case 1:
                    if (seriesView != null) {
                        seriesView.clearActivity();
                    }
                    break;
                case 2:
                    if (seriesTrailerView != null) {
                        seriesTrailerView.clearActivity();
                    }
                    break;
                case 4:
                    if (playListView != null) {
                        playListView.clearActivity();
                    }
                    break;
            }


        }
    }

    @Override
    public int getCount() {
        if (tabDefinitions == null || tabDefinitions.isEmpty()) return 0;
        return tabDefinitions.size();
    }

    @Override
    public Object instantiateItem(ViewGroup group, int position) {
        if (this.tabDefinitions != null && !this.tabDefinitions.isEmpty()) {
            // Each case reuses one cached view and creates it on the container's context only the
            // first time. Calling removeView before addView keeps that single instance from being
            // added to the container twice.
            int type = this.tabDefinitions.get(position);
            // 0: info, 1: series, 2: trailer episodes, 3: related programs, 4: fans play list
            switch (type) {
                case 0:
                    Log.d("DetailPagerAdapter", " instantiateItem TAB_INFO");
                    if (this.infoView == null) {
                        this.infoView = new DetailInfoView(group.getContext());
                    }
                    group.removeView(this.infoView);
                    group.addView(this.infoView);
                    this.infoView.setData(this.detailData);
                    return this.infoView;
                case 1:
                    Log.d("DetailPagerAdapter", " instantiateItem DEF_TAB_SERIES");
                    if (this.seriesView == null) {
                        this.seriesView = new DetailSeriesView(group.getContext());
                    }
                    // The fragment manager and activity are handed over on every instantiate
                    // because destroyItem clears the activity.
                    this.seriesView.setFragmentManager(fragmentManager);
                    this.seriesView.setActivity(this.activity);
                    this.seriesView.setData(this.detailData, this.seriesData);


                    group.removeView(seriesView);
                    group.addView(seriesView);
                    return seriesView;

                case 2:
                    Log.d("DetailPagerAdapter", " instantiateItem DEF_TAB_TRAILER_EPISODES_SELECTOR");
                    if (seriesTrailerView == null) {
                        seriesTrailerView = new DetailSeriesTrailerView(group.getContext());
                    }
                    group.removeView(seriesTrailerView);
                    group.addView(seriesTrailerView);

                    // The trailer view gets its activity back here for the same reason, since
                    // destroyItem cleared it.
                    seriesTrailerView.setActivity(this.activity);
                    seriesTrailerView.setData(detailData, seriesData);
                    return seriesTrailerView;

                case 4:
                    Log.d("DetailPagerAdapter", " instantiateItem DEF_TAB_FANS_YES_PLAY_LIST");
                    if (playListView == null) {
                        playListView = new DetailPlayListView(group.getContext());

                    }

                    group.removeView(playListView);
                    group.addView(playListView);
                    playListView.setActivity(this.activity);

                    playListView.setData(detailData, playList);
                    return playListView;

                case 3:
                    Log.d("DetailPagerAdapter", " instantiateItem DEF_TAB_RELATED_PROGRAMS");
                    if (contentsView == null) {
                        contentsView = new DetailContentsView(group.getContext());
                    }
                    contentsView.setActivity(activity);
                    group.removeView(contentsView);
                    group.addView(contentsView);
                    // The related-programs view receives a content id only when detail data
                    // exists; without it, the view is attached but not given new data.
                    String contentId = null;
                    if (detailData != null) {
                        contentId = detailData.getContentId();
                        contentsView.setData(contentId);
                    }
                    return contentsView;

                default:
                    // An unknown code falls through to the base PagerAdapter, whose default
                    // instantiateItem throws UnsupportedOperationException.
                    return super.instantiateItem(group, position);
            }
        } else {
            // With no tab list, a fresh info view is returned without being added to the
            // container.
            infoView = new DetailInfoView(group.getContext());
            return infoView;
        }
    }

    /**
     * Tears down every cached view: the info view is released, the series, trailer and play-list
     * views lose their activity, and the related view is destroyed. Each view is then detached and
     * its field nulled, so later calls build new views.
     */
    public void releaseViews() {
        if (null != infoView) {
            infoView.release();
            removeFromParent(infoView);
            infoView = null;
        }

        if (seriesView != null) {
            seriesView.clearActivity();
            removeFromParent(seriesView);
            seriesView = null;
        }

        if (seriesTrailerView != null) {
            seriesTrailerView.clearActivity();
            removeFromParent(seriesTrailerView);
            seriesTrailerView = null;
        }

        if (null != playListView) {
            playListView.clearActivity();
            removeFromParent(playListView);
            playListView = null;
        }

        if (null != contentsView) {
            contentsView.destroy();
            removeFromParent(contentsView);
            contentsView = null;
        }
    }

    /**
     * Returns the code at a position, falling back to 0, the info code, for a null list or an
     * out-of-range position.
     */
    public int getTabType(int position) {
        if (tabDefinitions == null) return 0;
        if (position >= 0 && position < tabDefinitions.size()) {
            return tabDefinitions.get(position);
        }
        return 0;
    }

    /**
     * Stores the detail and pushes it into the info view, creating that view on the application
     * instance if it does not exist yet.
     */
    public void setDetailInfoData(ProgramDetail info) {
        this.detailData = info;
        com.normedex.lib.utils.Log.debug("DetailPagerAdapter", "setDetailInfoData : " + info);
        if (infoView == null) {
            infoView = new DetailInfoView(LitvApplication.getInstance());
        }
        infoView.setData(this.detailData);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own view, matching the object that instantiateItem returns.
        return view == object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    public ProgramDetail getDetailData() {
        return detailData;
    }
}
