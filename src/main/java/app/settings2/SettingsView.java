package app.settings2;

import app.base.LifecycleCallbacks;

/**
 * Callbacks the settings screen sends for user actions, each mapped to a stored setting or a
 * navigation step.
 */
public interface SettingsView extends LifecycleCallbacks {
    void onAspectRatioChanged(String str);

    void onBackPressed();

    void onBrightnessChanged(int i);

    void onDecoderChanged(int i);

    void onHardAccelerationChanged(boolean z);

    void onItemSelected(String str);

    void onOpenRequested();

    void onQualityChanged(int i);

    void onRatioChanged(int i);

    void onReset();

    void onSkipThemeChanged(boolean z);

    void onUrlEntered(String str);

    void onVolumeChanged(int i);
}
