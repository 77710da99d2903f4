/*
 * Declares what a VOD poster grid needs from its data side. That covers setters for banners,
 * campaign title, sort options, items and orientation, and flags to force banner or sort bar
 * content again. It also covers row count and view type, binding each row kind, and mapping
 * positions to programs or sort options.
 */
package adapter;

import java.util.ArrayList;

import app.model3.ContentBanner;
import app.model3.ProgramInfo;
import app.model3.SortingItem;
import app.poster.PosterDetailView;
import app.poster.SelectablePosterView;
import ui.holder.BannerView;
import ui.holder.ImageBindable;
import ui.holder.SortBarView;

public interface VodAdapterContract {
    void setBannerShown(boolean isShow);

    void setBannerData(ArrayList<ContentBanner> bannerData);

    void setCampaignTitle(String campaignTitle);

    void setSortSpinnerShown(boolean isShowed);

    void setSpinnerOptions(ArrayList<SortingItem> sortingItems, int selectColumnIndex);

    void bindVodPortView(SelectablePosterView holder, int position);

    void setVodItems(ArrayList<ProgramInfo> vodItems);

    int getItemCount();

    void setLandscape(boolean landscape);

    void bindBannerItemView(BannerView holder, int position);

    void bindSpinnerSortView(SortBarView holder, int position);

    void bindVodLandView(PosterDetailView holder, int position);

    void bindTitleView(ImageBindable holder, int position);

    int getViewType(int position);

    String getTitle(int position);

    /**
     * Can return null instead of an option, as VodAdapter does while its pending flag is set.
     */
    SortingItem getSpinnerOption(int selectedItemPosition);

    ProgramInfo getVodItem(int position);

    int getLayoutType();
}
