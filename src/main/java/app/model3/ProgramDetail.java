package app.model3;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.normedex.mobile.gp4.libsssv2.ccc.object.liad.liad3.LiAds3DTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import text.validation.StringUtils;

public class ProgramDetail implements Serializable {
    @SerializedName("cron_desc")
    private String cronDesc = "";
    // video info
    @SerializedName("title")
    private String title = "";
    @SerializedName("content_type")
    private String contentType = "";
    @SerializedName("content_id")
    private String contentId = "";
    @SerializedName("picture")
    private String picture = "";
    // season & episodes
    @SerializedName("season")
    private String season = "";
    @SerializedName("episode")
    private String episode = "";
    @SerializedName("episode_count")
    private String episodeCount = "";
    @SerializedName("episode_name")
    private String episodeName = "";
    @SerializedName("display_count")
    private String displayCount = "";
    @SerializedName("simple_comment")
    private String simpleComment = "";
    @SerializedName("secondary_mark")
    private String secondaryMark = "";
    @SerializedName("poster_banners")
    private ArrayList<String> posterBanners = null;
    @SerializedName("video_image")
    private String videoImage = "";
    // 評分
    @SerializedName("score")
    private Float score = null;
    // are we in a finale?
    @SerializedName("is_finale")
    private boolean isFinale = false;
    // 目前影片資費
    @SerializedName("charge_mode")
    private String chargeMode = "";
    // F[FREE]免費
    // X[OFF-SHELF]下架

    // 補充資訊
    @SerializedName("dictionary")
    private HashMap<String, String> dictionary;

    /**
     * Device-type and region keys: isLicensedForDevice looks for deviceType here, and
     * buildRegionMessages maps each entry through dictionary to a display name.
     */
    @SerializedName("copyright")
    private ArrayList<String> copyright = null;

    // 上架時間
    @SerializedName("on_shelf_date")
    private String onShelfDate = "";
    // 下架時間
    @SerializedName("off_shelf_date")
    private String offShelfDate = "";

    @SerializedName("provider")
    private Provider2 provider = new Provider2();

    // 影片分級資訊
    @SerializedName("rating")
    private Rating rating = new Rating();

    // 電影長度
    @SerializedName("film_length")
    private String filmLength = "";

    // 得獎紀錄
    @SerializedName("awards")
    private String awards;

    @SerializedName("video_type")
    private String videoType = "";

    @SerializedName("group_id")
    private String groupId = "";

    @SerializedName("package_info")
    private PackageInfo2 packageInfo = new PackageInfo2();

    @SerializedName("assets")
    private ArrayList<MediaAsset> assets;

    // 是否為影集
    @SerializedName("is_series")
    private boolean isSeries;
    // 影集id
    @SerializedName("series_id")
    private String seriesId;

    // liads
    @SerializedName("liads")
    private LiAds3DTO liads = new LiAds3DTO();

    // 劇情類型
    @SerializedName("genres")
    private ArrayList<Genre2> genres;
    // 國籍
    @SerializedName("countries")
    private ArrayList<CountryInfo> countries;
    @SerializedName("pronunciation")
    private ArrayList<Pronunciation> pronunciations;

    @SerializedName("credits")
    private ArrayList<CreditGroup> credits;

    @SerializedName("parental_control")
    private ArrayList<NameEntry> parentalControls;

    @SerializedName("description")
    private String description;

    @SerializedName("original_date")
    private String originalDate;

    @SerializedName("release_year")
    private String releaseYear;

    @SerializedName("rule_id")
    private String ruleId;

    @SerializedName("opening_theme")
    private TimeRange openingTheme = new TimeRange();

    @SerializedName("ending_theme")
    private TimeSpan endingTheme = new TimeSpan();

    @SerializedName("midroll")
    private TimeCodes midroll = new TimeCodes();

    private boolean pending = false;

    private String regionBlockMessage = null;

    private String allowedRegionsText = null;

    private String blockMessage = null;

    private String deviceType = "PHONE";

    /**
     * Returns null when the program is off-shelf or no off-shelf date is set; otherwise the date
     * text goes unchanged into the notice sentence.
     */
    public String getOffShelfNotice() {
        if(isOffShelf()) {
            return null;
        }
        String date = getOffShelfDate();
        if( date != null && !date.equals("")) {
            return String.format("影片即將於%s下架", date);
        }
        return null;
    }

