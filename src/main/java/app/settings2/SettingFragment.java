/*
 * Settings screen fragment that inflates the settings layout, wires each row, seek bar and
 * checkbox to a presenter, and implements SettingView so the presenter can push values back and
 * ask for pickers, dialogs and system screens. User input flows from the listeners to the
 * presenter, and the presenter answers through the setters and show methods here. Decoder and
 * ratio values travel as integer codes and are shown as localized labels. The code-to-label and
 * label-to-code methods must stay in step, since the pickers recover the current code from the
 * displayed text. The presenter exists only after onActivityCreated, so every callback checks it
 * for null.
 */
package app.settings2;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.base.BrowserFragment;
import app.dialog2.DecoderDialog;
import app.dialog2.DefaultDialog;
import app.dialog2.RatioDialog;
import app.dialog2.VideoQualityDialog;

import analytics.GoogleTracker;

import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.basictest.BasicTestActivity;

public class SettingFragment extends BrowserFragment implements SettingView {

    /**
     * Used as the fragment-manager tag for each dialog this fragment shows.
     */
    private final String tag = SettingFragment.class.getSimpleName();
    /**
     * Created in onActivityCreated, which runs after onCreateView, so it is still null while the
     * views are first wired; each listener returns early or skips its call in that case.
     */
    private SettingsView presenter;

    private LinearLayout notificationLayout;
    private SeekBar volumeBar;
    private SeekBar brightnessBar;
    private LinearLayout qualityLayout;
    private LinearLayout ratioLayout;

    private FrameLayout nativePlayerLayout;
    private LinearLayout decoderLayout;
    private TextView decoderText;

    private LinearLayout autoTestLayout;

    private TextView qualityText;
    private TextView ratioText;

    private CheckBox hardwareCheckBox;
    private CheckBox skipThemeCheckBox;


