// Stand-in for ijkplayer's IjkMediaFormat: the "-ui" keys, answered from android.media.MediaFormat.
package tv.danmaku.ijk.media.player.misc;

import android.media.MediaFormat;

public class IjkMediaFormat implements IMediaFormat {
    public static final String KEY_IJK_CODEC_LONG_NAME_UI = "ijk-codec-long-name-ui";
    public static final String KEY_IJK_BIT_RATE_UI = "ijk-bit-rate-ui";
    public static final String KEY_IJK_PROFILE_LEVEL_UI = "ijk-profile-level-ui";
    public static final String KEY_IJK_PIXEL_FORMAT_UI = "ijk-pixel-format-ui";
    public static final String KEY_IJK_RESOLUTION_UI = "ijk-resolution-ui";
    public static final String KEY_IJK_FRAME_RATE_UI = "ijk-frame-rate-ui";
    public static final String KEY_IJK_SAMPLE_RATE_UI = "ijk-sample-rate-ui";
    public static final String KEY_IJK_CHANNEL_UI = "ijk-channel-ui";

    private final MediaFormat format;

    public IjkMediaFormat(MediaFormat format) {
        this.format = format;
    }

    @Override
    public String getString(String name) {
        // A missing format gives "N/A" in this stub, where ijkplayer's IjkMediaFormat returns
        // null.
        if (format == null) {
            return "N/A";
        }
        switch (name) {
            case KEY_IJK_CODEC_LONG_NAME_UI:
                return value(MediaFormat.KEY_MIME);
            case KEY_IJK_BIT_RATE_UI:
                return value(MediaFormat.KEY_BIT_RATE);
            case KEY_IJK_PROFILE_LEVEL_UI:
                return value(MediaFormat.KEY_PROFILE) + " " + value(MediaFormat.KEY_LEVEL);
            case KEY_IJK_PIXEL_FORMAT_UI:
                return value(MediaFormat.KEY_COLOR_FORMAT);
            case KEY_IJK_RESOLUTION_UI:
                return value(MediaFormat.KEY_WIDTH) + " x " + value(MediaFormat.KEY_HEIGHT);
            case KEY_IJK_FRAME_RATE_UI:
                return value(MediaFormat.KEY_FRAME_RATE);
            case KEY_IJK_SAMPLE_RATE_UI:
                return value(MediaFormat.KEY_SAMPLE_RATE) + " Hz";
            case KEY_IJK_CHANNEL_UI:
                return value(MediaFormat.KEY_CHANNEL_COUNT);
            default:
                return value(name);
        }
    }

    private String value(String key) {
        if (!format.containsKey(key)) {
            return "N/A";
        }
        try {
            return String.valueOf(format.getInteger(key));
        } catch (RuntimeException notInt) {
            return String.valueOf(format.getString(key));
        }
    }
}
