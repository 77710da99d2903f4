/*
 * Contract between the settings presenter and its screen. The presenter pushes values and labels
 * through the setters, opens pickers, dialogs and system screens through the show and open
 * methods, and uses the name methods to turn decoder and ratio codes into display text.
 */
package app.settings2;

import android.content.Context;

import app.base.ListEventListener;

public interface SettingView extends ListEventListener {

    void openBasicTest();

    Context getVuContext();

    void setSkipThemeChecked(boolean checked);

    void setHardwareChecked(boolean checked);

    void setBrightnessProgress(int progress);

    void setVolumeProgress(int progress);

    void openNotificationSettings();

    void showToast(String info);

    void showWarningDialog();

    void setQualityText(String text);

    void setRatioText(String text);

    void showQualityPicker(int quality);

    void showRatioPicker(String type);

    void closePage();

    String getDecoderName(int decoder);

    String getRatioName(int ratio);

    boolean isNativePlayer(int decoder);

    void showDecoderPicker(String name);

    void setDecoderText(String text);
}
