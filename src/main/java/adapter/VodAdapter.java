/*
 * Feeds a VOD poster grid whose rows are an optional banner, an optional campaign title image, an
 * optional sort bar, then one poster per program. Setters store the data and derive hasBanner,
 * hasCampaign and hasSpinner, which decide the item count, each position's view type, and the
 * offset subtracted before indexing vodItems. Banner and sort bar contents are pushed to their
 * views once, until a flag is reset by new banner data or by the show setters. The sort selection
 * is reapplied on every bind.
 */
package adapter;

import com.normedex.lib.utils.Log;

import java.util.ArrayList;

import app.base.StringLocalizer;
import app.model3.ContentBanner;
import app.model3.ProgramInfo;
import app.model3.SortingItem;
import app.poster.PosterDetailView;
import app.poster.SelectablePosterView;
import text.validation.StringUtils;
import ui.holder.BannerView;
import ui.holder.ImageBindable;
import ui.holder.SortBarView;
import app.common.CollectionUtils;

public class VodAdapter extends StringLocalizer implements VodAdapterContract {

    private final String TAG = VodAdapter.class.getSimpleName();
    /**
     * Index of the chosen sort option. It is set by setSpinnerOptions, overwritten by every
     * getSpinnerOption call and reapplied to the sort bar on each bind.
     */
    private int selectedSpinnerIndex;
    private ArrayList<SortingItem> spinnerOptions;
    private ArrayList<ProgramInfo> vodItems;
    private ArrayList<ContentBanner> banners;
    private boolean landscape;
    private boolean hasBanner;
    private boolean hasSpinner;
    private boolean hasCampaign;
    private boolean bannerShown = false;
    private BannerView shownBannerHolder;
    private boolean spinnerShown = false;
    private String campaignTitle;
    /**
     * Option names in the same order as spinnerOptions.
     */
    private CharSequence[] spinnerTitles;
    private boolean spinnerSelectionPending = false;

    public VodAdapter() {
    }

    private void buildSpinnerTitles() {
        // With no options, the previous titles are kept and only an error is logged.
        if (CollectionUtils.isEmpty(spinnerOptions)) {
            Log.error(TAG, " initSpinnerTitle listEmpty");
            return;
        }

        spinnerTitles = new CharSequence[spinnerOptions.size()];
        for (int index = 0; index < spinnerOptions.size(); index++) {
            spinnerTitles[index] = spinnerOptions.get(index).getName();
            Log.error(TAG, " initSpinnerTitle spinnerTitle [" + index + "] = " + spinnerTitles[index]);
        }
    }

    @Override
    public SortingItem getSpinnerOption(int index) {
        // The index is stored before the pending check, so even a swallowed selection is the one
        // the sort bar shows next. While the pending flag is set, one call clears it and returns
        // null, so callers must accept null.
        selectedSpinnerIndex = index;
        if (spinnerSelectionPending) {
            spinnerSelectionPending = false;
            Log.error(TAG, " spinner onItemSelected " + spinnerOptions.get(index).getName() + " , " + spinnerOptions.get(index).getColumn());
            return null;
        } else {
            Log.info(TAG, " spinner onItemSelected " + spinnerOptions.get(index).getName() + " , " + spinnerOptions.get(index).getColumn());
            return spinnerOptions.get(index);
        }
    }

    @Override
    public void bindBannerItemView(BannerView holder, int position) {
        Log.warn(TAG, " onBindBannerItemView (" + position + ") isBannerShowed = " + bannerShown + ", " + this);
        // The list is pushed again only to a different view, or after the flag is cleared by
        // setBannerData or setBannerShown(false).
        if (!bannerShown || shownBannerHolder != holder) {
            bannerShown = true;
            shownBannerHolder = holder;
            holder.setBannerData(this.banners);
        }
    }

    @Override
    public int getViewType(int position) {
        // Row order is banner (type 1), campaign title (type 5), sort bar (type 2); every other
        // row is a poster, type 3 in landscape and 4 otherwise. With banner and sort bar but no
        // campaign, position 1 is the sort bar and position 2 the first poster.
        if (hasBanner && position == 0)//如果有banner、並且當前的位置=banner的位置就回傳對應的type
            return 1;//加banner

        else if (hasBanner && hasCampaign && position == 1)
            return 5;

        else if (!hasBanner && hasCampaign && position == 0)
            return 5;

        else if (hasBanner && hasCampaign && hasSpinner && position == 2)
            return 2;

        else if (hasBanner && !hasCampaign && hasSpinner && position == 1)
            return 2;

        else if (!hasBanner && !hasCampaign && hasSpinner && position == 0)
            return 2;

        else if (!hasBanner && hasCampaign && hasSpinner && position == 1)
            return 2;

        else{
            return landscape ? 3 : 4;
                    }
    }

    @Override
    public ProgramInfo getVodItem(int position) {
        // Each header present shifts the index by one; header positions give a negative index and
        // return null.
        if (hasBanner)
            position = position - 1;

        if (hasSpinner)
            position = position - 1;

        if (hasCampaign)
            position = position - 1;

        if (position < 0)
            return null;

        return vodItems.get(position);
    }

