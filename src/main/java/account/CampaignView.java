package account;

import app.base.ListEventListener;

/**
 * Campaign screen actions; item positions in setItemSelected and setItemEnabled are list
 * positions.
 */
public interface CampaignView extends ListEventListener {
    void showMessage(String message, boolean resume);

    void setCampaignVisible(boolean visible);

    void setLoading(boolean loading);

    void setBannerVisible(boolean visible);

    String getSelectedCampaign();

    void setEmptyVisible(boolean visible);

    void refreshCampaigns();

    void onCampaignClicked();

    void showCampaignList();

    void loadCampaigns();

    void hideCampaignList();

    void clearCampaigns();

    void setItemSelected(int position, boolean selected);

    void setItemEnabled(int position, boolean enabled);

    void showCampaignDetail(String title, String content);

    void showCampaign(String campaign);

    void showHeadend(String headendId, String headendJson);

    void showEmpty();

    void showLoading();

    void hideLoading();

    void onPasswordReset();
}
