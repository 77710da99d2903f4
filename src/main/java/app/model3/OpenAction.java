/*
 * Describes what opening an item does, as a type with a category id, content id, target and URL
 * read from JSON.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OpenAction implements Serializable {

	@SerializedName("type") private String type;
	@SerializedName("category_id") private String categoryId;
	@SerializedName("content_id") private String contentId;
	@SerializedName("open_target") private String openTarget;
	@SerializedName("open_url") private String openUrl;

	/**
	 * All fields start empty, so the getters return "" for keys the JSON omits.
	 */
	public OpenAction() {
		this.type = "";
		this.categoryId = "";
		this.contentId = "";
		this.openTarget = "";
		this.openUrl = "";
	}

	public String getContentId() {
		return contentId;
	}

	public String getOpenUrl() {
		return openUrl;
	}

	public String getType() {
		return type;
	}

}
