/*
 * Models one episode parsed by Gson and then completed through setters with an extra label and a
 * parent season. Equality and hashing rest on four fields, content id, episode, group id and video
 * type, compared ignoring case. Changing any of them while the episode sits in a hash set or map
 * strands it in the wrong bucket.
 */
package com.normedex.mobile.gp4.libsssv2.ccc.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import text.validation.StringUtils;

/**
 * Episode entry. Most string fields default to "" so that isChargeable can call methods
 * on them without null checks, unless a setter or the JSON stores null.
 */
public class EpisodeDTO implements Serializable {
	@SerializedName("charge_mode")
	private String chargeMode = "";

	@SerializedName("copyright")
	private ArrayList<String> copyright = null;

	@SerializedName("content_id")
	private String contentId = "";

	@SerializedName("episode")
	private String episode = "";

	@SerializedName("episode_name")
	private String episodeName = "";

	@SerializedName("secondary_mark")
	private String secondaryMark = "";

	@SerializedName("poster_banners")
	private final ArrayList<String> posterBanners = null;

	@SerializedName("video_type")
	private String videoType = "";

	@SerializedName("video_image")
	private String videoImage = "";

	@SerializedName("group_id")
	private String groupId = "";

	@SerializedName("original_date")
	private String originalDate = "";

	private int sortIndex = -1;

	/**
	 * Without an annotation Gson maps this from a JSON key named extra, as it does for sortIndex
	 * and season; all three are also written by Java serialization.
	 */
	private String extra = "";

	/**
	 * Null until setSeason is called. equals and hashCode ignore it, so attaching a season never
	 * changes an episode's identity.
	 */
	private SeasonDTO season = null;


	public EpisodeDTO() {
	}

	/**
	 * A null chargeMode, possible via setChargeMode or JSON null, falls through to an empty string
	 * because the literal is the receiver. F and C share one escaped text; P and any other value
	 * give an empty string.
	 */
	public String getChargeText() {
		if ("F".equalsIgnoreCase(chargeMode))
			return "\u514d\u8cbb";
		if ("C".equalsIgnoreCase(chargeMode))
			return "\u514d\u8cbb";
		if ("P".equalsIgnoreCase(chargeMode))
			return "";
		return "";
	}

	public String getContentId() {
		return contentId;
	}

	public String getEpisode() {
		return episode;
	}

	public String getEpisodeName() {
		return episodeName;
	}

	public String getOriginalDate() {
		return originalDate;
	}

	/**
	 * Two episodes match, ignoring case, when content id, episode, group id and video type all
	 * agree. If that fails, it falls back to identity. hashCode is overridden to match.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean isTheSame = false;
		if (obj instanceof EpisodeDTO) {
			EpisodeDTO that = (EpisodeDTO) obj;
			String thatContentId = that.contentId;
			String thatEpisode = that.episode;
			String thatGroupId = that.groupId;
			String thatVideoType = that.videoType;
			// Compares the other episode's values ignoring case; two null values count as equal.
			if (StringUtils.equalsIgnoreCase(thatContentId, this.contentId)
					&& StringUtils.equalsIgnoreCase(thatEpisode, this.episode)
					&& StringUtils.equalsIgnoreCase(thatGroupId, this.groupId)
					&& StringUtils.equalsIgnoreCase(thatVideoType, this.videoType))
				isTheSame = true;
		}
		// The fallback is Object identity, so an instance always equals itself even if the field
		// comparison above said no.
		if (!isTheSame)
			isTheSame = super.equals(obj);
		return isTheSame;
	}

	@Override
	public int hashCode() {
		// With field hashes a, b, c and d the result is ((a*31+b)*31+c)*31+d in int arithmetic, so
		// overflow simply wraps.
		int h = StringUtils.hashIgnoreCase(contentId);
		h = 31 * h + StringUtils.hashIgnoreCase(episode);
		h = 31 * h + StringUtils.hashIgnoreCase(groupId);
		return 31 * h + StringUtils.hashIgnoreCase(videoType);
	}

	public SeasonDTO getSeason() {
		return season;
	}

	public String getSecondaryMark() {
		return secondaryMark;
	}

	public String getExtra() {
		return extra;
	}

	public String getVideoImage() {
		return videoImage;
	}

	public String getVideoType() {
		return videoType;
	}

	/**
	 * False only for video type F in any case. A null video type, reachable via setVideoType or
	 * JSON null, throws NullPointerException here.
	 */
	public boolean isChargeable() {
		return !videoType.equalsIgnoreCase("F");
	}

	public void setChargeMode(String chargeMode) {
		this.chargeMode = chargeMode;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public void setEpisode(String episode) {
		this.episode = episode;
	}

	public void setEpisodeName(String episodeName) {
		this.episodeName = episodeName;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setOriginalDate(String originalDate) {
		this.originalDate = originalDate;
	}

	public void setSeason(SeasonDTO season) {
		this.season = season;
	}

	public void setSecondaryMark(String secondaryMark) {
		this.secondaryMark = secondaryMark;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setVideoImage(String videoImage) {
		this.videoImage = videoImage;
	}

	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}
}
