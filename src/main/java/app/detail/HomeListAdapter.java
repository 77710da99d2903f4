/*
 * Renders a mixed home list of banners, channel lineup rows and campaign titles. Counts, view
 * types and binding are all delegated to the contract object; this class only creates holders and
 * routes clicks. Channel clicks look up the lineup entry and reach the item action listener as a
 * selection or a removal. Campaign clicks hand the entry's title to the string listener. Banner
 * clicks go to the banner listener attached when each banner holder is made.
 */
package app.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.normedex.mobile.gp.litv.R;

import ui.holder.BannerView;
import ui.holder.BannerViewHolder;
import ui.holder.CampaignViewHolder;
import ui.holder.ChannelItemView;
import ui.holder.ChannelViewHolder;
import ui.holder.ImageBindable;

import adapter.ChannelAdapterContract;

import app.attrs.BannerPagerAdapter;
import app.base.BaseListAdapter;

import epg.EpgLineupDTO;

import java.util.List;

public class HomeListAdapter extends BaseListAdapter {
    private final Context context;
    private final ChannelAdapterContract adapterData;
    private OnItemActionListener actionListener;
    /**
     * Shared by every channel holder; a missing listener or no entry at the position ends the
     * click quietly. A selection looks the entry up with getChannel, while the right icon uses
     * findChannel.
     */
    private final ChannelViewHolder.ChannelActionListener epgListener = new ChannelViewHolder.ChannelActionListener() {
        @Override
        public void onChannelClick(int position) {
            if (actionListener == null) {
                return;
            }
            EpgLineupDTO item = adapterData.getChannel(position);
            if (item == null) {
                return;
            }
            actionListener.onItemSelected(item, position);
        }

        @Override
        public void onRightIconClick(int position) {
            if (actionListener == null) {
                return;
            }
            EpgLineupDTO item = adapterData.findChannel(position);
            if (item == null) {
                return;
            }
            actionListener.onItemRemoved(item, position);
        }
    };
    /**
     * Reads textListener at click time, so a listener set after the holders exist still receives
     * titles.
     */
    private final CampaignViewHolder.ItemClickListener campaignListener = new CampaignViewHolder.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (textListener == null) {
                return;
            }
            String title = adapterData.getTitle(position);
            textListener.onStringSelected(title);
        }
    };
    private BannerPagerAdapter.OnBannerClickListener bannerListener;
    private OnStringSelectListener textListener;

    public HomeListAdapter(Context context, ChannelAdapterContract contract) {
        this.context = context;
        this.adapterData = contract;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding picks the contract method by holder class, passing each holder through the view
        // interface that the contract binds.
        if (holder instanceof BannerViewHolder) {
            adapterData.bindBannerItemView((BannerView) holder, position);
        } else if (holder instanceof ChannelViewHolder) {
            adapterData.bindChannelItemView((ChannelItemView) holder, position);
        } else if (holder instanceof CampaignViewHolder) {
            adapterData.bindTitleView((ImageBindable) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = createInflater(parent);
        // 2: banner, 3: channel lineup, 5: campaign
        switch (viewType) {
            case 2:
                app.widget.BannerView view = new app.widget.BannerView(context);
                BannerViewHolder holder = new BannerViewHolder(view);
                // The banner listener is copied into the holder at creation, so setting it later
                // does not reach banners that already exist.
                holder.setBannerListener(bannerListener);
                return holder;
            case 3: {
                final View itemView;
                // Portrait mode uses the in-player lineup layout; landscape uses the main-screen
                // one.
                if (adapterData.isPortrait()) {
                    itemView = inflater.inflate(R.layout.widget_epg_lineup_item_view_in_player, parent, false);
                } else {
                    itemView = inflater.inflate(R.layout.widget_epg_lineup_item_view_main, parent, false);
                }
                ChannelViewHolder channelViewHolder = new ChannelViewHolder(itemView);
                channelViewHolder.setChannelListener(epgListener);
                return channelViewHolder;
            }
            case 5: {
                View itemView = inflater.inflate(R.layout.widget_campaign_item_view, parent, false);
                CampaignViewHolder titleViewHolder = new CampaignViewHolder(itemView);
                titleViewHolder.setItemClickListener(campaignListener);
                return titleViewHolder;
            }
        }
        // Any other view type yields no holder.
        return null;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof ChannelViewHolder) {
            // Only channel rows are unbound when recycled.
            adapterData.unbindView((ChannelItemView) holder);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }

        // A partial update must carry an Integer layout id as its first payload. Later payloads
        // are ignored, and holders other than channel rows are left unchanged.
        int layoutId = (Integer) payloads.get(0);

        if (holder instanceof ChannelViewHolder) {
            adapterData.bindChannelItemViewByType((ChannelItemView) holder, position, layoutId);
        }
    }

    @Override
    public int getItemCount() {
        return adapterData.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return adapterData.getViewType(position);
    }

    public void setBannerListener(BannerPagerAdapter.OnBannerClickListener listener) {
        this.bannerListener = listener;
    }

    public void setTextListener(OnStringSelectListener listener) {
        this.textListener = listener;
    }

    public void setActionListener(OnItemActionListener listener) {
        this.actionListener = listener;
    }

    public interface OnItemActionListener {
        void onItemSelected(EpgLineupDTO item, int position);

        void onItemRemoved(EpgLineupDTO item, int position);
    }

    public interface OnStringSelectListener {
        void onStringSelected(String value);
    }
}
