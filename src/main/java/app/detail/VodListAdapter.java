/*
 * Feeds a RecyclerView from a VodAdapterContract. The contract sets the row count, picks one of
 * five row kinds for each position and binds data into each row. The kinds are 1 banner, 2 sort
 * spinner, 3 portrait VOD cell, 4 landscape VOD cell and 5 campaign item. The adapter only builds
 * the holders, wires each one to a shared inner listener, and turns clicks into calls on the outer
 * listeners set through the setters, looking the clicked item up in the contract by position.
 * Banner rows get stopBanner and resetBanner calls as they leave and enter the window.
 */
package app.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.widget.VodCellLandView;
import com.normedex.mobile.gp.litv.widget.VodCellPortView;

import app.attrs.BannerPagerAdapter;
import app.base.BaseListAdapter;
import app.model3.ProgramInfo;
import app.model3.SortingItem;
import app.widget.BannerView;
import adapter.VodAdapterContract;
import ui.holder.BannerViewHolder;
import ui.holder.CampaignViewHolder;
import ui.holder.ImageBindable;
import ui.holder.SortBarView;
import ui.holder.SortViewHolder;
import ui.holder.VodLandViewHolder;
import ui.holder.VodPortViewHolder;

public class VodListAdapter extends BaseListAdapter {

    /**
     * Builds the banner and VOD cell views in code; inflated rows go through
     * createInflater(parent) instead.
     */
    private final Context context;
    /**
     * Sole source of row count, row kinds, items and binding; the adapter keeps no list of its
     * own.
     */
    private final VodAdapterContract dataSource;
    /**
     * The vod, sort and sort-item listener fields are read at click time, not copied into holders,
     * so they may be set or replaced after rows exist; while one is null, the matching click is a
     * no-op.
     */
    private VodClickListener vodClickListener;
    private SortListener sortListener;
    private SortItemListener sortItemListener;
    /**
     * Unlike the other listeners, this one is copied into each BannerViewHolder when it is
     * created, so setBannerListener must be called before banner rows are built; a later change
     * reaches only banners created afterwards.
     */
    private BannerPagerAdapter.OnBannerClickListener bannerListener;
    private final String tag = VodListAdapter.class.getSimpleName();

    /**
     * One spinner listener is shared by every sort row; the spinner position is mapped to a
     * SortingItem through the contract, and a null option is dropped.
     */
    private final AdapterView.OnItemSelectedListener sortSelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (sortItemListener == null) return;
            SortingItem item = dataSource.getSpinnerOption(position);
            if (item == null) return;
            sortItemListener.onSortItemSelected(item);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Shared by all portrait cells; the position the holder reports is looked up again in the
     * contract at click time, and a null item ends the click.
     */
    private final VodPortViewHolder.VodPortClickListener portCellListener = new VodPortViewHolder.VodPortClickListener() {
        @Override
        public void onCellClick(VodCellPortView portView, int position) {
            if (vodClickListener == null) return;
            ProgramInfo item = dataSource.getVodItem(position);
            if (item == null) return;
            // Series items send their series id, all others an empty string. A series episode
            // yields (contentId, seriesId) and a movie yields (contentId, "").
            String seriesId = item.isSeries() ? item.getSeriesId() : "";
            vodClickListener.onVodClicked(item.getContentId(), seriesId);
        }

        @Override
        public boolean onCellLongClick(VodCellPortView portView, int position) {
            // Returning false leaves the long press unconsumed, so it goes on to normal handling.
            return false;
        }
    };

    /**
     * Same lookup as the portrait listener, for landscape cells, whose listener has no long-click
     * callback.
     */
    private final VodLandViewHolder.VodLandClickListener landCellListener = new VodLandViewHolder.VodLandClickListener() {
        @Override
        public void onCellClick(VodCellLandView landView, int position) {
            if (vodClickListener == null) return;
            ProgramInfo item = dataSource.getVodItem(position);
            if (item == null) return;
            String seriesId = item.isSeries() ? item.getSeriesId() : "";
            vodClickListener.onVodClicked(item.getContentId(), seriesId);
        }
    };

