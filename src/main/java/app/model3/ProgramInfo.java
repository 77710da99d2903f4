/*
 * Models one program list item that both Gson and Jackson can read, because each mapped field
 * carries the same key in SerializedName and JsonProperty. Alongside the parsed fields it keeps
 * extraText and three public fields, pendingText, selectedText and pinned, which carry no
 * annotation. Setters exist only for some identity and display fields. The rest come from
 * deserialization, or from constructor defaults for keys the JSON omits.
 */
package app.model3;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ProgramInfo implements Serializable {

	@SerializedName("title") @JsonProperty("title") private String title;
	@SerializedName("picture") @JsonProperty("picture") private String picture;
	/**
	 * Defaults to -1.0, so an absent score reads -1.0 rather than 0.
	 */
	@SerializedName("score") @JsonProperty("score") private float score;
	@SerializedName("rating") @JsonProperty("rating") private Rating rating;
	@SerializedName("display_count") @JsonProperty("display_count") private String displayCount;
	@SerializedName("content_id") @JsonProperty("content_id") private String contentId;
	@SerializedName("content_type") @JsonProperty("content_type") private String contentType;
	@SerializedName("is_series") @JsonProperty("is_series") private boolean isSeries;
	@SerializedName("series_id") @JsonProperty("series_id") private String seriesId;
	@SerializedName("episode") @JsonProperty("episode") private String episode;
	@SerializedName("episode_name") @JsonProperty("episode_name") private String episodeName;
	@SerializedName("release_year") @JsonProperty("release_year") private String releaseYear;
	@SerializedName("season_name") @JsonProperty("season_name") private String seasonName;
	@SerializedName("is_finale") @JsonProperty("is_finale") private boolean isFinale;
	/**
	 * Both annotations give the key as epsode_count. They must stay identical, or Gson and Jackson
	 * read different keys.
	 */
	@SerializedName("epsode_count") @JsonProperty("epsode_count") private String episodeCount;
	@SerializedName("simple_comment") @JsonProperty("simple_comment") private String simpleComment;
	@SerializedName("secondary_mark") @JsonProperty("secondary_mark") private String secondaryMark;
	@SerializedName("charge_mode") @JsonProperty("charge_mode") private String chargeMode;
	@SerializedName("first_publish_date") @JsonProperty("first_publish_date") private String firstPublishDate;
	@SerializedName("original_date") @JsonProperty("original_date") private String originalDate;
	/**
	 * Public, and also returned by getPosterBanners. It is null until the JSON supplies it.
	 */
	@SerializedName("poster_banners") @JsonProperty("poster_banners") public ArrayList<String> posterBanners;
	@SerializedName("video_type") @JsonProperty("video_type") private String videoType;
	@SerializedName("video_image") @JsonProperty("video_image") public String videoImage;
	@SerializedName("group_id") @JsonProperty("group_id") private String groupId;
	@SerializedName("season") @JsonProperty("season") private String season;
	@SerializedName("f_countries") @JsonProperty("f_countries") private String fCountries;
	@SerializedName("f_genres") @JsonProperty("f_genres") private String fGenres;
	@SerializedName("sorting_number") @JsonProperty("sorting_number") private int sortingNumber;
	@SerializedName("f_pronunciation") @JsonProperty("f_pronunciation") private String fPronunciation;

	private String extraText;
	public String pendingText;
	public String selectedText;
	public boolean pinned;

	/**
	 * Most strings start empty, but videoType, groupId and rating start null. displayCount,
	 * releaseYear, firstPublishDate, fCountries, fGenres and fPronunciation get no value, so their
	 * getters return null when the keys are absent. sortingNumber and isSeries keep the primitive
	 * defaults 0 and false.
	 */
	public ProgramInfo() {
		season = "";
		episode = "";
		title = "";
		picture = "";
		score = -1.0F;
		rating = null;
		contentId = "";
		contentType = "";
		seriesId = "";
		episodeName = "";
		seasonName = "";
		isFinale = false;
		episodeCount = "";
		simpleComment = "";
		secondaryMark = "";
		chargeMode = "";
		posterBanners = null;
		videoImage = "";
		originalDate = "";
		videoType = null;
		groupId = null;
		extraText = "";
		pendingText = "";
		selectedText = "";
	}

	public String getChargeLabel() {
		// Uses the same mapping as in EpisodeInfo: chargeMode F or C, in any case, gives one fixed
		// label, while P, null and other values give "". Example: "f" returns the label, and "x"
		// returns "".
		if ("F".equalsIgnoreCase(chargeMode)) {
			return "免費";
		} else if ("C".equalsIgnoreCase(chargeMode)) {
			return "免費";
		} else if ("P".equalsIgnoreCase(chargeMode)) {
			return "";
		}
		return "";
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setDisplayCount(String displayCount) {
		this.displayCount = displayCount;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public void setScore(float score) {
		// Replaces the -1.0 default. Storing -1.0 makes the score indistinguishable from an absent
		// one.
		this.score = score;
	}

	public void setSecondaryMark(String secondaryMark) {
		this.secondaryMark = secondaryMark;
	}

	public void setSeriesId(String seriesId) {
		this.seriesId = seriesId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSeries(boolean isSeries) {
		this.isSeries = isSeries;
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

	public String getDisplayCount() {
		return displayCount;
	}

	public String getEpisode() {
		return episode;
	}

	public String getEpisodeName() {
		return episodeName;
	}

	public String getFirstPublishDate() {
		return firstPublishDate;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getOriginalDate() {
		return originalDate;
	}

	public String getPicture() {
		return picture;
	}

	public ArrayList<String> getPosterBanners() {
		return posterBanners;
	}

	public String getExtraText() {
		return extraText;
	}

	public String getReleaseYear() {
		return releaseYear;
	}

	public float getScore() {
		return score;
	}

	public String getSecondaryMark() {
		return secondaryMark;
	}

	public String getSeriesId() {
		return seriesId;
	}

	public int getSortingNumber() {
		// Returns 0 when sorting_number is absent, the same as an explicit 0.
		return sortingNumber;
	}

	public String getTitle() {
		return title;
	}

	public String getVideoImage() {
		return videoImage;
	}

	public String getVideoType() {
		// May return null, since the constructor leaves videoType null.
		return videoType;
	}

    public String getFCountries() {
        // This getter and the two below return null when their keys are absent, because the
        // constructor sets no defaults for them.
        return fCountries;
    }

    public String getFGenres() {
        return fGenres;
    }

    public String getFPronunciation() {
        return fPronunciation;
    }

    public boolean isSeries() {
		// Returns false when is_series is absent.
		return isSeries;
	}
}
