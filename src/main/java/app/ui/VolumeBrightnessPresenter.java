/*
 * Keeps the player view's brightness and volume controls in step with the saved settings and the
 * device volume. The constructor reads the starting brightness from SettingManager and the
 * starting volume from VolumeController, then pushes both to the view with the bars hidden. The
 * drag methods show an on-screen effect and a visible bar, while the set methods update quietly.
 * Every positive volume is kept in lastVolume and saved through setNoZeroVolumeValue, so setMuted
 * can restore a level when the device reads zero on unmute. The class is abstract, so subclasses
 * supply whatever else VolumeBrightnessListener inherits.
 */
package app.ui;

import app.livetv.PlayerView;
import com.normedex.lib.utils.Log;
import app.settings2.SettingManager;
import player.control.PlayerStatus;
import player.control.VolumeController;

public abstract class VolumeBrightnessPresenter implements VolumeBrightnessListener {

    private final PlayerView view;
    /**
     * This field is created lazily; every use in this class goes through getVolumeControl, so it
     * is never read directly while still null.
     */
    private VolumeController volumeControl;

    private final String tag = VolumeBrightnessPresenter.class.getSimpleName();

    /**
     * Only setMuted writes this flag. Dragging or setting the volume to 0 leaves it unchanged.
     */
    private boolean muted;

    // last non-zero volume, restored when unmuting
    private int lastVolume = -1;

    public VolumeBrightnessPresenter(PlayerView view) {
        this.view = view;

        // view must be assigned before these two calls, because both write to it. They run inside
        // the constructor, so a subclass's own fields are not yet initialised at this point.
        initVolume();
        initBrightness();
    }

    private VolumeController getVolumeControl() {
        // The first call builds the controller from the view's context, and later calls reuse the
        // same instance.
        if (volumeControl == null) {
            volumeControl = new VolumeController(view.getVuContext());
        }

        return volumeControl;
    }

    private void initBrightness() {
        int brightness = SettingManager.getInstance().getBrightnessValue();
        Log.log(tag, "brightness default = " + brightness);
        view.setBrightness(brightness);
        view.showBrightnessBar(false, brightness);
    }

    private void initVolume() {
        int volume = getVolumeControl().getVolumePercent();
        Log.log(tag, "volume default = " + volume);
        // A starting volume of 0 shows the mute icon and leaves lastVolume at -1, because only
        // positive values are stored below.
        view.setMuteIcon(volume <= 0);

        if (volume > 0) {
            lastVolume = volume;
        }

        view.setVolume(volume);
        view.showVolumeBar(false, volume);
    }

    @Override
    public void dragBrightness(int progress) {
        // Valid values are 0 to 100 inclusive. Anything outside throws before the view or the
        // saved setting changes.
        if (progress < 0
                || progress > 100) {
            throw new IndexOutOfBoundsException("progress must between 0 ~ 100");
        }

        view.setBrightness(progress);

        String brightness = progress + "%";
        view.showEffect(PlayerStatus.STATUS_BRIGHTNESS, "", "", brightness);

        view.showBrightnessBar(true, progress);

        // Saving here means the next initBrightness starts from this value.
        SettingManager.getInstance().setBrightnessValue(progress);
    }

    @Override
    public void setBrightnessProgress(int progress) {
        // This does the same work as dragBrightness, except that no effect overlay is shown and
        // the bar is updated with false rather than true.
        if (progress < 0
            || progress > 100) {
            throw new IndexOutOfBoundsException("progress must between 0 ~ 100");
        }

        view.setBrightness(progress);

        view.showBrightnessBar(false, progress);

        SettingManager.getInstance().setBrightnessValue(progress);
    }

    @Override
    public void setVolumeProgress(int progress) {
        if (progress < 0
                || progress > 100) {
            throw new IndexOutOfBoundsException("progress must between 0 ~ 100");
        }

        // Setting 0 shows the mute icon but keeps lastVolume and the saved non-zero value. For
        // example, a user at 40 who goes to 0 can still be restored to 40.
        if (progress <= 0) {
            view.setMuteIcon(true);
        } else {
            view.setMuteIcon(false);
            lastVolume = progress;

            SettingManager.getInstance().setNoZeroVolumeValue(lastVolume);
        }

        view.setVolume(progress);
        view.showVolumeBar(false, progress);

        // The device volume changes last, after the view and the saved setting.
        getVolumeControl().setVolumePercent(progress);
    }

