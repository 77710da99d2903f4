/*
 * Each factory method fills a map of ns_st_* custom labels and passes it, with a fixed media type,
 * to the comScore metadata builder. Text fields go through orNull, so a missing or empty value is
 * sent as the "*null" marker.
 */
package analytics;

import com.comscore.streaming.AdvertisementMetadata;
import com.comscore.streaming.ContentMetadata;

import java.util.HashMap;
import java.util.Map;

import app.model3.ProgramDetail;

/**
 * Builds the comScore streaming-tag metadata of the old player: an ad, a live channel or a VOD
 * program, with the ns_st_* labels; empty values are sent as "*null".
 */
public class ComScoreMetadataFactory {
    private static final int MEDIA_TYPE_AD = 1;
    private static final int MEDIA_TYPE_LIVE = 2;
    private static final int MEDIA_TYPE_VOD = 3;

    /**
     * For example, null and "" both give "*null", while "News" is returned unchanged.
     */
    private static String orNull(String value) {
        return value == null || value.isEmpty() ? "*null" : value;
    }

    /**
     * The duration goes under ns_st_cl and contentLength under ns_st_ad, both as decimal strings.
     */
    public static AdvertisementMetadata createAdMetadata(long duration, int contentLength) {
        Map<String, String> labels = new HashMap<>();
        labels.put("ns_st_cl", String.valueOf(duration));
        labels.put("ns_st_ad", String.valueOf(contentLength));
        return new AdvertisementMetadata.Builder().mediaType(MEDIA_TYPE_AD).customLabels(labels).build();
    }

    public static ContentMetadata createChannelMetadata(String station, String publisher, String program,
                                                        String contentId, String genre, String channelName) {
        Map<String, String> labels = new HashMap<>();
        labels.put("ns_st_st", orNull(station));
        labels.put("ns_st_pu", orNull(publisher));
        labels.put("ns_st_pr", orNull(program));
        labels.put("ns_st_ci", orNull(contentId));
        labels.put("ns_st_ge", orNull(genre));
        labels.put("c6", orNull(channelName));
        // A live channel is always labelled with a content length of "0".
        labels.put("ns_st_cl", "0");
        return new ContentMetadata.Builder().mediaType(MEDIA_TYPE_LIVE).customLabels(labels).build();
    }

    public static ContentMetadata createVodMetadata(ProgramDetail program, long duration) {
        Map<String, String> labels = new HashMap<>();
        // With a null program only ns_st_cl is set, so the title, episode, season and content id
        // labels are absent rather than "*null".
        if (program != null) {
            labels.put("ns_st_pr", orNull(program.getTitle()));
            labels.put("ns_st_ep", orNull(program.getEpisodeName()));
            labels.put("ns_st_sn", orNull(program.getSeason()));
            labels.put("ns_st_en", orNull(program.getEpisode()));
            labels.put("ns_st_ci", orNull(program.getContentId()));
        }
        labels.put("ns_st_cl", String.valueOf(duration));
        return new ContentMetadata.Builder().mediaType(MEDIA_TYPE_VOD).customLabels(labels).build();
    }
}
