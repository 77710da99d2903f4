/*
 * Carries a short summary of one content item, mapped from JSON keys by Gson, with getters for the
 * identifying and name fields.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContentSummary implements Serializable {

	@SerializedName("content_id") private String contentId;
	@SerializedName("content_type") private String contentType;
	@SerializedName("content_name") private String contentName;
	@SerializedName("display_name") private String displayName;
	@SerializedName("picture") private String picture;
	@SerializedName("score") private String score;
	@SerializedName("simple_comment") private String simpleComment;

	/**
	 * Every field starts as an empty string, so the getters return "" rather than null for any key
	 * the JSON omits.
	 */
	public ContentSummary() {
		contentId = "";
		contentType = "";
		contentName = "";
		displayName = "";
		picture = "";
		score = "";
		simpleComment = "";
	}

	public String getContentId() {
		return contentId;
	}

	public String getContentName() {
		return contentName;
	}

	public String getContentType() {
		return contentType;
	}

	public String getDisplayName() {
		return displayName;
	}

}
