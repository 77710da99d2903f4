/*
 * Shows a series' episodes on the detail page, either in an expandable list built with an image
 * adapter or in an expandable grid built with a text adapter, and serves as the TransferListener
 * view of a PlaylistCallback presenter. setData stores the program and series, creates a
 * SeriesPlayController once and asks it to play. The presenter answers through showImageEpisodes,
 * showTextEpisodes, playEpisode or confirmAge. Both show methods build their adapter once, route
 * episode clicks to the presenter and toggle the previously expanded group when another expands.
 * playEpisode needs setActivity and confirmAge needs setFragmentManager to have been called first.
 */
package com.normedex.mobile.gp.litv.fragment.detail.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.player.PlayerActivity;
import com.normedex.mobile.gp.litv.widget.ExpandableAdapter;
import com.normedex.mobile.gp.litv.widget.ExpandableGridRecyclerView;
import com.normedex.mobile.gp.litv.widget.ExpandableRecyclerView;

import app.ads.TransferListener;

import app.ui.detail.PlaylistCallback;
import app.ui.detail.SeriesPlayController;

import app.model3.EpisodeInfo;
import app.model3.ProgramDetail;
import app.model3.Series2;


import app.dialog2.ButtonClickListener;
import app.dialog2.DefaultDialog;

import app.widget.SeriesImageAdapter;
import app.widget.SeriesTextAdapter;

/**
 * 影集觀看清單
 * <p>
 * Shows the episodes of a series either as an expandable list or as an expandable grid,
 * the MVP view of {@link PlaylistCallback}.
 */
public class DetailSeriesView extends RelativeLayout implements TransferListener {
    private final String tag = "DetailSeriesView";
    /**
     * Needed by playEpisode; it is null before setActivity and after clearActivity, and during
     * that time playback requests are dropped.
     */
    private Activity activity = null;
    private PlaylistCallback presenter = null;
    /**
     * Last series given to setData; the show methods compare the incoming series with it to skip
     * rebuilding an adapter that already exists.
     */
    private Series2 series = null;
    /**
     * Program from setData, whose content id decides in playEpisode whether the bookmark flag is
     * sent.
     */
    private ProgramDetail vod = null;
    /* View */
    private ProgressBar progressBar = null;
    private com.normedex.mobile.gp.litv.widget.ExpandableRecyclerView seriesRecyclerView;
    private com.normedex.mobile.gp.litv.widget.ExpandableGridRecyclerView gridRecyclerView;

    /**
     * Must be supplied through setFragmentManager; confirmAge shows no dialog while it is null.
     */
    private FragmentManager fragmentManager = null;

    public DetailSeriesView(Context context) {
        super(context);
        initView(context);
    }

    public DetailSeriesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Clears the item animator so adapter updates redraw rows without animation; any exception
     * raised here is swallowed so view setup carries on.
     */
    private void disableItemAnimation(RecyclerView recyclerView) {
        try {
            recyclerView.setItemAnimator(null);
            final SimpleItemAnimator anim = (SimpleItemAnimator) recyclerView.getItemAnimator();
            anim.setSupportsChangeAnimations(false);
        } catch (Exception e) {
        }
    }

    /**
     * 初始化 View
     * <p>
     * 1. Inflate XML to ViewGroup
     * 2. Bind view on the view group
     */
    private void initView(Context context) {
        View.inflate(context, R.layout.fragment_detail_series, this);
        bindViews(this);
    }