    /**
     * Uses the same conditions as getOffShelfNotice, so it is true exactly when that method
     * returns a non-null string.
     */
    public boolean hasOffShelfNotice() {
        if(isOffShelf()) {
            return false;
        }
        return offShelfDate != null && !offShelfDate.equals("");
    }

    /**
     * Read-and-clear: after setPending(true) the first call returns true, and later calls return
     * false until the flag is set again.
     */
    public boolean consumePending() {
        boolean result = pending;
        pending = false;
        return result;
    }

    public boolean isLicensedForDevice() {
        if(getCopyright() == null) {
            return false;
        }
        return getCopyright().contains(deviceType);
    }

    /**
     * Only an exact F counts as free; a null or any other charge mode is not free.
     */
    public boolean isFree() {
        if(getChargeMode() == null) {
            return false;
        }
        return "F".equals(getChargeMode());
    }

    /**
     * Uses the first asset's id as the URL, and returns an empty string, never null, when the
     * list, the first asset or its id is missing.
     */
    public String getFirstAssetUrl() {
        if(assets == null || assets.isEmpty()) {
            return "";
        }
        MediaAsset asset = assets.get(0);
        if(asset == null) {
            return "";
        }
        String url = asset.getAssetId();
        if(url == null) {
            return "";
        }
        return url;
    }

    /**
     * Matching is case-insensitive but the caller's spelling is stored, so tv is kept lowercase;
     * null, empty or unknown values fall back to PHONE.
     */
    public void setDeviceType(String type) {
        if(type == null || type.equals("")) {
            deviceType = "PHONE";
        } else if(type.equalsIgnoreCase("PHONE") || type.equalsIgnoreCase("PAD") || type.equalsIgnoreCase("TV")) {
            deviceType = type;
        } else {
            deviceType = "PHONE";
        }
    }

    /**
     * Joins each country's group with commas and drops the trailing comma, e.g. groups Asia and
     * Europe give Asia,Europe, and then Asia,Europe; an empty list gives an empty string.
     */
    public String getCountryNames() {
        String group, ret = "";
        for (CountryInfo info : countries) {
            group = info.getGroup();
            ret += group + ",";
        }
        if(ret.endsWith(",")) {
            ret = ret.substring(0, ret.length() - 1);
        }
        return ret;
    }

    /**
     * A numeric name becomes an episode label, e.g. 12 gives 第12集, and 0 is shown as episode 1; a
     * name StringUtils.isNumeric rejects is returned unchanged.
     */
    public String getEpisodeDisplayName() {
        if (StringUtils.isNumeric(episodeName)) {
            Log.w("program", " episode name = " + episodeName);
            if (episodeName.equals("0")) {
                return String.format("第%s集", "1");
            }
            return String.format("第%s集", episodeName);
        }
        return episodeName;
    }

    private void buildRegionMessages(Collection<String> copyrightKeys, Map<String, String> dictionary) {
        if(dictionary == null) {
            dictionary = Collections.emptyMap();
        }
        if(this.isLicensedForDevice()) {
            blockMessage = null;
            allowedRegionsText = null;
            regionBlockMessage = null;
        } else {
            // device type is not in the copyright list: build messages from the dictionary
            StringBuffer sb;
            String deviceName;
            sb = new StringBuffer();
            sb.append("此影片尚未授權在");
            deviceName = dictionary.get(deviceType);
            sb.append(deviceName == null ? "" : deviceName);
            sb.append("上觀賞");
            regionBlockMessage = sb.toString();
            sb = new StringBuffer();
            sb.append("請至");
                List<String> regionList = new ArrayList<>();

            if(copyrightKeys != null) {
            for(String key : copyrightKeys) {
                String region = dictionary.get(key);
                if(region != null) {
                    regionList.add(region);
                }
            }
        }
            // Region names are joined with a full-width slash placed only between entries, e.g.
            // two regions give 請至電視／平板上觀賞.
            for (int i = 0; i < regionList.size(); i++) {
                if (i != 0) {
                    sb.append("／");
                }
                sb.append(regionList.get(i));
            }
            sb.append("上觀賞");
                allowedRegionsText = sb.toString();
            blockMessage = regionBlockMessage + "\n" + allowedRegionsText;
        }
    }

