/*
 * Gson target for a config response. Gson creates it through the empty constructor and fills each
 * field from the JSON key named in its SerializedName annotation, so Java field names may differ
 * from the keys. Most entries are string lists, detected_ip, isp and service_id are strings, and
 * session_api is an int. Callers read values through getters, each of which hands back the field
 * itself.
 */
package com.normedex.mobile.gp4.libsssv2.config.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetConfigNoAuthDTO {

    /**
     * A key missing from the JSON leaves its list field null, so each list getter can return null.
     */
    @SerializedName("gcm") private ArrayList<String> gcm;
    @SerializedName("detected_ip") private String detectedIp;
    @SerializedName("pics") private ArrayList<String> pics;
    @SerializedName("fino") private ArrayList<String> fino;
    @SerializedName("feedme") private ArrayList<String> feedme;
    @SerializedName("litvpc_home") private ArrayList<String> litvpcHome;
    @SerializedName("hsi") private ArrayList<String> hsi;
    @SerializedName("ConfigService") private ArrayList<String> configService;
    @SerializedName("vod_channel_schedule") private ArrayList<String> vodChannelSchedule;
    @SerializedName("vod_channel_description") private ArrayList<String> vodChannelDescription;
    @SerializedName("vod_channel_description_directory") private ArrayList<String> vodChannelDescriptionDirectory;
    @SerializedName("pusti") private ArrayList<String> pusti;
    @SerializedName("puid") private ArrayList<String> puid;
    @SerializedName("content_filter") private ArrayList<String> contentFilter;
    @SerializedName("bsm_purchase_info") private ArrayList<String> bsmPurchaseInfo;
    @SerializedName("imago") private ArrayList<String> imago;
    @SerializedName("epg_sqlite") private ArrayList<String> epgSqlite;
    /**
     * Mapped from the key sqlite_litv_mobile, not epg_sqlite; the epg_sqlite key fills the
     * separate epgSqlite field above.
     */
    @SerializedName("sqlite_litv_mobile") private ArrayList<String> epgSqliteLitvMobile;

    @SerializedName("acc") private ArrayList<String> acc;
    @SerializedName("acg_purchase_related_info") private ArrayList<String> acgPruchaseRelatedInfo;
    @SerializedName("AccountService") private ArrayList<String> accountService;
    @SerializedName("LoadService") private ArrayList<String> loadService;
    @SerializedName("CCCService") private ArrayList<String> cccService;
    @SerializedName("AdService") private ArrayList<String> adService;
    @SerializedName("FreeVideoService") private ArrayList<String> FreeVidoeService;
    @SerializedName("ClientVarService") private ArrayList<String> ClinetVarService;
    @SerializedName("message_center") private ArrayList<String> messageCenter;
    /**
     * Stays 0 when session_api is absent from the JSON, since a primitive int cannot hold null.
     */
    @SerializedName("session_api") private int sessionApi;
    @SerializedName("acg_servers") private ArrayList<String> acgServers;
    @SerializedName("isp") private String isp;
    @SerializedName("service_id") private String serviceId;
    @SerializedName("bsm_purchase") private ArrayList<String> bsmPurchase;

    /**
     * Gson uses this no-argument constructor to create the object before setting fields, so field
     * defaults apply to keys the response omits.
     */
    public GetConfigNoAuthDTO() {

    }

    /**
     * Returns the raw ArrayList field, not a copy, so changes a caller makes to it are seen by
     * every later getGcm call on this object.
     */
    public ArrayList getGcm() {
        return gcm;
    }

    public String getDetectedIp() {
        return detectedIp;
    }

    public ArrayList getPics() {
        return pics;
    }

    public ArrayList getFino() {
        return fino;
    }

    public ArrayList getFeedme() {
        return feedme;
    }

    public ArrayList getLitvpcHome() {
        return litvpcHome;
    }

    public ArrayList getHsi() {
        return hsi;
    }

    public ArrayList getConfigService() {
        return configService;
    }

    public ArrayList getVodChannelSchedule() {
        return vodChannelSchedule;
    }

    public ArrayList getVodChannelDescription() {
        return vodChannelDescription;
    }

    public ArrayList getPusti() {
        return pusti;
    }

    public ArrayList getPuid() {
        return puid;
    }

    public ArrayList getContentFilter() {
        return contentFilter;
    }

    public ArrayList getImago() {
        return imago;
    }

    public ArrayList getEpgSqliteLitvMobile() {
        return epgSqliteLitvMobile;
    }

    public ArrayList getAcc() {
        return acc;
    }

    public ArrayList getAccountService() {
        return accountService;
    }

    public ArrayList getLoadService() {
        return loadService;
    }

    public ArrayList getCccService() {
        return cccService;
    }

    public ArrayList getAdService() {
        return adService;
    }

    /**
     * Returns the list filled from the ClientVarService key.
     */
    public ArrayList getClinetVarService() {
        return ClinetVarService;
    }

    public ArrayList getAcgServers() {
        return acgServers;
    }

    /**
     * Plain string values such as isp are null when the key is absent, like the list fields.
     */
    public String getIsp() {
        return isp;
    }

    public String getServiceId() {
        return serviceId;
    }

    public ArrayList getBsmPurchase() {
        return bsmPurchase;
    }
}
