/*
 * Hosts one menu item's VOD list on a single grid that a presenter fills through the MainVodView
 * callbacks. onCreate reads the content type, menu and position from the arguments that
 * newInstance packs, and onViewCreated creates the presenter and data provider once.
 * onActivityCreated then asks the presenter for the banner, event button, sort options and
 * programs. Each show callback writes into the shared data provider, creates the shared list
 * adapter lazily if it is still null, and notifies it; the grid callbacks also install a new
 * layout manager and attach the adapter. A configuration change detaches the adapter and posts a
 * delayed task that rebuilds the adapter and repeats the four loads.
 */
package app.channel;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.MainActivity;
import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.detail.DetailActivity;
import com.normedex.mobile.gp.litv.widget.CloudErrorView;
import com.normedex.mobile.gp.litv.widget.VodGridLayoutManager;

import app.attrs.BannerPagerAdapter;
import app.base.BrowserFragment;
import app.detail.VodItemDecoration;
import app.detail.VodListAdapter;
import app.model3.ContentBanner;
import app.model3.MenuInfo;
import app.model3.ProgramInfo;
import app.model3.SortingItem;
import app.player.presenter.PlayerLauncher;
import app.presenter.ProgramPresenter;
import adapter.VodAdapter;
import adapter.VodAdapterContract;
import analytics.GoogleTracker;
import text.validation.StringUtils;

import java.util.ArrayList;

/**
 * Fragment showing the banner, sort spinner and program grid of a VOD menu item.
 */

public class MainVodFragment extends BrowserFragment implements MainVodView {

    private static final String TAG = "MainVodFragment";

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private CloudErrorView errorView;
    /**
     * Created only in onViewCreated; onActivityCreated, refreshTask and sortSelectListener call it
     * without a null check, so they need that method to have run first.
     */
    private ProgramPresenter presenter;

    /**
     * Built lazily by whichever show or grid callback runs first, and replaced by refreshTask;
     * updatePrograms uses it without creating it, so an earlier callback must have built it.
     */
    private VodListAdapter adapter;
    /**
     * The model every adapter reads from; refreshTask builds a new adapter over this same
     * instance, so its stored banners, sort options and items carry over.
     */
    private VodAdapterContract dataProvider;

    /**
     * Recreated in each onViewCreated; the grid methods remove it before adding it so the list
     * holds at most one copy of this instance.
     */
    private VodItemDecoration itemDecoration = null;
    /**
     * Replaced on every grid call; the span lookups read this field, so they use the span count of
     * the newest manager.
     */
    private GridLayoutManager layoutManager;
    private MenuInfo menuItem;
    /**
     * Falls back to -1 when the argument is missing; it is passed to the presenter and otherwise
     * only logged.
     */
    private int mainVodPosition;
    private String contentType;
    private String categoryId;

    /**
     * The keys written here must match the ones read in onCreate, which fails on a null argument
     * bundle, so the fragment should be created through this method.
     */
    public static MainVodFragment newInstance(String tag, MenuInfo menuInfo, int position) {
        MainVodFragment fragment = new MainVodFragment();
        Bundle args = new Bundle();
        args.putString("key_vod_content_type", tag);
        args.putSerializable("key_ccc_menu_item_dto", menuInfo);
        args.putInt("key_main_vod_position", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the contentType field, so it only works after onCreate. For example, contentType
     * "movie" and menu id "12" give "vod/movie/list?id=[12]"; a null menu or empty id gives an
     * empty path.
     */
    private String buildVodListUrl(MenuInfo menuItem) {
        if (menuItem != null && !StringUtils.isEmpty(menuItem.getMenuId())) {
            return "vod/" + contentType + "/list?id=[" + menuItem.getMenuId() + "]";
        }
        return "";
    }
    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view_vod);
        progressBar = view.findViewById(R.id.progress_loading);
        errorView = view.findViewById(R.id.cev_vod_error);
    }

    @Override
    public void openDetail(String contentId, String seriesId, String contentType) {

        Log.debug(TAG, "go to detail");

        // Without an attached activity there is no context for either launch path.
        if (getActivity() == null) {
            return;
        }

        // The player launcher is tried first; the detail screen opens only when it returns false,
        // and its intent carries the content and series ids but not the content type.
        if (PlayerLauncher.INSTANCE.openVodPlayer(getActivity(), contentId, contentType, seriesId, false)) {
            return;
        }

        Intent intent = new Intent(getActivity(), DetailActivity.class);
        intent.putExtra("key_vod_content_id", contentId);
        intent.putExtra("key_vod_series_id", seriesId);
        getActivity().startActivity(intent);
    }