    /**
     * Campaign rows feed the sort listener: the contract's title at the clicked position is passed
     * as the argument of onSortSelected, even when it is null.
     */
    private final CampaignViewHolder.ItemClickListener cellClickListener = new CampaignViewHolder.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (sortListener == null) return;
            String title = dataSource.getTitle(position);
            sortListener.onSortSelected(title);
        }
    };

    /**
     * Listeners are not taken here; each has its own setter, and all but the banner one can be set
     * at any time.
     */
    public VodListAdapter(Context context, VodAdapterContract dataSource) {
        this.context = context;
        this.dataSource = dataSource;
    }

    @Override
    public int getItemViewType(int position) {
        // The contract's value must be one of 1 to 5, since onCreateViewHolder builds a holder
        // only for those.
        return dataSource.getViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = createInflater(parent);
        switch (viewType) {
            // Banner row: the view is built in code, not inflated, and gets whatever
            // bannerListener is set now, possibly null.
            case 1: {
                Log.error(tag, "onCreateViewHolder BannerViewPager");
                BannerView bannerView = new BannerView(context);
                BannerViewHolder holder = new BannerViewHolder(bannerView);
                holder.setBannerListener(bannerListener);
                return holder;
            }
            case 2: {
                // Inflated with attachToRoot false so the RecyclerView adds the view itself.
                View spinnerSort = inflater.inflate(R.layout.widget_main_sort, parent, false);
                SortViewHolder holder = new SortViewHolder(spinnerSort);
                holder.setItemSelectedListener(sortSelectListener);
                return holder;
            }
            case 3: {
                VodCellPortView portView = new VodCellPortView(context);
                VodPortViewHolder holder = new VodPortViewHolder(portView);
                holder.setClickListener(portCellListener);
                return holder;
            }
            case 4: {
                VodCellLandView landView = new VodCellLandView(context);
                VodLandViewHolder holder = new VodLandViewHolder(landView);
                holder.setClickListener(landCellListener);
                return holder;
            }
            case 5: {
                View root = inflater.inflate(R.layout.widget_campaign_item_view, parent, false);
                CampaignViewHolder holder = new CampaignViewHolder(root);
                holder.setItemClickListener(cellClickListener);
                return holder;
            }
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int positionFromCell) {
        // Binding dispatches on the holder's class, not on the view type, so each holder class
        // must match the kind that built it.
        if (holder instanceof BannerViewHolder) {
            // The holder is passed to the contract as ui.holder.BannerView, a different type from
            // the app.widget.BannerView built in onCreateViewHolder.
            dataSource.bindBannerItemView((ui.holder.BannerView) holder, positionFromCell);
        } else if (holder instanceof SortViewHolder) {
            dataSource.bindSpinnerSortView((SortBarView) holder, positionFromCell);
        } else if (holder instanceof VodPortViewHolder) {
            // itemView is the VodCellPortView made for kind 3 in onCreateViewHolder, so this cast
            // holds for holders built here; the same goes for the landscape cell below.
            VodCellPortView portView = (VodCellPortView) holder.itemView;
            dataSource.bindVodPortView(portView, positionFromCell);
        } else if (holder instanceof VodLandViewHolder) {
            VodCellLandView landView = (VodCellLandView) holder.itemView;
            dataSource.bindVodLandView(landView, positionFromCell);
        } else if (holder instanceof CampaignViewHolder) {
            dataSource.bindTitleView((ImageBindable) holder, positionFromCell);
        }
    }

    @Override
    public int getItemCount() {
        return dataSource.getItemCount();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder == null) return;
        // Each time a banner row comes on screen resetBanner is called, and stopBanner when it
        // leaves, so the two alternate as the list scrolls.
        if (holder instanceof BannerViewHolder) {
            Log.error(tag, " ViewHolderBanners onViewAttachedToWindow ");
            ((BannerViewHolder) holder).resetBanner();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder == null) return;
        if (holder instanceof BannerViewHolder) {
            Log.error(tag, " ViewHolderBanners onViewDetachedFromWindow ");
            ((BannerViewHolder) holder).stopBanner();
        }
    }

    public void setBannerListener(BannerPagerAdapter.OnBannerClickListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    public void setSortListener(SortListener sortListener) {
        this.sortListener = sortListener;
    }

    public void setSortItemListener(SortItemListener sortItemListener) {
        this.sortItemListener = sortItemListener;
    }

    /**
     * Sets the one vodClickListener that both portrait and landscape cell clicks go to.
     */
    public void setVodVideoItemClickListener(VodClickListener vodClickListener) {
        Log.debug(tag, "setVodVideoItemClickListener");
        this.vodClickListener = vodClickListener;
    }

    /**
     * Called with the string from dataSource.getTitle for the clicked campaign row.
     */
    public interface SortListener {
        void onSortSelected(String catId);
    }

    public interface SortItemListener {
        void onSortItemSelected(SortingItem item);
    }

    /**
     * seriesId is an empty string, not null, for items that are not series.
     */
    public interface VodClickListener {
        void onVodClicked(String contentId, String seriesId);
    }

}
