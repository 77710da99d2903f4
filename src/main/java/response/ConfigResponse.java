/*
 * Holds the parsed result of the config request. Gson fills each field by matching the JSON key
 * named in its @SerializedName annotation. Most keys map to a list of URL strings for one service.
 * The keys detected_ip, web_url, image_url and epg_url are single strings instead. No field is set
 * in code, so a key missing from the JSON leaves its field null, and callers read values only
 * through the getters.
 */
package response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The result of ConfigService.GetConfigNoAuth: for each service name the list of its URLs, plus the
 * web, image and EPG URLs.
 */
public class ConfigResponse {
    /**
     * Keys are matched exactly and case-sensitively, so the mix of styles here (acc, AdService,
     * vod_channel_schedule) must stay as the JSON has it. A field can be renamed freely as long as
     * its annotation string is kept.
     */
    @SerializedName("acc")
    private ArrayList<String> accUrls;
    @SerializedName("puid")
    private ArrayList<String> puidUrls;
    @SerializedName("feedme")
    private ArrayList<String> feedmeUrls;
    @SerializedName("AdService")
    private ArrayList<String> adServiceUrls;
    @SerializedName("AccountService")
    private ArrayList<String> accountServiceUrls;
    @SerializedName("CCCService")
    private ArrayList<String> cccServiceUrls;
    @SerializedName("ConfigService")
    private ArrayList<String> configServiceUrls;
    @SerializedName("imago")
    private ArrayList<String> imagoUrls;
    @SerializedName("LoadService")
    private ArrayList<String> loadServiceUrls;
    @SerializedName("pics")
    private ArrayList<String> picsUrls;
    @SerializedName("ClientVarService")
    private ArrayList<String> clientVarServiceUrls;
    @SerializedName("hsi")
    private ArrayList<String> hsiUrls;
    @SerializedName("litvpc_home")
    private ArrayList<String> litvpcHomeUrls;
    @SerializedName("acg_servers")
    private ArrayList<String> acgServersUrls;
    @SerializedName("fino")
    private ArrayList<String> finoUrls;
    @SerializedName("message_center")
    private ArrayList<String> messageCenterUrls;
    @SerializedName("bsm_purchase")
    private ArrayList<String> bsmPurchaseUrls;
    @SerializedName("content_filter")
    private ArrayList<String> contentFilterUrls;
    @SerializedName("vod_channel_schedule")
    private ArrayList<String> vodChannelScheduleUrls;
    @SerializedName("vod_channel_description")
    private ArrayList<String> vodChannelDescriptionUrls;
    @SerializedName("gcm")
    private ArrayList<String> gcmUrls;
    /**
     * The epg key gives a list of URLs, separate from the single epg_url string below.
     */
    @SerializedName("epg")
    private ArrayList<String> epgServiceUrls;
    /**
     * A single address string, not a list, read through its own getter at the end.
     */
    @SerializedName("detected_ip")
    private String detectedIp;
    @SerializedName("web_url")
    private String webUrl;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("epg_url")
    private String epgUrl;

    /**
     * Each list getter returns the stored list itself, not a copy, so a caller that changes it
     * changes this response. It returns null when the key was absent.
     */
    public ArrayList<String> getAccUrls() {
        return accUrls;
    }

    public ArrayList<String> getPuidUrls() {
        return puidUrls;
    }

    public ArrayList<String> getFeedmeUrls() {
        return feedmeUrls;
    }

    public ArrayList<String> getAdServiceUrls() {
        return adServiceUrls;
    }

    public ArrayList<String> getAccountServiceUrls() {
        return accountServiceUrls;
    }

    public ArrayList<String> getCccServiceUrls() {
        return cccServiceUrls;
    }

    public ArrayList<String> getConfigServiceUrls() {
        return configServiceUrls;
    }

    public ArrayList<String> getImagoUrls() {
        return imagoUrls;
    }

    public ArrayList<String> getLoadServiceUrls() {
        return loadServiceUrls;
    }

    public ArrayList<String> getPicsUrls() {
        return picsUrls;
    }

    public ArrayList<String> getClientVarServiceUrls() {
        return clientVarServiceUrls;
    }

    public ArrayList<String> getHsiUrls() {
        return hsiUrls;
    }

    public ArrayList<String> getLitvpcHomeUrls() {
        return litvpcHomeUrls;
    }

    public ArrayList<String> getAcgServersUrls() {
        return acgServersUrls;
    }

    public ArrayList<String> getFinoUrls() {
        return finoUrls;
    }

    public ArrayList<String> getMessageCenterUrls() {
        return messageCenterUrls;
    }

    public ArrayList<String> getBsmPurchaseUrls() {
        return bsmPurchaseUrls;
    }

    public ArrayList<String> getContentFilterUrls() {
        return contentFilterUrls;
    }

    public ArrayList<String> getVodChannelScheduleUrls() {
        return vodChannelScheduleUrls;
    }

    public ArrayList<String> getVodChannelDescriptionUrls() {
        return vodChannelDescriptionUrls;
    }

    public ArrayList<String> getGcmUrls() {
        return gcmUrls;
    }

    public ArrayList<String> getEpgServiceUrls() {
        return epgServiceUrls;
    }

    /**
     * The single-string getters return null when their key is absent or null in the JSON.
     */
    public String getWebUrl() {
        return webUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getEpgUrl() {
        return epgUrl;
    }

    public String getDetectedIp() {
        return detectedIp;
    }
}
