/*
 * Shows a grid of filtered program cells under a full-width tabs header, and acts as the view for
 * a ContentFilterPresenter. onCreate builds the views, adapter and grid once, then reads three
 * intent extras and hands them to presenter.onInit. User actions are forwarded to the presenter:
 * cell taps, tab picks, clearing the selection, retry and scrolling. The presenter answers through
 * the ContentFilterView methods, which write to a FilterModel and refresh the adapter. The
 * activity and FilterAdapter share that one model: the activity writes contents, categories and
 * page ranges into it, and the adapter reads counts, view types and bindings from it.
 */
package com.normedex.mobile.gp.litv.filter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.detail.VodItemDecoration;
import app.detail.VodListAdapter;
import app.filter.ContentFilterPresenter;
import app.filter.ContentFilterPresenterImpl;
import app.filter.ContentFilterView;
import app.model3.ProgramInfo;
import app.player.presenter.PlayerLauncher;

import app.category.CategorySection;

import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.detail.DetailActivity;
import com.normedex.mobile.gp.litv.base.LiTVBaseActivity;
import com.normedex.mobile.gp.litv.widget.CloudErrorView;
import com.normedex.mobile.gp.litv.widget.FilterTabsView;
import com.normedex.mobile.gp.litv.widget.VodGridLayoutManager;

import filtermodel.FilterModel;
import filtermodel.FilterModelImpl;

import java.util.ArrayList;

import com.normedex.lib.utils.Log;

public class FilterActivity extends LiTVBaseActivity implements ContentFilterView {
	private static final String TAG = FilterActivity.class.getSimpleName();

	private String contentType;
	private String menuType;
	private String menuId;

	private LinearLayout emptyLayout;
	private ProgressBar progressBar;
	private LinearLayout selectedLayout;
	private CloudErrorView errorView;
	private Toolbar toolbar;
	private TextView selectedText;
	private FilterTabsView tabsView;
	private RecyclerView recyclerView;
	private FilterAdapter adapter;
	private GridLayoutManager layoutManager;
	private FilterModel filterModel;

	private ContentFilterPresenter presenter;

