/*
 * Declares what a channel presenter can do to its page: show the lineup, banners, the event banner
 * and errors, log campaign events, and open URIs, the detail screen, the main page, the live
 * player or the VOD player.
 */
package app.channel;

import android.content.Context;

import java.util.ArrayList;

import app.base.ListEventListener;
import app.model3.ContentBanner;
import app.uri.chain.UriChain;
import epg.EpgLineupDTO;

/**
 * The channel page of the main screen, as its ChannelPresenter drives it.
 */
public interface ChannelView extends ListEventListener {
    Context getVuContext();

    void showError(String errorMessage, boolean isShown);

    void showChannels(ArrayList<EpgLineupDTO> channels, boolean isShown);

    void showCampaigns(ArrayList<ContentBanner> banners, boolean isShown);

    /**
     * In ChannelFragment, uri is kept and handed back to the presenter when the event button is
     * tapped.
     */
    void showChannelBanner(String imageUrl, String uri);

    void logCampaignImpression(String contentType, String campaignId);

    void logCampaignClick(String contentType, String campaignId);

    void openUri(UriChain uriChain);

    void openDetail(String contentId, String seriesId);

    void openMainPage(String uri);

    void playVideo(String channelId, String clickedCategoryId, String categoryId, String scheduleId, int position);

    void openVodFragment(String contentId, String contentType, String categoryId, boolean autoPlay);
}