    /**
     * 綁定 Views 到變數
     *
     * 1. 影集清單列表
     * 2. 影集選集元件
     * 3. 進度條
     */
    private void bindViews(View rootView) {
        if (rootView == null) {
            return;
        }
        seriesRecyclerView = (com.normedex.mobile.gp.litv.widget.ExpandableRecyclerView) rootView.findViewById(R.id.vod_series_expandable_recycle_view);
        gridRecyclerView = (com.normedex.mobile.gp.litv.widget.ExpandableGridRecyclerView) rootView.findViewById(R.id.vod_series_expandable_grid_recycle_view);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_loading);
    }

    @Override
    public void playEpisode(String newType, String newId, String newSeriesRefId) {
        if (activity == null) {
            return;
        }

        final Intent intent = new Intent(getContext(), PlayerActivity.class);
        // An empty stream value is always sent, together with the content type, content id and
        // series id.
        intent.putExtra("key_video_m3u8_video", "");
        intent.putExtra("key_content_type", newType);
        intent.putExtra("key_vod_content_id", newId);
        intent.putExtra("key_vod_series_id", newSeriesRefId);
        // only the content shown on the detail page resumes from its bookmark
        if (vod == null || vod.getContentId() == null || (!newId.equalsIgnoreCase(vod.getContentId()))) {
            // For example, with the page's content id ABC, a request for abc carries no flag,
            // while a request for XYZ, or any request made while vod or its id is null, sets it to
            // true.
            intent.putExtra("key_do_not_get_bookmark", true);
        }
        activity.startActivity(intent);
    }

    @Override
    public void showImageEpisodes(ProgramDetail newVod, Series2 newSeries2, final int currentGroupPosition) {
        // The rebuild is skipped only when an adapter already exists, the stored series equals the
        // new one and their series ids match ignoring case; the first call therefore always builds
        // the list.
        if (seriesAdapter != null && newSeries2 != null) {
            if (series != null && series.equals(newSeries2)) {
                if (series.getSeriesId() != null && series.getSeriesId().equalsIgnoreCase(newSeries2.getSeriesId())) {
                    Log.error(tag, " showEpisodeGridMode no need to update");
                    return;
                }
            }
        }
        if (seriesAdapter == null) {
            seriesAdapter = new SeriesImageAdapter();
        }
        // Seasons and the has-seasons flag go to the adapter; the click listener is replaced on
        // every call and forwards to whichever presenter exists at click time.
        seriesAdapter.setSeries(newSeries2.getSeasons(), newSeries2.getHasSeasons());
        seriesAdapter.setOnEpisodeClickListener(new SeriesImageAdapter.EpisodeClickListener() {
            @Override
            public void onEpisodeClick(EpisodeInfo episode) {
                if (presenter != null) {
                    presenter.onEpisodeSelected(episode);
                }
            }
        });
        disableItemAnimation(seriesRecyclerView);
        seriesRecyclerView.setAdapter(seriesAdapter);

        // A new expand listener is installed on each call, so its remembered group restarts at -1.
        seriesRecyclerView.setSelectGroup(currentGroupPosition);
        seriesRecyclerView.setOnGroupExpandListener(new ExpandableAdapter.OnGroupExpandListener() {
            int lastGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                Log.debug(tag, "onGroupExpand groupPosition = " + groupPosition);
                // A different group toggles the one remembered last: expanding 0 passes -1 on the
                // first expand, expanding 2 then toggles 0, and expanding 2 again toggles nothing.
                if (lastGroup != groupPosition) {
                    seriesRecyclerView.toggleGroup(lastGroup);
                }
                lastGroup = groupPosition;
            }
        });
    }

    @Override
    public void showTextEpisodes(ProgramDetail newVod, Series2 newSeries2, int currentGroupPosition) {
        // Same skip rule as the image list, but checked against gridAdapter, so each view mode
        // decides on its own whether to rebuild.
        if (gridAdapter != null && newSeries2 != null) {
            if (series != null && series.equals(newSeries2)) {
                if (series.getSeriesId() != null && series.getSeriesId().equalsIgnoreCase(newSeries2.getSeriesId())) {
                    Log.error(tag, " showEpisodeGridMode no need to update");
                    return;
                }
            }
        }
        if (gridAdapter == null) {
            gridAdapter = new SeriesTextAdapter();
        }
        // The grid adapter gets the same seasons data and a fresh click listener each time, as in
        // the image list.
        gridAdapter.setSeries(newSeries2.getSeasons(), newSeries2.getHasSeasons());
        gridAdapter.setOnEpisodeClickListener(new SeriesTextAdapter.EpisodeClickListener() {
            @Override
            public void onEpisodeClick(EpisodeInfo episode) {
                if (presenter != null) {
                    presenter.onEpisodeSelected(episode);
                }
            }
        });
        gridRecyclerView.setAdapter(gridAdapter);

        disableItemAnimation(gridRecyclerView);
        gridRecyclerView.setSelectGroup(currentGroupPosition);
        gridRecyclerView.setOnGroupExpandListener(new ExpandableAdapter.OnGroupExpandListener() {
            int lastGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                Log.debug(tag, "onGroupExpand groupPosition = " + groupPosition);
                // Same one-previous-group toggling as the image list, applied to the grid view.
                if (lastGroup != groupPosition) {
                    gridRecyclerView.toggleGroup(lastGroup);
                }
                lastGroup = groupPosition;
            }
        });
    }

    @Override
    public void confirmAge() {
        // The four dialog strings are loaded before the fragment manager check, so they are read
        // even when no dialog can be shown.
        final String title = getResources().getString(R.string.r18_title);
        final String message = getResources().getString(R.string.r18_msg);
        final String confirm = getResources().getString(R.string.r18_over_18);
        final String cancel = getResources().getString(R.string.r18_under_18);

        if (fragmentManager == null) {
            return;
        }

        final DefaultDialog dialog = DefaultDialog.newInstance(title, message, confirm, cancel);
        // Confirming the over-18 choice closes the dialog and asks the presenter to retry;
        // declining only closes it, so no retry is requested.
        dialog.setPositiveListener(new ButtonClickListener() {
            @Override
            public void onButtonClick(DialogFragment fragment, View view) {
                fragment.dismiss();
                if (presenter != null) {
                    presenter.onRetry();
                }
            }
        });
        dialog.setNegativeListener(new ButtonClickListener() {
            @Override
            public void onButtonClick(DialogFragment fragment, View view) {
                fragment.dismiss();
            }
        });
        // The view's tag names the dialog fragment in the manager.
        dialog.show(fragmentManager, tag);
    }

    public void setData(ProgramDetail vod, Series2 series) {
        android.util.Log.d("DetailSeriesView", "DetailSeriesView TomTrace setData");
        // Both values are stored before the presenter runs, so any callback from it compares
        // against and uses the new series and program.
        this.series = series;
        this.vod = vod;
        if (presenter == null) {
            presenter = new SeriesPlayController(this);
        }
        // Data is handed over first, then onPlay asks the presenter to act on it; the same
        // presenter instance is reused across calls.
        presenter.onDataLoaded(vod, series);
        presenter.onPlay();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void clearActivity() {
        activity = null;
    }

    /**
     * Built on the first showImageEpisodes and reused; only once it exists does the skip check
     * there apply.
     */
    private SeriesImageAdapter seriesAdapter;

    /**
     * Grid counterpart of seriesAdapter, created and reused by showTextEpisodes.
     */
    private SeriesTextAdapter gridAdapter;

    public void setFragmentManager(final FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
}