	/**
	 * Makes view type 1 take the whole row and every other type a single column. With a span count
	 * of 3, the header spans 3 columns and the cells fill the rows below, three per row. The
	 * lookup reads the layoutManager field rather than mLayoutManager. That field is assigned in
	 * initViews right after this returns and before the RecyclerView lays anything out.
	 */
	private GridLayoutManager createGridLayoutManager() {
		GridLayoutManager mLayoutManager = new VodGridLayoutManager(this);
		mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// Layout may ask for span sizes before an adapter exists, so fall back to one
				// column.
				if (adapter == null) {
					return 1;
				}
				int viewType = adapter.getItemViewType(position);
				// view type 1 is the filter tabs header, which spans the whole row
				if (viewType == 1) {
					return layoutManager.getSpanCount();
				} else {
					return 1;
				}
			}
		});
		return mLayoutManager;
	}

	private void initViews() {
		toolbar = findViewById(R.id.filter_toolbar);
		setSupportActionBar(toolbar);
		// The navigation icon asks the presenter to refresh instead of finishing the activity.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (presenter != null) {
					presenter.refresh();
				}
			}
		});

		errorView = findViewById(R.id.cev_filter_error);

		recyclerView = findViewById(R.id.filter_list);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// The cast assumes the grid manager set in initViews is still attached.
				GridLayoutManager layoutManager1 = (GridLayoutManager) recyclerView
						.getLayoutManager();
				// findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when nothing
				// is visible, and that value goes to the presenter unchanged.
				int pos = layoutManager1.findFirstVisibleItemPosition();
				if (presenter != null) {
					presenter.onFilterCountChanged(pos);
				}
			}
		});
		emptyLayout = findViewById(R.id.ll_filter_empty);

		tabsView = findViewById(R.id.filter_select_view_on_scroll);

		selectedLayout = findViewById(R.id.filter_selected_layout);
		selectedLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (presenter != null) {
					presenter.onClear();
				}
			}
		});
		selectedText = findViewById(R.id.tv_filter_selected_content);
		progressBar = findViewById(R.id.filter_loading);

		// Guards creation so the adapter and grid are built and attached only once, even if
		// initViews runs again.
		if (adapter == null) {
			adapter = createAdapter();
			layoutManager = createGridLayoutManager();
			recyclerView.setLayoutManager(layoutManager);
			recyclerView.addItemDecoration(new VodItemDecoration());
			recyclerView.setAdapter(adapter);
		}
	}

	/**
	 * Creates the shared FilterModel lazily. The view methods below use filterModel without a null
	 * check, so they rely on initViews having run first.
	 */
	private FilterAdapter createAdapter() {
		if (filterModel == null) {
			filterModel = new FilterModelImpl();
		}
		FilterAdapter adapter = new FilterAdapter(this, filterModel);
		adapter.setContentClickListener(new VodListAdapter.VodClickListener() {
			@Override
			public void onVodClicked(String contentId, String seriesId) {
				Log.info(TAG, "content id = " + contentId);
				if (presenter != null) {
					presenter.onMessage(contentId, seriesId);
				}
			}
		});
		adapter.setSelectListener(new FilterAdapter.FilterSelectListener() {
			@Override
			public void onFilterSelected(int categoryIndex, int subCategoryIndex, String groupName,
					String groupValue, String categoryName, String subCategoryName) {
				Log.debug(TAG, "recycler view onFilterSelected ");
				if (presenter != null) {
					presenter.onFilterSelected(categoryIndex, subCategoryIndex, groupName,
							groupValue,
							categoryName, subCategoryName);
				}
			}

			// Only a switch to disabled shows the toast; re-enabling is silent.
			@Override
			public void onLoadingChanged(boolean isClickEnabled) {
				if (!isClickEnabled) {
					Toast.makeText(FilterActivity.this, "\u8cc7\u6599\u6e96\u5099\u4e2d", Toast.LENGTH_LONG).show();
				}
			}
		});
		return adapter;
	}

	// ContentFilterView

	@Override
	public void setFilterTitle(String title) {
		if (toolbar != null) {
			toolbar.setTitle(title);
		}
	}

	@Override
	public void showContents(ArrayList<ProgramInfo> infos) {
		// The model is updated at once, but notifyDataSetChanged is posted to the RecyclerView's
		// queue. A call made from inside a scroll or layout callback therefore does not notify the
		// adapter while RecyclerView is still computing.
		filterModel.setContents(infos);
		recyclerView.post(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void setPageRange(int start, int end) {
		// Checks the adapter, but it is the model that receives the range; the posted refresh
		// redraws every row.
		if (adapter != null) {
			filterModel.setPageRange(start, end);
			recyclerView.post(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	public void showCategories(ArrayList<CategorySection> categories) {
		// Only position 0, the tabs header, is rebound, because categories feed only the header.
		// Unlike the content updates, this notify runs at once rather than being posted.
		filterModel.setCategories(categories);
		adapter.notifyItemChanged(0);
	}

	@Override
	public void setFilterText(String selectedFilter, boolean showLayout) {
		selectedText.setText(selectedFilter);
		selectedLayout.setVisibility(showLayout ? View.VISIBLE : View.GONE);
	}

	@Override
	public void showStatus(boolean showLayout, boolean showButton, String message) {
		errorView.setSelfVisible(showLayout);
		errorView.setRetryVisible(showButton);
		errorView.setErrorMessage(message);
		// A new retry listener replaces the old one on every status update, so only the latest one
		// fires.
		errorView.setLlBtnErrorRetryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (presenter != null) {
					presenter.retry();
				}
			}
		});
	}

	@Override
	public void openProgram(String contentId, String seriesId) {
		// First tries to open the player directly. If openVodPlayer returns false, the code falls
		// back to DetailActivity, passing the content and series ids as extras. contentType from
		// the launching intent goes only to the player.
		if (!PlayerLauncher.instance.openVodPlayer(this, contentId, contentType, seriesId, false)) {
			Intent intent = new Intent(FilterActivity.this, DetailActivity.class);
			intent.putExtra("key_vod_content_id", contentId);
			intent.putExtra("key_vod_series_id", seriesId);
			startActivity(intent);
		}
	}


	@Override
	public void setTabsEnabled(boolean isEnabled) {
		tabsView.setEnabled(isEnabled);
		// Keeps the tabs view and the model's search flag in the same enabled state.
		filterModel.setSearchEnabled(isEnabled);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter);
		// Views and the adapter are set up before the presenter exists, so view methods called
		// from onInit find their widgets. Each extra is null if the launching intent lacks it.
		initViews();

		Intent intent = getIntent();
		contentType = intent.getStringExtra("key_content_type");
		menuType = intent.getStringExtra("key_menu_type");
		menuId = intent.getStringExtra("key_menu_id");

		// One presenter per activity instance; it receives the three extras as read, nulls
		// included.
		if (presenter == null) {
			presenter = new ContentFilterPresenterImpl(this);
		}
		presenter.onInit(contentType, menuType, menuId);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (presenter != null) {
			presenter.onDestroy();
		}
	}

	@Override
	public void showSubCategories(ArrayList<CategorySection> categories) {
		tabsView.setCategories(categories);
		// Tabs picked in this on-scroll tabs view go to presenter.onPageChanged. Picks in the
		// header row go to onFilterSelected through the adapter instead. Changes in click-enabled
		// state from this view are ignored.
		tabsView.setOnTabsSelectListener(new FilterTabsView.OnTabsSelectListener() {
			@Override
			public void onTabSelected(String groupName, String groupValue, int categoryIndex,
					int subCategoryIndex, String category, String subCategory) {
				if (presenter != null) {
					presenter.onPageChanged(categoryIndex, subCategoryIndex, groupName, groupValue,
							category,
							subCategory);
				}
			}

			@Override
			public void onClickEnableChanged(boolean enabled) {
			}
		});
	}

	@Override
	public void clearContents() {
		// Setting the contents to null empties the cell list; the posted refresh then leaves only
		// what the model still counts, such as the header.
		filterModel.setContents(null);
		recyclerView.post(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onLoadStart() {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void setTabsVisible(boolean isVisible) {
		// INVISIBLE keeps the tabs' space in the layout, whereas the empty and selected layouts
		// use GONE.
		tabsView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void closePage() {
		finish();
	}

	@Override
	public void setSelectedIndex(int categoryIndex, int subCategoryIndex) {
		tabsView.selectTab(categoryIndex, subCategoryIndex);
	}


	@Override
	public void setEmptyVisible(boolean visible) {
		emptyLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setSelectedPage(int selectedPage) {
		// The page number is used directly as an adapter position, header included.
		recyclerView.scrollToPosition(selectedPage);
	}

	@Override
	public void onLoadEnd() {
		progressBar.setVisibility(View.VISIBLE);
	}
}
