/*
 * Reads and sets the media (STREAM_MUSIC) volume through AudioManager, either in raw steps or as a
 * 0-100 percent. The stream's maximum step is read once at construction and used for conversions
 * in both directions.
 */
package player.control;

import android.content.Context;
import android.media.AudioManager;

import com.normedex.lib.utils.Log;

public class VolumeController {

    private static final String logTag = "a";

    private final int streamType;
    private final AudioManager audioManager;
    private final int maxVolume;

    public VolumeController(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        streamType = AudioManager.STREAM_MUSIC;
        maxVolume = audioManager.getStreamMaxVolume(streamType);
    }

    private int toVolume(int volumePercent) {
        float percentage = (volumePercent / 100.0f);
        // Rounds up: with a maximum of 15, 50% gives ceil(7.5) = 8.
        int volume = (int) Math.ceil(maxVolume * percentage);
        Log.debug(logTag, " audio volume value = " + volume);
        return volume;
    }

    public int getVolumePercent() {
        int volumeValue = audioManager.getStreamVolume(streamType);
        // Rounds to the nearest value, so 8 of 15 reads back as 53%, not 50%; the result is then
        // clamped to 0-100.
        int round = Math.round(100.0f * volumeValue / maxVolume);
        Log.debug(logTag, " audio volume value = " + volumeValue + " percent = " + round + "%");
        if (round < 0) {
            round = 0;
        } else if (round > 100) {
            round = 100;
        }
        return round;
    }

    public void volumeDown() {
        // ADJUST_LOWER and ADJUST_RAISE move the stream by one system step, not by a percent.
        audioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_LOWER, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    public void volumeUp() {
        audioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_RAISE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    public int getVolume() {
        return audioManager.getStreamVolume(streamType);
    }

    public int getMaxVolume() {
        return maxVolume;
    }

    public void setVolumePercent(int value) {
        // Out-of-range percents are ignored and leave the volume unchanged.
        if (value < 0 || value > 100) return;

        audioManager.setStreamVolume(streamType, toVolume(value), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }
    
}
