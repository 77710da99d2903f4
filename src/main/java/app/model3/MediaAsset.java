/*
 * Describes one media asset from JSON: its id, bitrate, quality and a list of LanguageTrack
 * subtitles.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MediaAsset implements Serializable {

	@SerializedName("asset_id") private String assetId;
	@SerializedName("bitrate") private String bitrate;
	@SerializedName("quality") private String quality;
	@SerializedName("subtitles") private ArrayList<LanguageTrack> subtitles;

	/**
	 * subtitles gets no default, so getSubtitles returns null when the JSON omits it.
	 */
	public MediaAsset() {
		assetId = "";
		bitrate = "";
		quality = "";
	}

	public String getAssetId() {
		return assetId;
	}

	public ArrayList<LanguageTrack> getSubtitles() {
		return subtitles;
	}

}
