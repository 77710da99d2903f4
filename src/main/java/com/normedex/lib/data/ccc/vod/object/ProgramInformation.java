/*
 * Holds one program's metadata as public fields with empty-string, false or null defaults, plus
 * read-only helpers that pick values out of the nested asset list and package info. Bitrate
 * lookups scan assets in list order and stop at the first non-null match. Package helpers return
 * null or "" when package_info or its category list is absent, so callers must check for those. No
 * method changes any field.
 */
package com.normedex.lib.data.ccc.vod.object;

import com.google.gson.internal.LinkedTreeMap;
import com.normedex.lib.utils.Log;

import java.util.ArrayList;

public class ProgramInformation {

    private static final String TAG = "ProgramInformation";

    /**
     * Purchase types accepted by getFirstTVSupportBsmPkgCategory, compared ignoring case; the
     * order of the category list, not of this array, decides which category wins.
     */
    public static final String[] PURCHASE_TYPE_SUPPORT_FOR_TV = {
            "SVOD",
            "TVOD",
            "X"
    };
    public static final String VIDEO_TYPE_F = "F"; // Free
    public static final String VIDEO_TYPE_TRIAL = "T";
    public static final String VIDEO_TYPE_B = "B";
    public String data_version = "";

    public String content_id = "";
    public String content_type = "";
    public Boolean is_series = false;
    public String series_id = "";
    public String season = "";
    public String backupSeasonForBookmark = "";
    public String backupSeasonNameForBookmark = "";
    public String season_name = "";
    public String episode = "";
    public String episode_name = "";
    public Boolean is_finale = false; // 是否為最後一集(是不是大結局)
    public String episode_count = "";
    public String display_count = "";
    public String title = "";
    public String english_title = "";
    public String original_title = "";
    public String picture = "";
    public String score = "";
    public String simple_comment = "";
    public String secondary_mark = "";
    public String release_year = "";
    /**
     * List and object fields default to null rather than empty, so readers must null-check before
     * iterating or dereferencing them.
     */
    public ArrayList<String> copyright = null;
    public String on_shelf_date = "";
    public String off_shelf_date = "";
    public ArrayList<String> poster_banners = null;
    public String cron_desc = "";
    public String charge_mode = "";
    /**
     * Boxed and null by default, so it can be unset as well as true or false; unboxing it while
     * null throws NullPointerException.
     */
    public Boolean is_broadcast_ad = null;
    public String film_length = "";
    public String description = "";
    public String video_type = "";
    public String group_id = "";
    public String awards = "";
    public ArrayList<Pronunciation> pronunciation = null;
    public ArrayList<ParentalControl> parental_control = null;
    public Rating rating = null;
    public ArrayList<Country> countries = null;
    public ArrayList<Genre> genres = null;
    public ArrayList<Credit> credits = null;
    public Provider provider = null;
    @Deprecated
    public ArrayList<Sponsors> sponsors = null;
    @Deprecated
    public Preroll preroll = null;
    public Midroll midroll = null;
    public ArrayList<Asset> assets = null;
    public Series series = null;
    public String price_description = "";
    public String feature = "";
    public Boolean is_event = false;
    public String logo_duration = "";
    public String video_image = "";
    public String original_date = "";
    public OpeningTheme opening_theme = null;
    public EndingTheme ending_theme = null;
    public Dictionary dictionary = null;
    /**
     * Gson's map type keyed by string with untyped values, so this class fixes no structure for
     * its contents.
     */
    public LinkedTreeMap<String, Object> liads = null;
    public PackageInfo package_info = null;

    /**
     * assets == null or empty, return ""
     * first asset == null, return ""
     * otherwise return the first asset's asset_id
     *
     * @return String
     */
    public String getAssetId() {
        // Only index 0 is examined; a null first asset yields "" even when later assets exist.
        if (assets != null && !assets.isEmpty()) {
            Asset asset = assets.get(0);
            if (asset == null) {
                return "";
            }
            return asset.asset_id;
        } else {
            return "";
        }
    }

