/*
 * Shows a series' episodes in a RecyclerView inside an inflated RelativeLayout and acts as the
 * view side of an EpisodeListPresenter. setData hands a non-empty episode list and its program to
 * a lazily created presenter and asks it to load. The loaded list arrives in onItemsLoaded, which
 * fills a sorting list wrapper and the row adapter. A row click goes back to the presenter, and
 * onItemSelected opens PlayerActivity through the activity given by setActivity, so that must be
 * set before any launch can happen.
 */
package com.normedex.mobile.gp.litv.fragment.detail.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.player.PlayerActivity;

import app.ads.ItemListener;
import app.detail.SeriesItemAdapter;
import app.model3.ProgramDetail;
import app.model3.ProgramInfo;
import app.ui.detail.EpisodeListPresenter;
import app.ui.detail.EpisodeListPresenterImpl;

import adapter.ListAdapter;
import adapter.VodSortAdapter;

import java.util.ArrayList;

/**
 * Play list of a series on the detail page, the MVP view of {@link EpisodeListPresenter}.
 */
public class DetailPlayListView extends RelativeLayout implements ItemListener {
    /**
     * Used to start the player; null until setActivity and again after clearActivity, and while
     * null onItemSelected does nothing.
     */
    private Activity activity = null;
    private RecyclerView recyclerView;
    private ArrayList<ProgramInfo> episodes = null;
    private ProgramDetail vod = null;
    private EpisodeListPresenter presenter;
    /**
     * Sorting list wrapper that playListAdapter reads from; both are created on the first
     * onItemsLoaded and reused afterwards, so later loads only replace the wrapped items.
     */
    private ListAdapter<ProgramInfo> items;
    private SeriesItemAdapter playListAdapter;

    public DetailPlayListView(Context context) {
        super(context);
        initView(context);
    }

    public DetailPlayListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        RelativeLayout.inflate(context, R.layout.fragment_detail_series_play_list, this);
        bindViews(this);
    }

    private void bindViews(View rootView) {
        if (rootView == null) {
            return;
        }
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_series_play_list);
        // Lays the rows out in a vertical list; a RecyclerView with no layout manager shows no
        // rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
    }

    @Override
    public void onItemSelected(final String type, final String id, final String seriesRefId) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(getContext(), PlayerActivity.class);
        // The player receives the content type, the content id and the series id, in that order of
        // extras.
        intent.putExtra("key_content_type", type);
        intent.putExtra("key_vod_content_id", id);
        intent.putExtra("key_vod_series_id", seriesRefId);
        activity.startActivity(intent);
    }

    @Override
    public void onItemsLoaded(final ArrayList<ProgramInfo> items) {
        if (this.items == null) {
            this.items = new VodSortAdapter(false);
        }
        if (playListAdapter == null) {
            playListAdapter = new SeriesItemAdapter(this.items);
        }
        this.items.setItems(items);
        // The click listener is replaced on every load, and a click is ignored while no presenter
        // exists.
        playListAdapter.setOnItemClickListener(new SeriesItemAdapter.OnSeriesItemClickListener() {
            @Override
            public void onItemClick(final ProgramInfo item) {
                if (presenter != null) {
                    presenter.onEpisodeClick(item);
                }
            }
        });
        recyclerView.setAdapter(playListAdapter);
    }

    public void setData(ProgramDetail vod, ArrayList<ProgramInfo> episodes) {

        // A null program, or a null or empty list, returns early and leaves the presenter and the
        // current rows untouched.
        if (vod == null) {
            return;
        }

        if (episodes == null || episodes.isEmpty()) {
            return;
        }

        this.episodes = episodes;
        this.vod = vod;

        if (presenter == null) {
            presenter = new EpisodeListPresenterImpl(this);
        }
        // The episodes are handed over before loading is requested, so the presenter already holds
        // them when asked to load.
        presenter.setEpisodes(vod, episodes);
        presenter.loadEpisodes();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void clearActivity() {
        activity = null;
    }
}
