/*
 * Gson model for a program's full detail, plus helpers that turn nested lists into display
 * strings. Credits, countries and genres are reduced to comma-joined names. findCreditNames picks
 * the humans of one credit type, and collectNames caps how many names are kept. Other helpers
 * return the first asset's id, a free flag and a formatted episode label. Every helper returns ""
 * or an empty list for a missing or empty source instead of null, while plain getters return
 * fields as Gson set them, which may be null.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import text.validation.StringUtils;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.normedex.mobile.gp4.libsssv2.ccc.object.liad.liad3.LiAds3DTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ProgramInfoDTO implements Serializable {

    @SerializedName("description")
    private String description;
    @SerializedName("assets")
    private ArrayList<AssetDTO> assetDTOs;
    @SerializedName("countries")
    private ArrayList<CountryDTO> countryDTOs;
    @SerializedName("genres")
    private ArrayList<GenreDTO> genreDTOs;
    @SerializedName("awards")
    private String awards;
    @SerializedName("credits")
    private ArrayList<CreditDTO> creditDTOs;
    @SerializedName("pronunciation")
    private ArrayList<PronunciationDTO> pronunciationDTOs;
    @SerializedName("copyright")
    private ArrayList<String> copyright;
    @SerializedName("ending_theme")
    private EndingThemeDTO endingThemeDTO;
    @SerializedName("opening_theme")
    private OpeningThemeDTO openingThemeDTO;
    @SerializedName("parental_control")
    private ArrayList<ParentalControlDTO> parentalControlDTOs;
    @SerializedName("provider")
    private ProviderDTO provider;
    @SerializedName("release_year")
    private String releaseYear;
    @SerializedName("liads")
    private LiAds3DTO liAds3DTO;
    @SerializedName("dictionary")
    private HashMap<String, String> dictionary;
    @SerializedName("original_date")
    private String originalDate;
    @SerializedName("rating")
    private RatingDTO rating;
    @SerializedName("video_type")
    private String videoType;
    @SerializedName("cron_desc")
    private String cronDesc;
    @SerializedName("video_image")
    private String videoImage;
    @SerializedName("poster_banners")
    private ArrayList<String> posterBanners;
    @SerializedName("charge_mode")
    private String chargeMode;
    @SerializedName("is_finale")
    private boolean isFinale;
    @SerializedName("midroll")
    private MidrollDTO midrollDTO;
    @SerializedName("content_type")
    private String contentType;
    @SerializedName("rule_id")
    private String ruleId;
    @SerializedName("episode_count")
    private String episodeCount;
    @SerializedName("group_id")
    private String groupId;
    @SerializedName("content_id")
    private String contentId;
    @SerializedName("episode_name")
    private String episodeName;
    @SerializedName("display_count")
    private String displayCount;
    @SerializedName("on_shelf_date")
    private String onShelfDate;
    @SerializedName("off_shelf_date")
    private String offShelfDate;
    @SerializedName("picture")
    private String picture;
    @SerializedName("series_id")
    private String seriesId;
    @SerializedName("package_info")
    private PackageInfoDTO packageInfoDTO;
    @SerializedName("film_length")
    private String filmLength;
    @SerializedName("secondary_mark")
    private String secondarymark;
    @SerializedName("is_series")
    private boolean isSeries;
    @SerializedName("episode")
    private String episode;
    @SerializedName("title")
    private String title;
    /**
     * Boxed, so getScore returns null when the key is absent, unlike the primitive booleans, which
     * fall back to false.
     */
    @SerializedName("score")
    private Float score;
    @SerializedName("simple_comment")
    private String simpleComment;

    /**
     * Has no serialized-name annotation; it is set through setFlagged.
     */
    private boolean flagged;

    @SerializedName("season")
    private String season;

    /**
     * Returns the HumanDTO entries, not names, of the first credit whose type exactly equals
     * targetType. Credits with a null or empty type are skipped. If there is no match or the
     * credit list is null or empty, the result is a new empty list. For example, with credits
     * [director:{A}, actor:{B,C}, actor:{D}] and "actor", the result is [B, C].
     */
    private ArrayList findCreditNames(final String targetType, final ArrayList<CreditDTO> creditDTOS) {
        if (creditDTOS != null && !creditDTOS.isEmpty()) {
            final ArrayList names = new ArrayList();
            for (CreditDTO creditDTO : creditDTOS) {
                final String type = creditDTO.getType();
                if (type != null && !type.isEmpty()) {
                    // Stops at the first matching credit, so later credits of the same type are
                    // ignored.
                    if (type.equals(targetType)) {
                        names.addAll(creditDTO.getHumanDTOs());
                        break;
                    }
                }
            }
            return names;
        } else {
            return new ArrayList();
        }
    }

    /**
     * Walks the humans in order and keeps up to limit non-null, non-empty names, skipping null
     * humans and blank names. A null or empty input gives an empty list. With limit 5 and names
     * [A, "", B, C, D, E, F], the result is [A, B, C, D, E].
     */
    private ArrayList collectNames(final ArrayList<HumanDTO> humanDTOS, int limit) {
        if (humanDTOS != null && !humanDTOS.isEmpty()) {
            final ArrayList outNames = new ArrayList();
            for (HumanDTO human : humanDTOS) {
                if (human != null && human.getName() != null && !human.getName().isEmpty()) {
                    // The size check comes before add, so the list never grows past limit. A limit
                    // of 0 or less yields an empty list.
                    if (outNames.size() >= limit) {
                        break;
                    }
                    outNames.add(human.getName());
                }
            }
            return outNames;
        } else {
            return new ArrayList();
        }
    }


    public String getOffShelfDate() {
        return offShelfDate;
    }

    public OpeningThemeDTO getOpeningThemeDTO() {
        return openingThemeDTO;
    }

    public PackageInfoDTO getPackageInfoDTO() {
        return packageInfoDTO;
    }

    public ArrayList getParentalControlDTOs() {
        return parentalControlDTOs;
    }

    public String getPicture() {
        return picture;
    }

    public ArrayList getPronunciationDTOs() {
        return pronunciationDTOs;
    }

    public ProviderDTO getProvider() {
        return provider;
    }

    public RatingDTO getRating() {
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
        return secondarymark;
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
     * Case-sensitive, so only an exact "F" counts as free, and both null and "f" give false. The
     * null check is needed because "F".equals(null) is false anyway.
     */
    public boolean isFree() {
        if (this.getChargeMode() == null) {
            return false;
        }
        return "F".equals(this.getChargeMode());
    }

    public boolean isSeries() {
        return isSeries;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    /**
     * Joins up to five actor names with "," and no spaces, for example "A,B,C". It returns "" when
     * there are no credits, no "actor" credit or no usable names.
     */
    public String getActorNames() {
        if (creditDTOs == null || creditDTOs.isEmpty()) {
            return "";
        }
        final ArrayList names = collectNames(findCreditNames("actor", creditDTOs), 5);
        if (names.isEmpty()) {
            return "";
        }
        StringBuilder sbValue = new StringBuilder();
        for (Iterator iterator = names.iterator(); iterator.hasNext();) {
            String name = (String)iterator.next();
            sbValue.append(name);
            sbValue.append(",");
        }

        // Each name was followed by a comma, so the final separator is removed here. Since the
        // names list is non-empty at this point, this check always succeeds.
        if(sbValue.toString().endsWith(",") ){
            sbValue = new StringBuilder(sbValue.substring(0, sbValue.length()-1));
        }
        return sbValue.toString();
    }



    public ArrayList getAssetDTOs() {
        return assetDTOs;
    }

    /**
     * Returns the asset id of the first asset, not a URL built from it. It returns "" when the
     * list is null or empty, the first element is null or its id is null. Later assets are never
     * examined.
     */
    public String getFirstAssetUrl() {
        if (assetDTOs == null || assetDTOs.isEmpty()) {
            return "";
        }
        AssetDTO assetDTO = assetDTOs.get(0);
        if (assetDTO == null) {
            return "";
        }
        String url = assetDTO.getAssetId();
        if (url == null) {
            return "";
        }
        return url;
    }

    public String getAwards() {
        return awards;
    }

    public String getChargeMode() {
        return chargeMode;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public ArrayList getCopyright() {
        return copyright;
    }

    public ArrayList getCountryDTOs() {
        return countryDTOs;
    }

    /**
     * Joins each country's group with ",", skipping null or empty groups. Groups ["US", "", "JP"]
     * give "US,JP", and if every group is blank the builder stays empty and "" is returned.
     */
    public String getCountryNames() {

        if (countryDTOs == null || countryDTOs.isEmpty()) {
            return "";
        }
        StringBuilder sbValue = new StringBuilder();
        for (CountryDTO historyDTO : countryDTOs) {
            String group = historyDTO.getGroup();
            if (group == null || group.isEmpty()) {
                continue;
            }
            sbValue.append(group);
            sbValue.append(",");
        }
        // Drops the trailing comma left by the last appended group; an empty builder has none and
        // is returned as "".
        if(sbValue.toString().endsWith(",") ){
            sbValue = new StringBuilder(sbValue.substring(0, sbValue.length()-1));
        }
        return sbValue.toString();
    }

    public ArrayList getCreditDTOs() {
        return creditDTOs;
    }

    public String getCronDesc() {
        return cronDesc;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Same joining as getActorNames, but for the first credit typed "director", again capped at
     * five names.
     */
    public String getDirectorNames() {
        if (creditDTOs == null || creditDTOs.isEmpty()) {
            return "";
        }
        final ArrayList names = collectNames(findCreditNames("director", creditDTOs), 5);
        if (names.isEmpty()) {
            return "";
        }
        StringBuilder sbValue = new StringBuilder();
        for (Iterator iterator = names.iterator(); iterator.hasNext();) {
            String name = (String)iterator.next();
            sbValue.append(name);
            sbValue.append(",");
        }

        if(sbValue.toString().endsWith(",") ){
            sbValue = new StringBuilder(sbValue.substring(0, sbValue.length()-1));
        }

        return sbValue.toString();
    }

    public String getDisplayCount() {
        return displayCount;
    }

    public EndingThemeDTO getEndingThemeDTO() {
        return endingThemeDTO;
    }

    public String getEpisode() {
        return episode;
    }

    /**
     * A non-numeric episodeName is returned as it is. A numeric one is put into the fixed "第%s集"
     * template, with "0" shown as "1". So "12" becomes the template filled with 12, and "Pilot"
     * stays "Pilot". Every numeric call also writes a warning log line under the tag "program".
     */
    public String getEpisodeLabel() {
        if (!StringUtils.isNumeric(episodeName)) {
            return episodeName;
        }
        Log.w("program", " episode name = " + episodeName);
        // Calls equals on episodeName itself, so this line is reached only when
        // StringUtils.isNumeric accepted the value.
        if (episodeName.equals("0")) {
            return String.format("第%s集", "1");
        }
        return String.format("第%s集", episodeName);
    }



    public String getFilmLength() {
        return filmLength;
    }

    public ArrayList getGenreDTOs() {
        return genreDTOs;
    }

    /**
     * Joins each genre's group with ",", skipping null or empty groups, the same way
     * getCountryNames does, and returns "" when nothing is left.
     */
    public String getGenreNames() {
        if (genreDTOs == null || genreDTOs.isEmpty()) {
            return "";
        }
        StringBuilder sbValue = new StringBuilder();
        for (GenreDTO genreDTO : genreDTOs) {
            String group = genreDTO.getGroup();
            if (group == null || group.isEmpty()) {
                continue;
            }
            sbValue.append(group);
            sbValue.append(",");
        }
        if(sbValue.toString().endsWith(",") ){
            sbValue = new StringBuilder(sbValue.substring(0, sbValue.length()-1));
        }

        return sbValue.toString();
    }

    public String getGroupId() {
        return groupId;
    }

    public LiAds3DTO getLiAds3DTO() {
        return liAds3DTO;
    }

    public MidrollDTO getMidrollDTO() {
        return midrollDTO;
    }
}