    /**
     * Shared by the volume and brightness bars and told apart by view id. onProgressChanged
     * ignores fromUser, so it also forwards changes made through setVolumeProgress or
     * setBrightnessProgress. The analytics event is sent only once, when a drag ends.
     */
    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (presenter == null) return;
            switch (seekBar.getId()) {
                case R.id.setting_volume_bar:
                    presenter.onVolumeChanged(progress);
                    break;
                case R.id.setting_brightness_bar:
                    presenter.onBrightnessChanged(progress);
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (presenter == null) return;
            switch (seekBar.getId()) {
                case R.id.setting_volume_bar:
                    GoogleTracker.getInstance().sendUxEvent("seek", "setting/volume");
                    break;
                case R.id.setting_brightness_bar:
                    GoogleTracker.getInstance().sendUxEvent("seek", "setting/brightness");
                    break;
            }
        }
    };

    /**
     * Shared by both checkboxes. A setChecked call from setHardwareChecked or setSkipThemeChecked
     * also reaches this listener when the state actually changes, so a value pushed by the
     * presenter is reported back to it and, for hardware, also sends an analytics event.
     */
    private final CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (presenter == null) return;
            switch (buttonView.getId()) {
                case R.id.checkbox_hardware_acceleration:
                    GoogleTracker.getInstance().sendUxEvent(isChecked ? "hardware" : "software", "setting/codec");
                    presenter.onHardAccelerationChanged(isChecked);
                    break;
                case R.id.checkbox_skip_theme:
                    presenter.onSkipThemeChanged(isChecked);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Guarded so an existing presenter is reused rather than replaced.
        if (presenter == null)
            presenter = new SettingsPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // The cast below requires the host activity to be an AppCompatActivity; any other host
        // throws ClassCastException here.
        Toolbar toolbar = view.findViewById(R.id.setting_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // The toolbar's back arrow defers to the presenter rather than closing the page directly.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onBackPressed();
                }
            }
        });
        notificationLayout = view.findViewById(R.id.setting_system_settings);
        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleTracker.getInstance().sendUxEvent("click", "setting/notification");
                if (presenter != null) {
                    presenter.onNotificationSettingsClicked();
                }
            }
        });

        qualityLayout = view.findViewById(R.id.setting_quality);
        qualityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleTracker.getInstance().sendUxEvent("click", "setting/quality");
                if (presenter != null) {
                    // The current label, not a code, is handed on, so this text must already hold
                    // a value set through setQualityText.
                    presenter.onQualityClicked(qualityText.getText().toString());
                }
            }
        });

        ratioLayout = view.findViewById(R.id.setting_player_ratio);
        ratioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleTracker.getInstance().sendUxEvent("click", "setting/ratio");
                if (presenter != null) {
                    presenter.onRatioClicked(ratioText.getText().toString());
                }
            }
        });

        autoTestLayout = view.findViewById(R.id.setting_system_autotest);
        autoTestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onBasicTestClicked();
                }
            }
        });

        // Progress later set by the presenter lands on these bars and passes through
        // seekBarListener.
        volumeBar = view.findViewById(R.id.setting_volume_bar);
        brightnessBar = view.findViewById(R.id.setting_brightness_bar);
        volumeBar.setOnSeekBarChangeListener(seekBarListener);
        brightnessBar.setOnSeekBarChangeListener(seekBarListener);

        hardwareCheckBox = view.findViewById(R.id.checkbox_hardware_acceleration);
        hardwareCheckBox.setOnCheckedChangeListener(checkedListener);

        skipThemeCheckBox = view.findViewById(R.id.checkbox_skip_theme);
        skipThemeCheckBox.setOnCheckedChangeListener(checkedListener);

        qualityText = view.findViewById(R.id.tv_quality);
        ratioText = view.findViewById(R.id.tv_player_ratio);

        // Player decoder
        nativePlayerLayout = view.findViewById(R.id.setting_enable_native_player_fl);
        decoderLayout = view.findViewById(R.id.setting_decoder);
        decoderText = view.findViewById(R.id.tv_decoder);
        decoderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleTracker.getInstance().sendUxEvent("click", "setting/decoder");
                if (presenter != null) {
                    presenter.onDecoderClicked(decoderText.getText().toString());
                }
            }
        });
        // The native player row stays hidden and the decoder row is shown, so the decoder is
        // chosen only through the decoder picker.
        nativePlayerLayout.setVisibility(View.GONE);
        decoderLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadEnd() {
    }

    @Override
    public void setQualityText(String text) {
        qualityText.setText(text);
    }

    @Override
    public void setDecoderText(String text) {
        decoderText.setText(text);
    }

    @Override
    public void setRatioText(String text) {
        ratioText.setText(text);
    }

    @Override
    public void closePage() {
        // Ends the whole host activity, not just this fragment; getActivity() is null once the
        // fragment is detached.
        getActivity().finish();
    }

    @Override
    public boolean isNativePlayer(int decoder) {
        // Code 4 is the decoder that getDecoderName labels with the exo string.
        return 4 == decoder;
    }

    @Override
    public void showQualityPicker(int type) {
        // The auto option is offered only when the saved decoder is code 4; for codes 1 or 2 it is
        // left out.
        boolean includeAuto = isNativePlayer(SettingManager.getInstance().getPlayerDecoder());
        VideoQualityDialog dialog = VideoQualityDialog.newInstance(type);
        dialog.setIncludeAuto(includeAuto)
                .setListener(new VideoQualityDialog.OnQualitySelectedListener() {
                    @Override
                    public void onSelected(int quality) {
                        if (presenter != null) {
                            presenter.onQualityChanged(quality);
                        }
                    }
                })
                .show(getFragmentManager(), tag);
    }

    @Override
    public String getDecoderName(int decoder) {
        // Codes map 1 to hardware, 2 to ijk and 4 to exo. Any other code, such as 3, falls through
        // to a fixed fallback label that getDecoderType does not match.
        switch (decoder) {
            case 2:
                return getResources().getString(R.string.player_decoder_setting_ijk);
            case 1:
                return getResources().getString(R.string.player_decoder_setting_hardware);
            case 4:
                return getResources().getString(R.string.player_decoder_setting_exo);
        }
        return "播放器";
    }

    @Override
    public String getRatioName(int ratio) {
        // Only codes 0, 1 and 3 have labels; any other code gives an empty string, which
        // getRatioType turns into -1.
        switch(ratio) {
            case 0:
                return getResources().getString(R.string.player_ratio_setting_aspect_fit_parent);
            case 1:
                return getResources().getString(R.string.player_ratio_setting_aspect_fill_parent);
            case 3:
                return getResources().getString(R.string.player_ratio_setting_match_parent);
        }
        return "";
    }


    /**
     * Reverse of getDecoderName, matching case-insensitively against the localized strings.
     * Example: the hardware label gives 1, while the fallback label or any other unmatched text
     * gives 2, the ijk code. A null name throws NullPointerException.
     */
    private int getDecoderType(String name) {
        if(name.equalsIgnoreCase(getResources().getString(R.string.player_decoder_setting_hardware)))
            return 1;
        else if(name.equalsIgnoreCase(getResources().getString(R.string.player_decoder_setting_ijk)))
            return 2;
        else if(name.equalsIgnoreCase(getResources().getString(R.string.player_decoder_setting_exo)))
            return 4;
        else
            return 2;
    }

    @Override
    public void showDecoderPicker(String decoder) {
        // The displayed decoder label is turned back into its code so the dialog is created with
        // the current choice.
        DecoderDialog dialog = DecoderDialog.newInstance(getDecoderType(decoder));
        dialog.setListener(new DecoderDialog.OnDecoderSelectedListener() {
                    @Override
                    public void onSelected(int type) {
                        if (presenter != null) {
                            presenter.onDecoderChanged(type);
                        }
                    }
                })
                .show(getFragmentManager(), tag);
    }

    @Override
    public void openNotificationSettings() {
        // Skipped when detached, since the package name, the uid and startActivity all need a live
        // context and activity.
        if (getActivity() == null || getContext() == null) return;

        Intent intent = new Intent();
        // Above API 25 the standard EXTRA_APP_PACKAGE extra names the app; otherwise the package
        // and uid go under the literal keys app_package and app_uid.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getContext().getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", getContext().getPackageName());
            intent.putExtra("app_uid", getContext().getApplicationInfo().uid);
        }
        getActivity().startActivity(intent);
    }

    @Override
    public void openBasicTest() {
        if (getActivity() == null) return;
        Intent intent = new Intent(getActivity(), BasicTestActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * Reverse of getRatioName with case-insensitive matching: the fit label gives 0, fill gives 1
     * and match gives 3. Any other text, including the empty label for an unknown code, gives -1.
     */
    public int getRatioType(String ratio) {
        if (ratio.equalsIgnoreCase(getResources().getString(R.string.player_ratio_setting_aspect_fit_parent)))
            return 0;
        else if(ratio.equalsIgnoreCase(getResources().getString(R.string.player_ratio_setting_match_parent)))
            return 3;
        else if(ratio.equalsIgnoreCase(getResources().getString(R.string.player_ratio_setting_aspect_fill_parent)))
            return 1;
        else
            return -1;
    }

    @Override
    public void showRatioPicker(String ratio) {
        RatioDialog dialog = RatioDialog.newInstance(getRatioType(ratio));
        dialog.setListener(new RatioDialog.OnRatioSelectedListener() {
            @Override
            public void onSelected(int quality) {
                if (presenter != null) { 
                    presenter.onRatioChanged(quality); 
                }
            }
        }).show(getFragmentManager(), tag); 
    }

    @Override
    public void setBrightnessProgress(int progress) {
        brightnessBar.setProgress(progress);
    }

    @Override
    public void showToast(String info) {
        // The toast uses the host activity as its context, so the fragment must still be attached.
        Toast.makeText(getVuContext(), info, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setSkipThemeChecked(boolean checked) {
        skipThemeCheckBox.setChecked(checked);
    }

    @Override
    public void setHardwareChecked(boolean checked) {
        hardwareCheckBox.setChecked(checked);
    }

    @Override
    public Context getVuContext() {
        return getActivity();
    }

    @Override
    public void setVolumeProgress(int progress) {
        volumeBar.setProgress(progress);
    }

    @Override
    public void showWarningDialog() {
        DefaultDialog warningDialog = DefaultDialog.newInstance(getResources().getString(R.string.hqw_remind_title),
                getResources().getString(R.string.hqw_warn_msg),
                "",
                getResources().getString(R.string.button_i_know));
        warningDialog.setCheckedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checkbox state is stored inverted: checking it turns the high-quality
                // warning off, and unchecking it turns the warning back on.
                SettingManager.getInstance().setQualityHighWarn(!isChecked);
            }
        }).show(getFragmentManager(), tag);
    }

    public static SettingFragment newInstance() {
        SettingFragment fragment = new SettingFragment();
        // An empty arguments bundle is set so that getArguments() is non-null for this fragment.
        fragment.setArguments(new Bundle());
        return fragment;
    }
}
