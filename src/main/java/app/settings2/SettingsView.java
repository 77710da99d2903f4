package app.settings2;

import app.base.LifecycleCallbacks;

/**
 * Callbacks the settings screen sends for user actions, each mapped to a stored setting or a
 * navigation step.
 */
public interface SettingsView extends LifecycleCallbacks {
    void onAspectRatioChanged(String qualityText);

    void onBackPressed();

    void onBrightnessChanged(int brightness);

    void onDecoderChanged(int decoder);

    void onHardAccelerationChanged(boolean isChecked);

    void onItemSelected(String ratioText);

    void onOpenRequested();

    void onQualityChanged(int videoHeight);

    void onRatioChanged(int ratio);

    void onReset();

    void onSkipThemeChanged(boolean enable);

    void onUrlEntered(String decoderText);

    void onVolumeChanged(int volume);
}
