package app.channel;

import java.util.ArrayList;

import app.base.ListEventListener;

import app.model3.ContentBanner;
import app.model3.ProgramInfo;
import app.model3.SortingItem;

import app.uri.chain.UriChain;

/**
 * MainView Interface.
 *
 */

public interface MainVodView extends ListEventListener {

    /**
     * Method that shows open detail.
     *
     */

    void openDetail(String contentId, String seriesId,String type);

    /**
     * Method that shows mainSpinner Sort.
     *
     * @param sortingItems the VOD Sort list
     * @param selectedIndex  the selected position
     */
    void showSpinnerSort(ArrayList<SortingItem> sortingItems, int selectedIndex);

    /**
     * Method update programs list.
     *
     * @param programs the current list
     */

    void updatePrograms(ArrayList<ProgramInfo> programs);

    /**
     * Method shown error message.
     *
     * @param errorMessage the error message
     * @param isShown is show the error empty state
     */

    void showError(String errorMessage, boolean isShown);

    /**
     * Method show the VOD grid with landscape cells.
     *
     * @param programInfos the VOD list
     */
    void showLandscapeGrid(ArrayList<ProgramInfo> programInfos);

    /**
     * Method show the VOD grid with portrait cells.
     *
     * @param programInfos the VOD list
     */
    void showPortraitGrid(ArrayList<ProgramInfo> programInfos);

    /**
     * Left empty in MainVodFragment.
     */
    void showEmptyState();

    /**
     * Left empty in MainVodFragment.
     */
    void hideEmptyState();

    /**
     * Method show mainPage for the given uri.
     *
     * @param uriWrapperString the Url uriWrapperString
     */

    void showMainPage(String uriWrapperString);

    /**
     * Method that shows CampaignBanner.
     *
     * @param banners the banner
     * @param isShownTitle the isShown
     */

    void showBannerView(ArrayList<ContentBanner> banners, boolean isShownTitle);

    /**
     * Method send the campaign banner impression event.
     *
     * @param categoryId the content type
     * @param title the title
     */

    void sendCampaignImpression(String categoryId, String title);

    /**
     * Method show categories.
     *
     * @param category the category
     * @param categoryId the categoryId
     */

    void showCategories(String category, String categoryId);


    /**
     * Method send the campaign banner click event.
     *
     * @param categoryId the content type
     * @param title the title
     */

    void sendCampaignClick(String categoryId, String title);

    /**
     * EventListener for UriChain actions.
     *
     * @param uriChain  the given UriChain
     */
    @Override
    void navigate(UriChain uriChain);

}
