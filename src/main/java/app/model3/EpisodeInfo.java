/*
 * Models one episode read from JSON by Gson. It also holds extraDetail and note, which have
 * setters and no SerializedName key. equals and hashCode treat two episodes as the same when
 * contentId, episode, groupId and videoType match ignoring case, so that tuple can key hash sets
 * and maps. Setters can change these fields, including to null.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import text.validation.StringUtils;

public class EpisodeInfo implements Serializable {

	@SerializedName("content_id") private String contentId;
	@SerializedName("episode") private String episode;
	@SerializedName("episode_name") private String episodeName;
	@SerializedName("video_type") private String videoType;
	@SerializedName("group_id") private String groupId;
	@SerializedName("original_date") private String originalDate;
	@SerializedName("charge_mode") private String chargeMode;
	@SerializedName("video_image") private String videoImage;
	@SerializedName("secondary_mark") private String secondaryMark;
	@SerializedName("poster_banners") private final ArrayList<String> posterBanners;
	@SerializedName("copyright") private ArrayList<String> copyright;

	private int position;
	private Season2 extraDetail;
	private String note;

	public EpisodeInfo() {
		posterBanners = null;
		copyright = null;
		contentId = "";
		episode = "";
		episodeName = "";
		videoType = "";
		groupId = "";
		originalDate = "";
		chargeMode = "";
		videoImage = "";
		secondaryMark = "";
		position = -1;
		extraDetail = null;
		note = "";
	}

	public String getChargeLabel() {
		// Compares chargeMode ignoring case. F and C both return the same fixed label, while P,
		// null and any other value return "". Example: "c" gives the label, and "p" gives "".
		if ("F".equalsIgnoreCase(chargeMode)) {
			return "免費";
		} else if ("C".equalsIgnoreCase(chargeMode)) {
			return "免費";
		} else if ("P".equalsIgnoreCase(chargeMode)) {
			return "";
		}
		return "";
	}

	/**
	 * hashCode is consistent with this case-insensitive equality.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof EpisodeInfo)) {
			// For null or another type, Object's identity check runs and returns false.
			return super.equals(o);
		} else {
			EpisodeInfo m = (EpisodeInfo) o;
			final String contentIdExt = m.contentId;
			final String episodeExt = m.episode;
			final String groupIdExt = m.groupId;
			final String videoTypeExt = m.videoType;
			// Setters can store null; two null fields count as equal.
			if (StringUtils.equalsIgnoreCase(contentIdExt, contentId) && StringUtils.equalsIgnoreCase(episodeExt, episode)
				&& StringUtils.equalsIgnoreCase(groupIdExt, groupId) && StringUtils.equalsIgnoreCase(videoTypeExt, videoType)) {
				return true;
			}
		}
		// Reached only when a key field differs, so the objects are distinct and identity returns
		// false as well.
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		// Folds the four equality fields with the multiplier 31, in the order equals checks them.
		// Changing any of them through a setter changes the hash, so do it only while the object
		// is outside hash-based collections.
		int h = StringUtils.hashIgnoreCase(contentId);
		h = 31 * h + StringUtils.hashIgnoreCase(episode);
		h = 31 * h + StringUtils.hashIgnoreCase(groupId);
		return 31 * h + StringUtils.hashIgnoreCase(videoType);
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

	public Season2 getExtraDetail() {
		return extraDetail;
	}

	public String getSecondaryMark() {
		return secondaryMark;
	}

	public String getNote() {
		return note;
	}

	public String getVideoImage() {
		return videoImage;
	}

	public String getVideoType() {
		return videoType;
	}

	public boolean isChargeable() {
		// Decided from videoType alone, ignoring case: only F is not chargeable. The default ""
		// counts as chargeable, and a null stored by setVideoType throws NullPointerException.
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

	public void setExtraDetail(Season2 extraDetail) {
		this.extraDetail = extraDetail;
	}

	public void setSecondaryMark(String secondaryMark) {
		this.secondaryMark = secondaryMark;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setVideoImage(String videoImage) {
		this.videoImage = videoImage;
	}

	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}

}
