/*
 * Shows the trailer or behind-the-scenes clips of a series in a RecyclerView and serves as the
 * DownloadListener view of an EpisodeCallback presenter. setData passes the program and its
 * Series2 to a lazily created EpisodeListPresenter2 and then signals that the episodes are ready.
 * Results arrive through showTrailers, which fills a sorting list wrapper and a
 * SeriesEpisodeAdapter. A clicked clip is logged and handed to the presenter, and playTrailer
 * starts PlayerActivity with the clip's type, id and series id, but only while an activity is set.
 */
package com.normedex.mobile.gp.litv.fragment.detail.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.player.PlayerActivity;

import app.detail.SeriesEpisodeAdapter;

import adapter.ListAdapter;
import adapter.SortAdapter;

import java.util.ArrayList;

import app.ads.DownloadListener;

import app.ui.detail.EpisodeCallback;
import app.ui.detail.EpisodeListPresenter2;

import app.model3.EpisodeInfo;
import app.model3.ProgramDetail;
import app.model3.Series2;


/**
 * Trailer / behind-the-scenes list on the detail page, the MVP view of {@link EpisodeCallback}.
 */
public class DetailSeriesTrailerView extends RelativeLayout implements DownloadListener {
    /**
     * Set by setActivity and cleared by clearActivity; playTrailer returns without launching
     * anything while it is null.
     */
    private Activity activity = null;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * Created on the first setData that gets both inputs and reused by later calls, so whatever
     * state it holds carries over between them.
     */
    private EpisodeCallback presenter;
    /**
     * Sorting list wrapper that adapter reads from; each showTrailers call replaces its contents
     * instead of building a new adapter.
     */
    private ListAdapter<EpisodeInfo> items;
    private SeriesEpisodeAdapter adapter;

    public DetailSeriesTrailerView(Context context) {
        super(context);
        initView(context);
    }

    public DetailSeriesTrailerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 初始化 View
     * <p>
     * 1. Inflate XML to RelativeLayout
     * 2. Bind views
     */
    private void initView(Context context) {
        RelativeLayout.inflate(context, R.layout.fragment_detail_series_trailer_or_behind_the_scenes, this);
        bindViews(this);
    }

    /**
     * 綁定 Views 到變數
     *
     * 1. 找系列影集的 recyclerView 綁定到 recycleView
     * 2. 設定進度條
     */
    private void bindViews(View rootView) {
        if (rootView == null) {
            return;
        }
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_series_trailer);
        // Vertical layout, without which the RecyclerView would show no rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_loading);
    }

    /**
     * 播放 Trailer & Behind The Scene
     */
    @Override
    public void playTrailer(final String newType, final String newId, final String newSeriesRefId) {
        if (activity == null) {
            return;
        }
        final Intent intent = new Intent(getContext(), PlayerActivity.class);
        intent.putExtra("key_content_type", newType); // type
        intent.putExtra("key_vod_content_id", newId); // id
        intent.putExtra("key_vod_series_id", newSeriesRefId);
        activity.startActivity(intent);
    }

    @Override
    public void showTrailers(final ArrayList<EpisodeInfo> result) {
        if (items == null) {
            // Wrapper and adapter are built once, on the first result, and kept for later results.
            items = new SortAdapter(false);
        }
        if (adapter == null) {
            adapter = new SeriesEpisodeAdapter(items);
        }

        items.setItems(result);
        // The listener is replaced on every call; a click made while no presenter exists is only
        // logged.
        adapter.setOnEpisodeClickListener(new SeriesEpisodeAdapter.OnEpisodeClickListener() {
            @Override
            public void onEpisodeClick(final EpisodeInfo episode) {
                com.normedex.lib.utils.Log.info("DetailSeriesTrailerView", "OnEpisodeClick");
                if (presenter != null) {
                    presenter.onEpisodeSelected(episode);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void setData(ProgramDetail program, Series2 series2) {
        Log.d("DetailSeriesTrailerView", " setData");

        // Both inputs must be non-null; otherwise setData returns before any presenter work, and
        // the list keeps what it showed.
        if (series2 == null) {
            return;
        }

        if (program == null) {
            return;
        }

        if (presenter == null) {
            presenter = new EpisodeListPresenter2(this);
        }
        // The data is handed over before the ready signal, so the presenter already holds the
        // program and series when it is told to proceed.
        presenter.onDataLoaded(program, series2);
        presenter.onEpisodesReady();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void clearActivity() {
        activity = null;
    }
}
