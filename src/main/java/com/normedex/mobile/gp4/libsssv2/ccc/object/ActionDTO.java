/*
 * Holds an action parsed by Gson from keys such as open_url and content_id. Only the content id,
 * URL and type can be read, and each one is null when its key is absent.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ActionDTO implements Serializable {
	@SerializedName("content_id")
	private String contentId;
	@SerializedName("category_id")
	private String categoryId;
	@SerializedName("open_target")
	private String openTarget;
	@SerializedName("open_url")
	private String openUrl;
	@SerializedName("type")
	private String type;

	public ActionDTO() {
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
