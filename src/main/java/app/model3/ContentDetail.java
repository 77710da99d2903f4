/*
 * Holds the detail of one content item as Gson maps it from JSON: text fields, identifiers, a
 * series flag, poster banner strings, a Rating and CreditGroup lists. Values come only from
 * deserialization, because the class has no setters.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ContentDetail implements Serializable {

	@SerializedName("title") private String title;
	@SerializedName("picture") private String picture;
	@SerializedName("score") private String score;
	@SerializedName("display_count") private String displayCount;
	@SerializedName("content_id") private String contentId;
	@SerializedName("content_type") private String contentType;
	@SerializedName("is_series") private boolean isSeries;
	@SerializedName("series_id") private String seriesId;
	@SerializedName("secondary_mark") private String secondaryMark;
	@SerializedName("poster_banners") private ArrayList<String> posterBanners;
	@SerializedName("rating") private final Rating rating;
	@SerializedName("credits") private ArrayList<CreditGroup> credits;

	/**
	 * posterBanners and credits start null, so callers of getPosterBanners and getCredits need a
	 * null check when the JSON omits those keys. rating starts as an empty Rating.
	 */
	public ContentDetail() {
		posterBanners = null;
		rating = new Rating();
		credits = null;
	}

	public String getContentId() {
		return contentId;
	}

	public String getContentType() {
		return contentType;
	}

	public ArrayList<CreditGroup> getCredits() {
		return credits;
	}

	public String getDisplayCount() {
		return displayCount;
	}

	public String getPicture() {
		return picture;
	}

	public ArrayList<String> getPosterBanners() {
		return posterBanners;
	}

	public String getScore() {
		return score;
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

	/**
	 * Returns false when is_series is absent, which is the primitive default.
	 */
	public boolean isSeries() {
		return isSeries;
	}

}
