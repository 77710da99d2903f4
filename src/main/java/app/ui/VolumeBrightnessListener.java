/*
 * Brightness and volume setters and drag handlers, plus a mute switch. Extending
 * LifecycleCallbacks adds those methods to every implementer.
 */
package app.ui;

import app.base.LifecycleCallbacks;

public interface VolumeBrightnessListener extends LifecycleCallbacks {

    void dragBrightness(int brightness);

    void setBrightnessProgress(int brightness);

    void setVolumeProgress(int volume);

    void dragVolumeProgress(int volume);

    void dragVolumeRatio(int progress, int max);

    void updateVolumeRatio(int progress, int max);

    void setMuted(boolean isMuted);
}