    /**
     * Returns the asset_id of the first non-null asset whose bitrate equals the argument ignoring
     * case, or "" when assets is null, empty or has no match. For example, with bitrates "HD" then
     * "hd", asking for "Hd" returns the first asset's id. Every asset reached must have a non-null
     * bitrate, since equalsIgnoreCase is called on it.
     */
    public String getAssetIdByBitrate(String bitrate) {
        String asset_id = "";

        if (assets != null && !assets.isEmpty()) {
            for (Asset asset : assets) {
                if (asset == null) {
                    continue;
                }

                if (asset.bitrate.equalsIgnoreCase(bitrate)) {
                    asset_id = asset.asset_id;
                    break;
                }
            }
        }

        return asset_id;
    }

    /**
     * Returns the package's own list, not a copy, and turns an empty list into null, so callers
     * see either null or a non-empty list.
     */
    public ArrayList<BsmPkgCategory> getBsmPkgCategories() {
        if (package_info == null) {
            return null;
        } else if (package_info.bsm_pkg_categories != null && !package_info.bsm_pkg_categories.isEmpty()) {
            return package_info.bsm_pkg_categories;
        } else {
            return null;
        }
    }

    /**
     * Returns the first category, in list order, whose purchase_type matches any supported type
     * ignoring case, or null. For example, types "Y" then "tvod" yield the second category. Each
     * category and its purchase_type must be non-null.
     */
    public BsmPkgCategory getFirstTVSupportBsmPkgCategory() {
        if (package_info == null) {
            return null;
        }

        BsmPkgCategory result = null;

        ArrayList<BsmPkgCategory> bsmPkgCategories = package_info.bsm_pkg_categories;
        if (bsmPkgCategories != null && !bsmPkgCategories.isEmpty()) {
            for (BsmPkgCategory bpc : bsmPkgCategories) {
                String type = bpc.purchase_type;
                for (String phone_supported : PURCHASE_TYPE_SUPPORT_FOR_TV) {
                    if (type.equalsIgnoreCase(phone_supported)) {
                        result = bpc;
                        break;
                    }
                }

                // The inner break only leaves the type loop; this check stops the outer loop so a
                // later match cannot overwrite the earliest one.
                if (result != null) {
                    break;
                }
            }
        }

        return result;
    }

    /**
     * 取得無法觀看的原因
     * package_info ==null, return null
     * not_available_info == null, return null
     *
     * @return NotAvailableInfo
     */
    public NotAvailableInfo getNotAvaliableInfo() {
        if (package_info == null) {
            return null;
        }

        return package_info.not_available_info;
    }

    /**
     * @return "" if package_info == null or it has no bsm_pkg_categories,
     * otherwise the purchase_type of the first bsm_pkg_category
     */
    public String getPurchaseType() {
        if (package_info == null) {
            Log.error(TAG, "ProgramInformation getPurchaseType Fail , package_info is null");
            return "";
        } else {
            // Only a null package_info is logged; a missing or empty category list returns ""
            // silently.
            ArrayList<BsmPkgCategory> bsmPkgCategories = package_info.bsm_pkg_categories;
            if (bsmPkgCategories == null) {
                return "";
            } else {
                if (bsmPkgCategories.isEmpty()) {
                    return "";
                } else {
                    // The first category must be non-null, as its purchase_type is read directly.
                    return bsmPkgCategories.get(0).purchase_type;
                }
            }
        }
    }

    /**
     * Same first-match scan as getAssetIdByBitrate but returns quality, so both methods refer to
     * the same asset for a given bitrate.
     */
    public String getQualityByBitrate(String bitrate) {
        String quality = "";

        if (assets != null && !assets.isEmpty()) {
            for (Asset asset : assets) {
                if (asset == null) {
                    continue;
                }

                if (asset.bitrate.equalsIgnoreCase(bitrate)) {
                    quality = asset.quality;
                    break;
                }
            }
        }

        return quality;
    }

    /**
     * @return true if charge_mode is "F".
     * @see #charge_mode
     */
    public boolean isFree() {
        // Null or empty charge_mode returns false before comparing; the comparison ignores case,
        // so "f" also counts as free.
        if (charge_mode == null || charge_mode.equalsIgnoreCase("")) {
            return false;
        } else {
            return VIDEO_TYPE_F.equalsIgnoreCase(charge_mode);
        }
    }

}
