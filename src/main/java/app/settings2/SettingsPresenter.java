/*
 * Connects a settings screen to SettingManager and a volume controller. On construction it fills
 * the view with the stored brightness, volume, acceleration, skip-theme, quality, ratio and
 * decoder values, and each user callback writes the new value back and refreshes the matching
 * label. Quality and decoder are linked: automatic quality is allowed only with a decoder the view
 * reports as native, so changing one can block or reset the other.
 */
package app.settings2;

import player.control.VolumeController;

public class SettingsPresenter implements SettingsView {
    /**
     * Created lazily from the view's context by getVuHelper; initView makes the first call.
     */
    private VolumeController vuHelper;
    private final SettingView view;

    public SettingsPresenter(SettingView view) {
        this.view = view;
        initView();
    }

    private VolumeController getVuHelper() {
        if (this.vuHelper == null) {
            this.vuHelper = new VolumeController(this.view.getVuContext());
        }
        return this.vuHelper;
    }

    /**
     * Runs from the constructor, so the view must already accept values when it is passed in.
     * getHardAcceleration is read before getPlayerDecoder, which converts and removes the old
     * acceleration flag.
     */
    private void initView() {
        this.view.setBrightnessProgress(SettingManager.getInstance().getBrightnessValue());
        this.view.setVolumeProgress(getVuHelper().getVolumePercent());
        this.view.setHardwareChecked(SettingManager.getInstance().getHardAcceleration());
        this.view.setSkipThemeChecked(SettingManager.getInstance().isSkipTheme());
        int videoQuality = SettingManager.getInstance().getVideoQuality();
        this.view.setQualityText(VideoQuality.labelOfHeight(videoQuality));
        int playerRatio = SettingManager.getInstance().getPlayerRatio();
        this.view.setRatioText(this.view.getRatioName(playerRatio));
        int playerDecoder = SettingManager.getInstance().getPlayerDecoder();
        this.view.setDecoderText(this.view.getDecoderName(playerDecoder));
    }

    @Override
    public void onQualityChanged(int videoHeight) {
        // Choosing auto with a non-native decoder shows a toast naming the decoder and returns
        // before anything is saved.
        if (videoHeight == VideoQuality.QUALITY_AUTO.getHeight()) {
            int decoderId = SettingManager.getInstance().getPlayerDecoder();
            if (!this.view.isNativePlayer(decoderId)) {
                this.view.showToast(this.view.getDecoderName(decoderId) + " 不支援 自動畫質 功能");
                return;
            }
        }
        SettingManager.getInstance().setVideoQuality(videoHeight);
        this.view.setQualityText(VideoQuality.labelOfHeight(videoHeight));
        // Warns only for fixed heights of 720 or more while isQualityHighWarn holds: 1080 warns,
        // 480 does not.
        if (videoHeight != VideoQuality.QUALITY_AUTO.getHeight() && videoHeight >= 720 && SettingManager.getInstance().isQualityHighWarn()) {
            this.view.showWarningDialog();
        }
    }

    @Override
    public void onDecoderChanged(int decoder) {
        // If quality is auto and the new decoder is not native, quality is reset to 480p first;
        // the decoder is saved either way.
        if (SettingManager.getInstance().getVideoQuality() == VideoQuality.QUALITY_AUTO.getHeight() && !this.view.isNativePlayer(decoder)) {
            this.view.showToast(this.view.getDecoderName(decoder) + " 不支援 自動畫質 功能，將為您切回 " + VideoQuality.QUALITY_480P.getLabel());
            this.view.setQualityText(VideoQuality.QUALITY_480P.getLabel());
            SettingManager.getInstance().setVideoQuality(VideoQuality.QUALITY_480P.getHeight());
        }
        // setPlayerDecoder stores only ids 1, 2 and 4; the label below is set from the given id in
        // every case.
        SettingManager.getInstance().setPlayerDecoder(decoder);
        this.view.setDecoderText(this.view.getDecoderName(decoder));
    }

    @Override
    public void onRatioChanged(int ratio) {
        SettingManager.getInstance().setPlayerRatio(ratio);
        this.view.setRatioText(this.view.getRatioName(ratio));
    }

    @Override
    public void onDecoderClicked(String decoderText) {
        this.view.showDecoderPicker(decoderText);
    }

    @Override
    public void onNotificationSettingsClicked() {
        this.view.openNotificationSettings();
    }

    @Override
    public void onBasicTestClicked() {
        this.view.openBasicTest();
    }

    @Override
    public void onRatioClicked(String ratioText) {
        this.view.showRatioPicker(ratioText);
    }

    @Override
    public void onHardAccelerationChanged(boolean isChecked) {
        // Writes the old flag, which the next getPlayerDecoder call turns into decoder 1 or 2 and
        // removes.
        SettingManager.getInstance().setHardAccelerationValue(isChecked);
    }

    @Override
    public void onQualityClicked(String qualityText) {
        this.view.showQualityPicker(VideoQuality.indexOfLabel(qualityText));
    }

    @Override
    public void onSkipThemeChanged(boolean enable) {
        SettingManager.getInstance().setSkipTheme(enable);
    }

    @Override
    public void onVolumeChanged(int seek) {
        getVuHelper().setVolumePercent(seek);
    }

    @Override
    public void onBrightnessChanged(int seek) {
        // The seek value goes straight to setBrightnessValue, which throws outside 0 to 100 once
        // prefs is loaded and stores 0 as 1.
        SettingManager.getInstance().setBrightnessValue(seek);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void clear2() {
    }

    @Override
    public void onBackPressed() {
        this.view.closePage();
    }
}
