/*
 * Loads one VOD program by content id and shows its poster, its title and a tabbed pager whose set
 * of tabs depends on what the load returns. load asks ProgramInfoManager for the program. onLoaded
 * keeps it and then either requests the series tree, which onFailed answers, or shows info tabs
 * and requests the play list, which onLoadedWithTracks answers. Each answer rebuilds the tabs
 * through showTabs, while onError either keeps the loaded page or shows the retry view. The play
 * button and the autoPlay extra both open the player through PlayerLauncher, and only once a
 * program is loaded.
 */
package com.normedex.mobile.gp.litv.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.base.LiTVBaseActivity;
import com.normedex.mobile.gp.litv.widget.CloudErrorView;

import java.util.ArrayList;

import ads.liads.AdLoader;
import ads.liads.ProgramInfoManager;
import app.detail.DetailPagerAdapter;
import app.model3.ProgramDetail;
import app.model3.ProgramInfo;
import app.model3.Series2;
import app.player.presenter.PlayerLauncher;
import app.service.ConfigManager;

/**
 * VOD detail page: loads the program (then its series tree or play list) through ProgramInfoManager
 * and shows the Detail*View tabs of DetailPagerAdapter; play opens the player.
 * Started by DetailUriChain, FilterActivity, SearchActivity, DetailContentsView, MainVodFragment and FavoriteFragment.
 */
public class DetailActivity extends LiTVBaseActivity implements AdLoader.AdLoadListener {

    // tab kinds of DetailPagerAdapter
    private static final int TAB_INFO = 0;
    /**
     * Kinds handed to DetailPagerAdapter in tab order; tabTitle maps each kind to its label.
     */
    private static final int TAB_SERIES = 1;
    private static final int TAB_TRAILER = 2;
    private static final int TAB_RELATED = 3;
    private static final int TAB_PLAY_LIST = 4;

    private String contentType;
    private String contentId;
    private String seriesId;
    private boolean autoPlay;
    /**
     * Start position handed to the player; the -1 default means none was given.
     */
    private long focusTime;

    private ProgramDetail program;

    private Toolbar toolbar;
    private ImageView posterView;
    private TextView titleView;
    private View playButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ProgressBar progressBar;
    private CloudErrorView errorView;
    private DetailPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        Intent intent = getIntent();
        contentType = intent.getStringExtra("key_content_type");
        contentId = intent.getStringExtra("key_vod_content_id");
        seriesId = intent.getStringExtra("key_vod_series_id");
        autoPlay = intent.getBooleanExtra("key_is_auto_play", false);
        focusTime = intent.getLongExtra("key_focus_time", -1L);

