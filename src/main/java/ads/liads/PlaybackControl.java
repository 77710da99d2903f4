/*
 * Declares playback controls: play state, start, stop, seeking in milliseconds, and a callback for
 * position updates and a typed result.
 */
package ads.liads;

public interface PlaybackControl {
    void setPlaying(boolean isPlaying);
    
    void start();
    
    void stop();
    
    void seekTo(long positionMs);
    
    interface ProgressCallback<T> {
        void onProgress(long positionInMs);

        void onResult(int errorCode, T info);
    }
}
