/*
 * Carries one banner parsed by Gson, with picture variants for tablet and mobile and a nested
 * ActionDTO. Equality and hashing use all eight fields, so banners can be deduplicated in sets or
 * compared as list entries.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class BannerDTO implements Serializable {
	@SerializedName("id")
	private String id;
	@SerializedName("picture")
	private String picture;
	@SerializedName("title")
	private String title;
	@SerializedName("description")
	private String description;
	@SerializedName("action")
	private ActionDTO action;
	@SerializedName("content_type")
	private String contentType;
	@SerializedName("picture_t")
	private String pictureTablet;
	@SerializedName("picture_m")
	private String pictureMobile;

	public BannerDTO() {
	}

	public ActionDTO getAction() {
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

	public String getPictureMobile() {
		return pictureMobile;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Uses getClass rather than instanceof, so a subclass instance never equals a plain
		// BannerDTO.
		if (o == null || getClass() != o.getClass()) return false;
		BannerDTO bannerDTO = (BannerDTO) o;
		// Objects.equals treats two nulls as equal, so banners missing the same keys still match.
		return Objects.equals(id, bannerDTO.id) &&
				Objects.equals(picture, bannerDTO.picture) &&
				Objects.equals(title, bannerDTO.title) &&
				Objects.equals(description, bannerDTO.description) &&
				Objects.equals(action, bannerDTO.action) &&
				Objects.equals(contentType, bannerDTO.contentType) &&
				Objects.equals(pictureTablet, bannerDTO.pictureTablet) &&
				Objects.equals(pictureMobile, bannerDTO.pictureMobile);
	}

	public String getPictureTablet() {
		return pictureTablet;
	}

	@Override
	public int hashCode() {
		// Hashes the same eight fields that equals compares, which keeps equal banners in the same
		// hash bucket.
		return Objects.hash(id, picture, title, description, action, contentType, pictureTablet, pictureMobile);
	}

}