        toolbar = findViewById(R.id.detail_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        posterView = findViewById(R.id.detail_poster);
        titleView = findViewById(R.id.detail_title);
        playButton = findViewById(R.id.detail_play_button);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
        tabLayout = findViewById(R.id.detail_tab_layout);
        viewPager = findViewById(R.id.detail_view_pager);
        progressBar = findViewById(R.id.detail_loading);
        errorView = findViewById(R.id.cev_detail_error);
        errorView.setLlBtnErrorRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });

        // Starts with no tabs, so getCount stays 0 until a load answer calls showTabs, and onError
        // relies on that.
        pagerAdapter = new DetailPagerAdapter(this, getSupportFragmentManager(), new ArrayList<Integer>());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        load();
    }

    private void load() {
        // This is also the retry path: each request hides the error view and shows the spinner
        // first.
        errorView.setSelfVisible(false);
        progressBar.setVisibility(View.VISIBLE);
        ProgramInfoManager.getInstance().requestAds(contentId, this);
    }

    /**
     * Opens the player on the shown program through PlayerLauncher, from the focus time a link gave.
     */
    private void play() {
        // Before onLoaded there is nothing to play, so a tap does nothing.
        if (program == null) {
            return;
        }
        // Type and series come from the program first, then from the intent, then an empty string;
        // a negative focusTime becomes null, so 0 still starts at 0 while the -1 default passes no
        // position.
        startActivity(PlayerLauncher.instance.buildIntent(this, program.getContentId(),
                program.getContentType() != null ? program.getContentType() : (contentType != null ? contentType : ""),
                program.getSeriesId() != null ? program.getSeriesId() : (seriesId != null ? seriesId : ""),
                true, focusTime >= 0 ? focusTime : null));
    }

    private void showTabs(ArrayList<Integer> tabs) {
        pagerAdapter.setTabDefinitions(tabs);
        // the pages are plain views kept by kind: set the adapter again so every position is rebuilt
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager rebuilds the tabs when the adapter is set, and this loop then labels
        // them, stopping at the shorter of the tab count and the list of kinds.
        for (int i = 0; i < tabLayout.getTabCount() && i < tabs.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setText(tabTitle(tabs.get(i)));
            }
        }
    }

    private void showInfoTabs() {
        ArrayList<Integer> tabs = new ArrayList<>();
        tabs.add(TAB_INFO);
        tabs.add(TAB_RELATED);
        showTabs(tabs);
    }

    /**
     * Any unknown kind falls back to the info label.
     */
    private int tabTitle(int type) {
        switch (type) {
            case TAB_SERIES:
                return R.string.detail_tab_series;
            case TAB_TRAILER:
                return R.string.detail_tab_trailer;
            case TAB_RELATED:
                return R.string.detail_tab_related;
            case TAB_PLAY_LIST:
                return R.string.detail_tab_play_list;
            default:
                return R.string.detail_tab_info;
        }
    }

    // AdLoader.AdLoadListener: program info, then series tree (onFailed) or play list (onLoadedWithTracks)

    @Override
    public void onLoaded(ProgramDetail program) {
        this.program = program;
        titleView.setText(program.getTitle());
        toolbar.setTitle(program.getTitle());
        // A missing or empty picture leaves the poster view as the layout set it.
        if (program.getPicture() != null && !program.getPicture().isEmpty()) {
            Glide.with(this).load(ConfigManager.getInstance().getPicsUrl(program.getPicture())).into(posterView);
        }
        pagerAdapter.setDetailInfoData(program);

        // a series gets its tabs with its tree (or without it, on an error)
        if (program.isSeries()) {
            // For a series the spinner stays on until onFailed or onError answers.
            ProgramInfoManager.getInstance().prefetchAd(program, this);
        } else {
            progressBar.setVisibility(View.GONE);
            showInfoTabs();
            // A non-series shows info and related at once, and a later onLoadedWithTracks answer
            // replaces them with info, play list and related.
            ProgramInfoManager.getInstance().loadAdWhenReady(false, program, this);
        }
        if (autoPlay) {
            // Cleared first, so a later onLoaded after a retry does not play again.
            autoPlay = false;
            play();
        }
    }

    @Override
    public void onFailed(ProgramDetail program, Series2 series) {
        progressBar.setVisibility(View.GONE);
        pagerAdapter.bindSeries(program, series);
        ArrayList<Integer> tabs = new ArrayList<>();
        tabs.add(TAB_SERIES);
        // The trailer tab appears only when the series has flat episodes, so a series without any
        // gets series, info and related.
        if (series.getFlatEpisodes() != null && !series.getFlatEpisodes().isEmpty()) {
            tabs.add(TAB_TRAILER);
        }
        tabs.add(TAB_INFO);
        tabs.add(TAB_RELATED);
        showTabs(tabs);
    }

    @Override
    public void onLoadedWithTracks(ProgramDetail program, ArrayList<ProgramInfo> programInfoList) {
        // The spinner was already hidden in onLoaded, so this only replaces the tabs.
        pagerAdapter.bindInfoAndPlayList(program, programInfoList);
        ArrayList<Integer> tabs = new ArrayList<>();
        tabs.add(TAB_INFO);
        tabs.add(TAB_PLAY_LIST);
        tabs.add(TAB_RELATED);
        showTabs(tabs);
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        progressBar.setVisibility(View.GONE);
        if (program != null) {
            // With a program shown, a failed follow-up request keeps the page; a series whose tree
            // failed has no tabs yet, so it gets info and related.
            if (pagerAdapter.getCount() == 0) {
                showInfoTabs();
            }
            return;
        }
        // Without a program there is nothing to show, so the retry view takes over, and retry
        // calls load again.
        errorView.setSelfVisible(true);
        errorView.setRetryVisible(true);
        errorView.setErrorMessage(errorMsg);
    }

    @Override
    protected void onDestroy() {
        ProgramInfoManager.getInstance().setListener(this);
        // The adapter keeps its pages as plain views, and they are released here.
        if (pagerAdapter != null) {
            pagerAdapter.releaseViews();
        }
        super.onDestroy();
    }
}
