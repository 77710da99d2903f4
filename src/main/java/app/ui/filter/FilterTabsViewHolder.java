package app.ui.filter;

import androidx.recyclerview.widget.RecyclerView;

import com.normedex.mobile.gp.litv.widget.FilterTabsView;

/**
 * Holder of the filter tabs header row of the filter list.
 */
public class FilterTabsViewHolder extends RecyclerView.ViewHolder {

    public FilterTabsViewHolder(FilterTabsView itemView) {
        super(itemView);
    }

    /**
     * The cast holds because the only constructor takes a FilterTabsView as itemView.
     */
    public void setTabsSelectListener(FilterTabsView.OnTabsSelectListener listener) {
        ((FilterTabsView) itemView).setOnTabsSelectListener(listener);
    }
}
