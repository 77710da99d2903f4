/*
 * Shows a three-column grid of video items for a content id and opens the detail screen of an item
 * that is tapped. setData creates a DetailContentsPresenterImpl bound to this view and asks it to
 * load. The view implements the PlaybackListener callbacks showLoading, hideLoading, showItems and
 * openDetail. Taps on grid items go through itemClickListener to the presenter, and openDetail
 * needs an Activity supplied through setActivity.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.detail.DetailActivity;

import app.detail.VodItemDecoration;
import app.detail.VodListAdapter;

import adapter.VodAdapter;
import adapter.VodAdapterContract;

import app.ads.PlaybackListener;

import app.model3.ProgramInfo;

import app.ui.detail.DetailContentsPresenter;
import app.ui.detail.DetailContentsPresenterImpl;


import java.util.ArrayList;

public class DetailContentsView extends RelativeLayout implements PlaybackListener {

    /**
     * Created in init if absent; showItems writes items into it, and the adapter reads its rows
     * from it.
     */
    private VodAdapterContract dataSource;
    private VodListAdapter adapter;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private DetailContentsPresenter presenter = null;
    private Activity activity = null;

    private void init(Context context) {
        inflate(context, R.layout.fragment_detail_contents, this);
        bindViews(this);
        if (dataSource == null) {
            dataSource = new VodAdapter();
        }
    }

    private void bindViews(View v) {
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view_vod);
        progressBar = (ProgressBar) v.findViewById(R.id.progress_loading);
    }

    @Override
    public void showItems(ArrayList<ProgramInfo> programInfos) {
        // The adapter is built once and reused; later calls only replace the items held by
        // dataSource.
        if (adapter == null) {
            adapter = new VodListAdapter(getContext(), dataSource);
        }
        dataSource.setLandscape(true);
        dataSource.setVodItems(programInfos);
        adapter.setVodVideoItemClickListener(itemClickListener);

        // Every item takes one span, so each full row holds three items.
        gridLayoutManager = new GridLayoutManager(getContext(), 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                 return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new VodItemDecoration());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Only forwards destruction to the presenter; calling it before setData does nothing.
     */
    public void destroy() {
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(GONE);
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(VISIBLE);
    }

    // Replaces the current detail screen with the selected content's one
    @Override
    public void openDetail(String contentId, String vodSeriesId) {
        // Without setActivity there is nothing to launch from, and the request is ignored.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, DetailActivity.class);
        intent.putExtra("key_vod_content_id", contentId);
        intent.putExtra("key_vod_series_id", vodSeriesId);
        activity.startActivity(intent);
        activity.finish();
    }

    public void setData(String contentId) {
        // A null or empty id leaves the current contents and presenter untouched.
        if (contentId == null || contentId.equalsIgnoreCase("")) {
            return;
        }
        // The presenter is created on the first valid id and reused, so later ids only change its
        // content id before reloading.
        if (presenter == null) {
            presenter = new DetailContentsPresenterImpl(this);
        }
        presenter.setContentId(contentId);
        presenter.loadContents();
    }


    private final VodListAdapter.VodClickListener itemClickListener = new VodListAdapter.VodClickListener() {
        @Override
        public void onVodClicked(String vodContentId, String vodSeriesId) {
            // Clicks that arrive before setData has created a presenter are dropped.
            if (presenter != null) {
                Log.i("DetailContentsView", "onClick contentId = " + vodContentId);
                presenter.onVodCellClick(vodContentId, vodSeriesId);
            }
            com.normedex.lib.utils.Log.d("DetailContentsView", "mainVodPresenter null onClick contentId = " + vodContentId);
        }
    };

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public DetailContentsView(Context context) {
        super(context);
        init(context);
    }

    public DetailContentsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

}