    @Override
    public void bindVodPortView(SelectablePosterView holder, int position) {
        Log.warn(TAG, " onBindVodPortView (" + position + ") isHasSpinner = " + hasSpinner + ", isHasBanner = " + hasBanner + ", isHasCampaign = " + hasCampaign + ", " + this);

        // Same shift as getVodItem but with no negative check, so it must only be called for
        // poster rows.
        if (hasSpinner)
            position = position - 1;

        if (hasBanner)
            position = position - 1;

        if (hasCampaign)
            position = position - 1;

        holder.setThumb(localize(vodItems.get(position).getPicture()));
        holder.setTitle(vodItems.get(position).getTitle());

        // Movies show their score; every other content type shows the display count.
        if ("movie".equals(vodItems.get(position).getContentType())) {
            holder.setScoreSubTitle(vodItems.get(position).getScore());
        } else {
            holder.setSubTitle(vodItems.get(position).getDisplayCount());
        }
        holder.setPosterBanners(vodItems.get(position).getPosterBanners());
    }

    @Override
    public int getItemCount() {
        int spinnerAddBannerSize = 0;
        if (hasBanner)
            spinnerAddBannerSize = spinnerAddBannerSize + 1;

        if (hasSpinner)
            spinnerAddBannerSize = spinnerAddBannerSize + 1;

        if (hasCampaign)
            spinnerAddBannerSize = spinnerAddBannerSize + 1;

        // Headers are counted even without items, so a null or empty list leaves only the headers.
        if (vodItems != null && !vodItems.isEmpty()) {
            return spinnerAddBannerSize + vodItems.size();
        } else {
            return spinnerAddBannerSize;
        }
    }

    @Override
    public void setBannerData(ArrayList<ContentBanner> bannerList) {
        this.banners = bannerList;
        bannerShown = false;
        hasBanner = !CollectionUtils.isEmpty(banners);
    }

    @Override
    public void setCampaignTitle(String title) {
        this.campaignTitle = title;
        hasCampaign = !StringUtils.isEmpty(title);
    }

    @Override
    public void setSpinnerOptions(ArrayList<SortingItem> sortingItems, int selectedColumnIndex) {
        this.spinnerOptions = sortingItems;
        // spinnerShown is left as it is, so new titles reach an already filled sort bar only after
        // setSortSpinnerShown(false).
        this.selectedSpinnerIndex = selectedColumnIndex;
        hasSpinner = !CollectionUtils.isEmpty(this.spinnerOptions);
        buildSpinnerTitles();
    }

    @Override
    public void bindVodLandView(PosterDetailView itemViewHolder, int position) {
        Log.warn(TAG, " onBindVodLandView (" + position + ") isHasSpinner = " + hasSpinner + ", isHasBanner = " + hasBanner + ", isHasCampaign = " + hasCampaign + ", " + this);
        if (hasSpinner)
            position = position - 1;

        if (hasBanner)
            position = position - 1;

        if (hasCampaign)
            position = position - 1;

        itemViewHolder.setThumb(localize(vodItems.get(position).getVideoImage()));
        itemViewHolder.setTitle(vodItems.get(position).getTitle());
        itemViewHolder.setSubTitle(vodItems.get(position).getSecondaryMark());
        itemViewHolder.setPosterBanners(vodItems.get(position).getPosterBanners());
        itemViewHolder.setDate(vodItems.get(position).getOriginalDate());
    }

    @Override
    public void bindSpinnerSortView(SortBarView holder, int position) {
        Log.warn(TAG, " onBindSpinnerSortView (" + position + ") sortingDTOs = " + spinnerOptions + ", isSpinnerShowed = " + spinnerShown + ", " + this);
        // Options are pushed once until spinnerShown is cleared. With no options the bar is
        // hidden, but the selection index is still applied.
        if (!CollectionUtils.isEmpty(spinnerOptions)) {
            if (!spinnerShown) {
                spinnerShown = true;
                holder.setSortOptions(spinnerTitles);
            }
        } else {
            holder.setSortVisible(false);
        }

        holder.setSortSelection(selectedSpinnerIndex);
    }

    @Override
    public void setBannerShown(boolean bannerShown) {
        this.bannerShown = bannerShown;
    }

    @Override
    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    @Override
    public void bindTitleView(ImageBindable holder, int position) {
        holder.loadImage(this.campaignTitle);
    }

    @Override
    public String getTitle(int position) {
        return "";
    }

    @Override
    public void setVodItems(ArrayList<ProgramInfo> vodItems) {
        this.vodItems = vodItems;
    }

    @Override
    public void setSortSpinnerShown(boolean isSortShowed) {
        this.spinnerShown = isSortShowed;
    }

    @Override
    public int getLayoutType() {
        // A campaign title without a banner gives 1, the same as having no headers.
        if (hasBanner && hasCampaign)
            return 3;
        else if (hasBanner)
            return 2;
        else
            return 1;
    }
}
