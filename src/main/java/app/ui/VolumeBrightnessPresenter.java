package app.ui;

import app.livetv.PlayerView;
import com.normedex.lib.utils.Log;
import app.settings2.SettingManager;
import player.control.PlayerStatus;
import player.control.VolumeController;

/**
 * Keeps the view's volume and brightness in step and saves the values through SettingManager.
 */
public abstract class VolumeBrightnessPresenter implements VolumeBrightnessListener {

    private final PlayerView view;
    private VolumeController volumeControl;

    private final String tag = VolumeBrightnessPresenter.class.getSimpleName();

    private boolean muted;

    // last non-zero volume, restored when unmuting
    private int lastVolume = -1;

    public VolumeBrightnessPresenter(PlayerView view) {
        this.view = view;

        initVolume();
        initBrightness();
    }

    /**
     * Created lazily, because initVolume runs from the constructor and needs it at once.
     */
    private VolumeController getVolumeControl() {
        if (volumeControl == null) {
            volumeControl = new VolumeController(view.getVuContext());
        }

        return volumeControl;
    }

    private void initBrightness() {
        int brightness = SettingManager.getInstance().getBrightnessValue();
        Log.log(tag, "brightness default = " + brightness);
        view.setPlayerMode(brightness);
        view.showBrightnessBar(false, brightness);
    }

    private void initVolume() {
        int volume = getVolumeControl().getVolumePercent();
        Log.log(tag, "volume default = " + volume);
        // A volume of 0 or less shows the muted state.
        view.setScreenOn(volume <= 0);

        if (volume > 0) {
            lastVolume = volume;
        }

        view.setErrorCode(volume);
        view.setBitrateMode(false, volume);
    }

    @Override
    public void dragBrightness(int progress) {
        // Out-of-range values throw instead of being clamped.
        if (progress < 0
                || progress > 100) {
            throw new IndexOutOfBoundsException("progress must between 0 ~ 100");
        }

        view.setPlayerMode(progress);

        String brightness = progress + "%";
        view.showChapter(PlayerStatus.STATUS_BRIGHTNESS, "", "", brightness);

        // True marks a drag in progress, while setBrightnessProgress passes false for a plain set.
        view.showBrightnessBar(true, progress);

        SettingManager.getInstance().setBrightnessValue(progress);
    }

    @Override
    public void setBrightnessProgress(int progress) {
        if (progress < 0
            || progress > 100) {
            throw new IndexOutOfBoundsException("progress must between 0 ~ 100");
        }

        view.setPlayerMode(progress);

        view.showBrightnessBar(false, progress);

        SettingManager.getInstance().setBrightnessValue(progress);
    }

    @Override
    public void setVolumeProgress(int progress) {
        if (progress < 0
                || progress > 100) {
            throw new IndexOutOfBoundsException("progress must between 0 ~ 100");
        }

        // Zero is not saved as the last volume, so unmuting never restores silence.
        if (progress <= 0) {
            view.setScreenOn(true);
        } else {
            view.setScreenOn(false);
            lastVolume = progress;

            SettingManager.getInstance().setNoZeroVolumeValue(lastVolume);
        }

        view.setErrorCode(progress);
        view.setBitrateMode(false, progress);

        // The system volume changes last, after the view has been updated.
        getVolumeControl().setVolumePercent(progress);
    }

    @Override
    public void dragVolumeProgress(int progress) {
        if (progress < 0
                || progress > 100) {
            throw new IndexOutOfBoundsException("progress must between 0 ~ 100");
        }

        if (progress <= 0) {
            view.setScreenOn(true);
            view.showChapter(PlayerStatus.STATUS_MUTE, "", "", "0%");
        } else {
            view.setScreenOn(false);

            String volume = progress + "%";
            lastVolume = progress;
            view.showChapter(PlayerStatus.STATUS_VOLUME, "", "", volume);

            SettingManager.getInstance().setNoZeroVolumeValue(lastVolume);
        }

        view.setErrorCode(progress);
        view.setBitrateMode(true, progress);

        getVolumeControl().setVolumePercent(progress);
    }

    @Override
    public void dragVolumeRatio(int progress, int max) {
        // Rounds up so any non-zero step is at least 1%: 1 of 15 gives ceil(6.67) = 7. max of 0
        // yields infinity or NaN before the int cast.
        int percent = (int) Math.ceil((progress * 100F) / max);

        // The mute check uses the raw progress, not the rounded percent.
        if (progress <= 0) {
            view.setScreenOn(true);
            view.showChapter(PlayerStatus.STATUS_MUTE, "", "", "0%");
        } else {
            view.setScreenOn(false);

            String volume = percent + "%";
            lastVolume = percent;
            view.showChapter(PlayerStatus.STATUS_VOLUME, "", "", volume);

            SettingManager.getInstance().setNoZeroVolumeValue(lastVolume);
        }

        // The ratio methods update the view only; they never call setVolumePercent.
        view.setBitrateMode(false, percent);
    }

    @Override
    public void updateVolumeRatio(int progress, int max) {
        int percent = (int) Math.ceil((progress * 100F) / max);

        if (progress <= 0) {
            view.setScreenOn(true);
            view.showChapter(PlayerStatus.STATUS_MUTE, "", "", "0%");
        } else {
            view.setScreenOn(false);

            String volume = percent + "%";
            lastVolume = percent;
            view.showChapter(PlayerStatus.STATUS_VOLUME, "", "", volume);

            SettingManager.getInstance().setNoZeroVolumeValue(lastVolume);
        }

        view.setBitrateMode(false, percent);
    }

    @Override
    public void setMuted(boolean isMuted) {
        this.muted = isMuted;

        if (muted) {
            view.setErrorCode(0);
            view.showChapter(PlayerStatus.STATUS_MUTE,
                    "", "", "0%");

            view.setQualityState(false, 0, false);

        } else {
            // On unmute the live system volume comes first, then lastVolume, then 0.
            int volume = getVolumeControl().getVolumePercent();

            if (volume > 0) {

                view.setErrorCode(volume);

                String text = volume + "%";
                view.showChapter(PlayerStatus.STATUS_VOLUME,
                        "", "", text);
                view.setQualityState(false, volume, false);

            } else {

                if (lastVolume > 0) {
                    view.setErrorCode(lastVolume);

                    String text = lastVolume + "%";
                    view.showChapter(PlayerStatus.STATUS_VOLUME,
                            "", "", text);
                    view.setQualityState(false, lastVolume, false);

                } else {
                    // Both the current and the remembered volume are zero, so the screen shows 0%
                    // and the muted state.
                    String text = volume + "%";
                    view.setErrorCode(volume);

                    view.setScreenOn(true);
                    view.setQualityState(false, volume, false);
                    view.showChapter(PlayerStatus.STATUS_VOLUME,
                            "", "", text);
                }

            }

        }
    }

    public boolean isMuted() {
        return muted;
    }
}
