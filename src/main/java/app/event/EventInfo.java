package app.event;

import com.google.gson.annotations.SerializedName;

/**
 * The event button of a VOD or channel page: its image, the link it opens, and the time window
 * (epoch seconds) in which it shows.
 */
public class EventInfo {
    /**
     * Gson reads the keys from these annotations, so the Java field names can change without
     * touching the JSON.
     */
    @SerializedName("campaign_id")
    private String campaignId;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("uri")
    private String uri;

    /**
     * Epoch seconds; a time missing from the JSON stays 0, the long default.
     */
    @SerializedName("start_time")
    private long startTime;

    @SerializedName("end_time")
    private long endTime;

    public String getCampaignId() {
        return campaignId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUri() {
        return uri;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