    @Override
    public void dragVolumeProgress(int progress) {
        if (progress < 0
                || progress > 100) {
            throw new IndexOutOfBoundsException("progress must between 0 ~ 100");
        }

        if (progress <= 0) {
            view.setMuteIcon(true);
            view.showEffect(PlayerStatus.STATUS_MUTE, "", "", "0%");
        } else {
            view.setMuteIcon(false);

            String volume = progress + "%";
            lastVolume = progress;
            view.showEffect(PlayerStatus.STATUS_VOLUME, "", "", volume);

            SettingManager.getInstance().setNoZeroVolumeValue(lastVolume);
        }

        view.setVolume(progress);
        view.showVolumeBar(true, progress);

        getVolumeControl().setVolumePercent(progress);
    }

    @Override
    public void dragVolumeRatio(int progress, int max) {
        // The level is converted to a percent rounded up. For example, progress 7 of max 15 gives
        // 700/15 = 46.67, which becomes 47. With max 0 the float division gives NaN for progress 0
        // (cast to 0) or Infinity otherwise (cast to Integer.MAX_VALUE).
        int percent = (int) Math.ceil((progress * 100F) / max);

        // The mute test uses the raw progress, not the percent. Because of the ceiling, any
        // positive progress shows at least 1%.
        if (progress <= 0) {
            view.setMuteIcon(true);
            view.showEffect(PlayerStatus.STATUS_MUTE, "", "", "0%");
        } else {
            view.setMuteIcon(false);

            String volume = percent + "%";
            lastVolume = percent;
            view.showEffect(PlayerStatus.STATUS_VOLUME, "", "", volume);

            SettingManager.getInstance().setNoZeroVolumeValue(lastVolume);
        }

        // Unlike dragVolumeProgress, neither ratio method calls view.setVolume or
        // VolumeController. Only the icon, the effect, the bar and the saved value change.
        view.showVolumeBar(false, percent);
    }

    @Override
    public void updateVolumeRatio(int progress, int max) {
        // The body is identical to dragVolumeRatio.
        int percent = (int) Math.ceil((progress * 100F) / max);

        if (progress <= 0) {
            view.setMuteIcon(true);
            view.showEffect(PlayerStatus.STATUS_MUTE, "", "", "0%");
        } else {
            view.setMuteIcon(false);

            String volume = percent + "%";
            lastVolume = percent;
            view.showEffect(PlayerStatus.STATUS_VOLUME, "", "", volume);

            SettingManager.getInstance().setNoZeroVolumeValue(lastVolume);
        }

        view.showVolumeBar(false, percent);
    }

    @Override
    public void setMuted(boolean isMuted) {
        this.muted = isMuted;

        if (muted) {
            // Muting changes only the view. VolumeController is not touched, so the device volume
            // is still there to read on unmute.
            view.setVolume(0);
            view.showEffect(PlayerStatus.STATUS_MUTE,
                    "", "", "0%");

            view.showVolumeBar(false, 0, false);

        } else {
            // On unmute the current device volume wins. If it is 0, lastVolume is used instead;
            // for example, with the device at 0 and lastVolume 35, the view shows 35%. If no
            // positive volume was ever seen, lastVolume is -1 and the device value is shown.
            int volume = getVolumeControl().getVolumePercent();

            if (volume > 0) {

                view.setVolume(volume);

                String text = volume + "%";
                view.showEffect(PlayerStatus.STATUS_VOLUME,
                        "", "", text);
                view.showVolumeBar(false, volume, false);

            } else {

                if (lastVolume > 0) {
                    // This restores only the view's volume; the device volume stays at 0.
                    view.setVolume(lastVolume);

                    String text = lastVolume + "%";
                    view.showEffect(PlayerStatus.STATUS_VOLUME,
                            "", "", text);
                    view.showVolumeBar(false, lastVolume, false);

                } else {
                    String text = volume + "%";
                    view.setVolume(volume);

                    // The mute icon stays on here even though muted is now false, because there is
                    // no positive level to show.
                    view.setMuteIcon(true);
                    view.showVolumeBar(false, volume, false);
                    view.showEffect(PlayerStatus.STATUS_VOLUME,
                            "", "", text);
                }

            }

        }
    }

    public boolean isMuted() {
        return muted;
    }
}
