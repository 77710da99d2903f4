/*
 * Declares what a channel list needs from its data side. That covers setters for channels,
 * banners, campaign title, selection and channel key, plus row count and view type. It also covers
 * binding channel, banner and title rows, a partial rebind by update type, and finding the channel
 * or selected row by list position.
 */
package adapter;

import java.util.ArrayList;

import ui.holder.BannerView;
import ui.holder.ChannelItemView;
import ui.holder.ImageBindable;
import app.model3.ContentBanner;
import epg.EpgLineupDTO;

public interface ChannelAdapterContract {
    void setChannelKey(String channelKey);

    int getViewType(int position);

    void bindChannelItemView(ChannelItemView holder, int position);

    void unbindView(ChannelItemView holder);

    void bindChannelItemViewByType(ChannelItemView holder, int position, int updateViewType);

    boolean isPortrait();

    void bindBannerItemView(BannerView holder, int position);

    void bindTitleView(ImageBindable holder, int position);

    String getTitle(int position);

    void setBannerData(ArrayList<ContentBanner> bannerData);

    void setCampaignTitle(String campaign_title);

    void setSelectedId(String selectedId);

    int getItemCount();

    void setChannels(ArrayList<EpgLineupDTO> channels);

    EpgLineupDTO findChannel(int position);

    EpgLineupDTO getChannel(int position);

    int getSelectedPosition();
}
