/*
 * Declares the callbacks a settings screen sends to its handler. Click callbacks pass the label
 * currently shown, change callbacks pass the newly chosen value, and lifecycle callbacks come from
 * LifecycleCallbacks.
 */
package app.settings2;

import app.base.LifecycleCallbacks;

public interface SettingsView extends LifecycleCallbacks {
    void onQualityClicked(String qualityText);

    void onBackPressed();

    void onBrightnessChanged(int brightness);

    void onDecoderChanged(int decoder);

    void onHardAccelerationChanged(boolean isChecked);

    void onRatioClicked(String ratioText);

    void onBasicTestClicked();

    void onQualityChanged(int videoHeight);

    void onRatioChanged(int ratio);

    void onNotificationSettingsClicked();

    void onSkipThemeChanged(boolean enable);

    void onDecoderClicked(String decoderText);

    void onVolumeChanged(int volume);
}
