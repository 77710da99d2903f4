/*
 * Feeds a RecyclerView entirely from a FilterModel: the item count, view types and binding all
 * come from the model. The adapter itself only creates views by type and routes their events. Type
 * 1 is a FilterTabsView header and type 2 is a VodCellPortView cell. Tab picks reach the
 * FilterSelectListener only while the model reports clicks enabled. A cell tap is turned into a
 * content id and series id through model.getProgram and passed to the VodClickListener.
 */
package com.normedex.mobile.gp.litv.filter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseListAdapter;
import app.detail.VodListAdapter;
import app.model3.ProgramInfo;
import app.ui.filter.FilterTabsViewHolder;

import com.normedex.mobile.gp.litv.widget.FilterTabsView;
import com.normedex.mobile.gp.litv.widget.VodCellPortView;

import filtermodel.FilterModel;

import ui.holder.VodPortViewHolder;

public class FilterAdapter extends BaseListAdapter {
    private final Context context;
    private final FilterModel model;
    private FilterSelectListener selectListener;
    private VodListAdapter.VodClickListener contentClickListener;

    public FilterAdapter(Context context, FilterModel model) {
        this.context = context;
        this.model = model;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // Dispatches on the holder class and passes the raw adapter position unchanged, so the
        // model must map positions itself.
        if (holder instanceof VodPortViewHolder) {
            VodCellPortView cellPortView = (VodCellPortView) holder.itemView;
            model.bindCell(cellPortView, pos);
        } else if (holder instanceof FilterTabsViewHolder) {
            FilterTabsView tabsView = (FilterTabsView) holder.itemView;
            model.bindTabs(tabsView, pos);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
        // Any view type other than 1 or 2 leaves holder null, so model.getViewType must return
        // only those two values.
        RecyclerView.ViewHolder holder = null;
        // 1: filter tabs header, 2: content cell
        switch (viewType) {
            case 1:
                FilterTabsView filterTabsView = new FilterTabsView(context);
                FilterTabsViewHolder filterTabsViewHolder = new FilterTabsViewHolder(filterTabsView);
                // Every holder of a type shares the same listener instance, and that listener
                // reads the adapter's current callbacks when it fires.
                filterTabsViewHolder.setTabsSelectListener(tabsListener);
                holder = filterTabsViewHolder;
                break;
            case 2:
                VodCellPortView cellPortView = new VodCellPortView(context);
                VodPortViewHolder cellPortViewHolder = new VodPortViewHolder(cellPortView);
                cellPortViewHolder.setClickListener(cellListener);
                holder = cellPortViewHolder;
                break;

        }

        return holder;
    }

    @Override
    public int getItemCount() {
        return model.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return model.getViewType(position);
    }

    public void setSelectListener(FilterSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setContentClickListener(VodListAdapter.VodClickListener contentClickListener) {
        this.contentClickListener = contentClickListener;
    }

    /**
     * Callbacks raised when a tab is picked in the header and when the header's click-enabled
     * state changes.
     */
    public interface FilterSelectListener {

        void onFilterSelected(int categoryIndex, int subCategoryIndex, String groupName,
                              String groupValue, String category, String subCategory);

        void onLoadingChanged(boolean isClickEnabled);

    }

    private final FilterTabsView.OnTabsSelectListener tabsListener = new FilterTabsView.OnTabsSelectListener() {
        @Override
        public void onTabSelected(String groupName, String groupValue, int categoryIndex,
                                  int subCategoryIndex, String category, String subCategory) {
            // A pick is dropped silently if no listener is set or if the model reports clicks
            // disabled.
            if (selectListener != null && model.isClickEnabled()) {
                selectListener.onFilterSelected(categoryIndex, subCategoryIndex, groupName,
                        groupValue, category, subCategory);
            }
        }

        @Override
        public void onClickEnableChanged(boolean enabled) {
            // The enabled flag passes through unchanged; FilterActivity toasts only when it is
            // false.
            if (selectListener != null) {
                selectListener.onLoadingChanged(enabled);
            }
        }
    };

    private final VodPortViewHolder.VodPortClickListener cellListener = new VodPortViewHolder.VodPortClickListener() {
        @Override
        public void onCellClick(VodCellPortView cellPortView, int position) {
            // A tap does nothing when no click listener is set or when the model has no program at
            // that position.
            if (contentClickListener == null) {
                return;
            }

            ProgramInfo info = model.getProgram(position);
            if (info == null) {
                return;
            }
            // A non-series program reports an empty series id. A series program reports
            // info.getSeriesId() along with its content id.
            String seriesId = "";
            if (info.isSeries()) {
                seriesId = info.getSeriesId();
            }
            contentClickListener.onVodClicked(info.getContentId(), seriesId);

        }

        @Override
        public boolean onCellLongClick(VodCellPortView cellPortView, int position) {
            // Returning false leaves long clicks unconsumed.
            return false;
        }
    };
}