    @Override
    public void showSpinnerSort(ArrayList<SortingItem> sortingItems, int currentPosition) {
        Log.verbose(TAG, "showSpinnerSort (" + sortingItems + ", " + currentPosition + ")");
        // Any of the show callbacks may arrive first, so each one creates the adapter if it is
        // missing.
        if (adapter == null) {
            adapter = new VodListAdapter(getActivity(), dataProvider);
        }
        dataProvider.setSpinnerOptions(sortingItems, currentPosition);
        // The listener is set again on each call, so a newly built adapter also gets it.
        adapter.setSortItemListener(sortSelectListener);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updatePrograms(ArrayList<ProgramInfo> programs) {
        Log.verbose(TAG, "updatePrograms");
        // Unlike the show callbacks, this does not create the adapter.
        dataProvider.setVodItems(programs);
        // The whole list is refreshed, so rows whose count or position changed are all shown.
        adapter.notifyDataSetChanged();
    }

    /**
     * Both empty-state callbacks leave the view unchanged.
     */
    @Override
    public void showEmptyState() {
    }

    @Override
    public void hideEmptyState() {

    }

    @Override
    public void showBannerView(ArrayList<ContentBanner> mainBannerData, boolean isShownTitle) {
        Log.verbose(TAG, "showBannerView");
        if (adapter == null) {
            adapter = new VodListAdapter(getActivity(), dataProvider);
        }
        // Banner clicks reach presenter.onClickBanner through bannerClickListener; isShownTitle is
        // not passed on.
        dataProvider.setBannerData(mainBannerData);
        adapter.setBannerListener(bannerClickListener);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showMainPage(String uri) {
        // A null or empty uri is only logged; otherwise MainActivity is started with the parsed
        // uri as its data.
        if (uri != null && !uri.equalsIgnoreCase("")) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.setData(Uri.parse(uri));
            getActivity().startActivity(intent);
        } else {
            Log.error(TAG, " showMainPage error, uri = " + uri);
        }
    }

    @Override
    public void sendCampaignImpression(String referenceId, String title) {
        // FirebaseAnalytics.getInstance needs a context, so the event is skipped while detached.
        if (getActivity() == null) {
            return;
        }

        Log.info(TAG, " send firebase MKT_event CampaignBN_impression (" + referenceId + ", " + title + ")");
        Bundle params = new Bundle();
        // The reference id is logged under the content_type key and the title under creative_name.
        params.putString("content_type", referenceId);
        params.putString("creative_name", title);
        params.putString("event_type", "CampaignBN_impression");
        FirebaseAnalytics.getInstance(getActivity()).logEvent("MKT_event", params);
    }

    @Override
    public void showCategories(String category, String id) {
        // Kept for categoryListener, which sends this id rather than the one the adapter passes
        // it.
        this.categoryId = id;
        if (adapter == null) {
            adapter = new VodListAdapter(getActivity(), dataProvider);
        }
        dataProvider.setCampaignTitle(category);
        adapter.setSortListener(categoryListener);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String errorMessage, boolean isShown) {
        // Each call installs a new retry listener that calls presenter.refresh, so retries reload
        // through the presenter.
        errorView.setSelfVisible(isShown);
        errorView.setErrorMessage(errorMessage);
        errorView.setLlBtnErrorRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter != null) {
                    presenter.refresh();
                }
            }
        });
    }

    @Override
    public void sendCampaignClick(String referenceId, String title) {
        // Same event shape as sendCampaignImpression, differing only in event_type.
        if (getActivity() == null) {
            return;
        }

        Log.info(TAG, " send firebase MKT_event CampaignBN_click (" + referenceId + ", " + title + ")");
        Bundle params = new Bundle();
        params.putString("content_type", referenceId);
        params.putString("creative_name", title);
        params.putString("event_type", "CampaignBN_click");
        FirebaseAnalytics.getInstance(getActivity()).logEvent("MKT_event", params);
    }

    @Override
    public void showLandscapeGrid(ArrayList<ProgramInfo> dataList) {
        Log.verbose(TAG, "showLandscapeVodCellGridView");

        if (adapter == null) {
            adapter = new VodListAdapter(getActivity(), dataProvider);
        }
        adapter.setVodVideoItemClickListener(contentClickListener);
        // This grid passes false to setLandscape and uses the LAND orientation manager;
        // showPortraitGrid passes true with the default manager.
        dataProvider.setLandscape(false);
        dataProvider.setVodItems(dataList);
        layoutManager = new VodGridLayoutManager(getActivity(), VodGridLayoutManager.Orientation.LAND);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // these view types take the whole row
                if (adapter != null) {
                    // Types 1, 2 and 5 return the full span count and every other type one cell;
                    // with a span count of 3, a type 1 row fills all 3 columns while program cells
                    // sit three to a row.
                    switch (adapter.getItemViewType(position)) {
                        case 1:
                            return layoutManager.getSpanCount();
                        case 2:
                            return layoutManager.getSpanCount();
                        case 5:
                            return layoutManager.getSpanCount();
                        default:
                            return 1;
                    }
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // Removing first keeps the decoration from being added twice when the grid is rebuilt; any
        // exception from the removal is ignored.
        try {
            recyclerView.removeItemDecoration(itemDecoration);
        } catch (Exception e) {
        }
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        // The sort listener is set again after attaching, on whichever adapter is current.
        adapter.setSortItemListener(sortSelectListener);
    }

    @Override
    public void showPortraitGrid(ArrayList<ProgramInfo> programList) {
        Log.verbose(TAG, "showPortraitVodCellGridView");

        // Same setup as showLandscapeGrid apart from the orientation and the sort listener.
        if (adapter == null) {
            adapter = new VodListAdapter(getActivity(), dataProvider);
        }
        adapter.setVodVideoItemClickListener(contentClickListener);
        dataProvider.setLandscape(true);
        dataProvider.setVodItems(programList);
        layoutManager = new VodGridLayoutManager(getActivity());
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // these view types take the whole row
                if (adapter != null) {
                    switch (adapter.getItemViewType(position)) {
                        case 1:
                            return layoutManager.getSpanCount();
                        case 2:
                            return layoutManager.getSpanCount();
                        case 5:
                            return layoutManager.getSpanCount();
                        default:
                            return 1;
                    }
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        try {
            recyclerView.removeItemDecoration(itemDecoration);
        } catch (Exception e) {
        }
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.debug(TAG, " onActivityCreated " + this  + ", mainVodPosition = " + mainVodPosition);
        // These four requests start the first load; refreshTask repeats them in the same order
        // after a configuration change.
        presenter.showBanner(contentType);
        presenter.loadEventButton();
        presenter.showSortSpinner();
        presenter.loadPrograms();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Detaching the adapter clears the current rows until refreshTask builds and attaches a
        // new adapter.
        recyclerView.setAdapter(null);
        // Removing any pending task before posting means several changes within 100 ms lead to one
        // refresh.
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, 100);

        // The switch only logs; the orientation does not change what the refresh does.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                Log.info(TAG, " onConfigurationChanged ORIENTATION_PORTRAIT : " + newConfig.orientation);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                Log.info(TAG, " onConfigurationChanged ORIENTATION_LANDSCAPE : " + newConfig.orientation);
                break;
            case Configuration.ORIENTATION_UNDEFINED:
                Log.info(TAG, " onConfigurationChanged ORIENTATION_UNDEFINED : " + newConfig.orientation);
                break;
            default:
                Log.info(TAG, " onConfigurationChanged undefine error code : " + newConfig.orientation);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.debug(TAG, " onCreate ");
        contentType = getArguments().getString("key_vod_content_type");
        menuItem = (MenuInfo) getArguments().getSerializable("key_ccc_menu_item_dto");
        // -1 marks a fragment created without a position.
        mainVodPosition = getArguments().getInt("key_main_vod_position", -1);
        Log.debug(TAG, " onCreate  mainVodPosition = " + mainVodPosition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.debug(TAG, " onCreateView  mainVodPosition = " + mainVodPosition);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View rootView = inflater.inflate(R.layout.fragment_main_vod, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        Log.warn(TAG, " onDestroy " + this + ", mainVodPosition = " + mainVodPosition);
        // Drops a refresh still pending from a configuration change so it cannot run after the
        // fragment is destroyed.
        handler.removeCallbacks(refreshTask);
        // Removes callbacks and messages posted with this fragment as their token.
        handler.removeCallbacksAndMessages(this);

        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.warn(TAG, " onDestroyView " + this + " mainVodPosition = " + mainVodPosition);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.warn(TAG, " onStop " + this + ", mainVodPosition = " + mainVodPosition);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.debug(TAG, " onViewCreated  mainVodPosition = " + mainVodPosition);

        // A new decoration is made for every new view, while the presenter and data provider below
        // are kept across view recreation.
        itemDecoration = new VodItemDecoration();
        if (presenter == null) {
            presenter = new ProgramPresenter(this);
            // The menu is set once, right after construction, with the values read in onCreate.
            presenter.setMenu(contentType, menuItem, mainVodPosition);
        }

        if(dataProvider == null) {
            dataProvider = new VodAdapter();
        }

        /* Google Analytics page view */
        GoogleTracker.getInstance().sendPageView(buildVodListUrl(menuItem));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.verbose(TAG, "isVisibleToUser = " + isVisibleToUser + " fragment index = " + mainVodPosition);
        // The hint may arrive before onViewCreated; the presenter is only told about visibility
        // once it exists.
        if (presenter != null) {
            presenter.setLoadingVisible(isVisibleToUser);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public boolean getUserVisibleHint() {
        Log.verbose(TAG, "getUserVisibleHint = " + super.getUserVisibleHint());
        return super.getUserVisibleHint();
    }

    /**
     * The presenter calls onLoadEnd when a program load begins and onLoadStart when its result
     * arrives.
     */
    @Override
    public void onLoadStart() {
        // Only the progress bar changes; the grid keeps its rows.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadEnd() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Bound to the main looper, so refreshTask runs on the UI thread where it may touch the
     * adapter.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Resets the shown flags so the banner and sort rows are rebuilt, builds a new adapter over
     * the same data provider, clears the sort column, then repeats the four loads from
     * onActivityCreated. The new adapter is attached only when a grid callback runs.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (dataProvider != null) {
                dataProvider.setSortSpinnerShown(false);
                dataProvider.setBannerShown(false);
            }
            adapter = new VodListAdapter(getActivity(), dataProvider);
            presenter.clearSortColumn();

            presenter.showBanner(contentType);
            presenter.loadEventButton();
            presenter.showSortSpinner();
            presenter.loadPrograms();
        }
    };

    /**
     * Ignores the id the adapter passes and sends the one stored by showCategories.
     */
    private final VodListAdapter.SortListener categoryListener = new VodListAdapter.SortListener() {
        @Override
        public void onSortSelected(String categoryId) {
            if (presenter != null) {
                presenter.onChannelClick(MainVodFragment.this.categoryId);
            }
        }
    };

    /**
     * Forwards the clicked banner to the presenter; a click arriving before the presenter exists
     * is dropped.
     */
    private final BannerPagerAdapter.OnBannerClickListener bannerClickListener = new BannerPagerAdapter.OnBannerClickListener() {
        @Override
        public void onBannerClick(ContentBanner dto) {
            if (presenter != null) {
                presenter.onClickBanner(dto);
            }
        }
    };

    /**
     * With no presenter the click is only logged and nothing opens.
     */
    private final VodListAdapter.VodClickListener contentClickListener = new VodListAdapter.VodClickListener() {
        @Override
        public void onVodClicked(String contentId, String seriesId) {
            if (presenter != null) {
                Log.debug(TAG, "onClick contentId = " + contentId);
                presenter.openContent(contentId, seriesId);
            } else {
                Log.debug(TAG, "mainVodPresenter null onClick contentId = " + contentId);
            }
        }
    };

    /**
     * Calls the presenter without a null check and logs the item's name and column first.
     */
    private final VodListAdapter.SortItemListener sortSelectListener = new VodListAdapter.SortItemListener() {
        @Override
        public void onSortItemSelected(SortingItem item) {
            Log.debug(TAG, " onSelected " + item.getName() + ", " + item.getColumn());
            presenter.onSortSelected(item);
        }
    };
}
