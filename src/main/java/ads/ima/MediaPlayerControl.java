/*
 * Host player operations that the ad controller drives and polls.
 */
package ads.ima;

public interface MediaPlayerControl {
    void pause();

    void stop();

    void start();

    Long getCurrentPosition();

    Long getDuration();

    long getVolume();
}
