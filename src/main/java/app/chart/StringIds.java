/*
 * Collects player string resource ids under the names that the media-info and toast code uses.
 * Several of these names are aliases of the same resource.
 */
package app.chart;

import com.normedex.mobile.gp.litv.R;

/**
 * The player's media-info and toast texts.
 */
public final class StringIds {
    public static final int durationLabel = R.string.Duration;
    /**
     * trackIndexFormat and streamIndex both point to R.string.Track, so editing that resource
     * changes both texts.
     */
    public static final int trackIndexFormat = R.string.Track;
    public static final int streamIndex = R.string.Track;
    /**
     * selectedVideoSuffix and videoStreamMark share one resource, as do selectedAudioSuffix and
     * audioStreamMark.
     */
    public static final int selectedVideoSuffix = R.string.selected_video_track;
    public static final int selectedAudioSuffix = R.string.selected_audio_track;
    public static final int videoStreamMark = R.string.selected_video_track;
    public static final int audioStreamMark = R.string.selected_audio_track;
    /**
     * typeLabel and trackTypeLabel are the same id.
     */
    public static final int typeLabel = R.string.type;
    public static final int trackTypeLabel = R.string.type;
    public static final int languageLabel = R.string.language;
    public static final int codecLabel = R.string.codec;
    public static final int profileLevelLabel = R.string.profile_level;
    public static final int pixelFormatLabel = R.string.pixel_format;
    public static final int resolutionLabel = R.string.resolution;
    public static final int frameRateLabel = R.string.frame_rate;
    public static final int bitRateLabel = R.string.bit_rate;
    public static final int sampleRateLabel = R.string.sample_rate;
    public static final int channelsLabel = R.string.channels;
    /**
     * Both spellings of the speed toast resolve to R.string.toast_speed.
     */
    public static final int speed_not_supported = R.string.toast_speed;
    public static final int speedNotSupported = R.string.toast_speed;
    public static final int trackTypeVideo = R.string.track_type_video;
    public static final int trackTypeAudio = R.string.track_type_audio;
    public static final int trackTypeTimedText = R.string.track_type_timedtext;
    public static final int trackTypeSubtitle = R.string.track_type_subtitle;
    public static final int trackTypeMetadata = R.string.track_type_metadata;
    public static final int trackTypeUnknown = R.string.track_type_unknown;

    /**
     * The constructor is private, so the class holds constants only and is never instantiated.
     */
    private StringIds() {
    }
}
