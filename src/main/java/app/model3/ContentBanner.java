/*
 * Holds one banner entry that Gson maps from JSON: a title, description, three picture strings, a
 * content type and an OpenAction describing what opening the banner does. It exposes getters only.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContentBanner implements Serializable {

	@SerializedName("title") private String title;
	@SerializedName("description") private String description;
	@SerializedName("picture") private String picture;
	@SerializedName("action") private OpenAction action;
	@SerializedName("content_type") private String contentType;
	@SerializedName("picture_t") private String pictureT;
	@SerializedName("picture_m") private String pictureM;

	/**
	 * These defaults apply only to keys the JSON omits. Description and picture get no default, so
	 * their getters return null when the keys are absent.
	 */
	public ContentBanner() {
		title = "";
		action = new OpenAction();
		contentType = "";
		pictureT = "";
		pictureM = "";
	}

	public OpenAction getAction() {
		return action;
	}

	public String getContentType() {
		return contentType;
	}

	public String getDescription() {
		return description;
	}

	public String getPicture() {
		return picture;
	}

	public String getPictureM() {
		return pictureM;
	}

	public String getPictureT() {
		return pictureT;
	}

}