    private String getBlockMessage() {
        if(blockMessage == null || blockMessage.equals("")) {
            //the scenario we cannot parse content rights, show unauthorized message
            return "未取得授權";
        } else {
            return blockMessage;
        }
    }

    /**
     * Joins each genre's group with commas and drops the trailing comma; Genre2.getGroup turns a
     * null group into an empty string, so groups A, null and B give A,,B.
     */
    public String getGenreNames() {
        String group, ret = "";
        for (Genre2 info : genres) {
            group = info.getGroup();
            ret += group + ",";
        }
        if(ret.endsWith(",")) {
            ret = ret.substring(0, ret.length() - 1);
        }
        return ret;
    }

    public String getPlaybackMessage() {
        String permissionMessage;
        if(isOffShelf()) {
            permissionMessage = "此片已下架";
        } else {
            buildRegionMessages(getCopyright(), dictionary);
            if (!this.isLicensedForDevice()) { //device type not in copyright list, show block message
                permissionMessage = getBlockMessage();
            } else {
                permissionMessage = null;
            }
        }
        if(permissionMessage != null) {
            return permissionMessage;
        } else {
            return null;
        }
    }

    public String getOriginalDate() {
        return originalDate;
    }

    public PackageInfo2 getPackageInfo() {
        return packageInfo;
    }

    public ArrayList<NameEntry> getParentalControls() {
        return parentalControls;
    }

    public String getPicture() {
        return picture;
    }

    public ArrayList<String> getPosterBanners() {
        return posterBanners;
    }

    public ArrayList<Pronunciation> getPronunciations() {
        return pronunciations;
    }

    public Provider2 getProvider() {
        return provider;
    }

    public Rating getRating() {
        return rating;
    }

    public String getReleaseYear() {
        return releaseYear;
    }

    public String getRuleId() {
        return ruleId;
    }

    public Float getScore() {
        return score;
    }

    public String getSeason() {
        return season;
    }

    public String getSecondaryMark() {
        return secondaryMark;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public String getVideoType() {
        return videoType;
    }

    /**
     * Despite its name, this tests chargeMode rather than contentType, using
     * StringUtils.isNotEmpty.
     */
    public boolean hasContentType() {
        return StringUtils.isNotEmpty(getChargeMode());
    }

    public boolean isOffShelf() {
        return "X".equals(getChargeMode());
    }

    public boolean hasContentId() {
        return StringUtils.isNotEmpty(contentId);
    }

    /**
     * Needs both a non-empty content id and a non-empty charge mode; it does not check off-shelf
     * status or licensing, which isUnplayable covers.
     */
    public boolean isPlayable() {
        return hasContentId() && hasContentType();
    }

    public ArrayList<MediaAsset> getAssets() {
        return assets;
    }

    public boolean isSeries() {
        return isSeries;
    }

    public boolean isUnplayable() {
        return this.isOffShelf() || !this.isLicensedForDevice();
    }

    public String getAwards() {
        return awards;
    }

    public String getChargeMode() {
        return chargeMode;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public ArrayList<String> getCopyright() {
        return copyright;
    }

    public ArrayList<CountryInfo> getCountries() {
        return countries;
    }

    public ArrayList<CreditGroup> getCredits() {
        return credits;
    }

    public String getCronDesc() {
        return cronDesc;
    }

    public String getDescription() {
        return description;
    }

    public String getDisplayCount() {
        return displayCount;
    }

    public TimeSpan getEndingTheme() {
        return endingTheme;
    }

    public String getEpisode() {
        return episode;
    }

    public String getEpisodeName() {
        return episodeName;
    }

    public String getFilmLength() {
        return filmLength;
    }

    public  ArrayList<Genre2> getGenres() {
        return genres;
    }

    public String getGroupId() {
        return groupId;
    }

    public LiAds3DTO getLiads() {
        return liads;
    }

    public TimeCodes getMidroll() {
        return midroll;
    }

    public String getOffShelfDate() {
        return offShelfDate;
    }

    public TimeRange getOpeningTheme() {
        return openingTheme;
    }
}
