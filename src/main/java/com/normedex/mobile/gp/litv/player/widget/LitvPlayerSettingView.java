/*
 * Builds the player's settings panel from a layout resource and offers setters that attach the
 * caller's listeners or push state into its rows. initViews inflates the layout from each
 * constructor and caches the header, item rows, seek bars and check boxes; every later method
 * works on those cached views, so callers use them only after construction. Tapping the skip-theme
 * or hard-speed row flips its check box, which then fires whatever checked-change listener the
 * caller installed. Touches seen while intercepting are reported to an optional listener without
 * changing how they are dispatched.
 */
package com.normedex.mobile.gp.litv.player.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.normedex.mobile.gp.litv.R;

import app.player.simulate.TouchListener;

public class LitvPlayerSettingView extends LinearLayout {
  private static final String TAG = LitvPlayerSettingView.class.getSimpleName();

  private ConstraintLayout shareContainer = null;

  private ConstraintLayout hardSpeedContainer = null;

  private ConstraintLayout ratioContainer = null;

  private ConstraintLayout speedContainer = null;

  private ConstraintLayout decoderContainer = null;

  private ConstraintLayout skipThemeContainer = null;

  private ImageView closeIcon = null;

  private ImageView navBackIcon = null;

  private TextView titleView = null;

  private final ImageView placeholderIcon = null;

  private SeekBar volumeBar = null;

  private SeekBar brightnessBar = null;

  private CompoundButton skipThemeCheckBox = null;
  private CompoundButton hardSpeedCheckBox = null;

  private final SeekBar.OnSeekBarChangeListener volumeChangeListener = null;

  private final SeekBar.OnSeekBarChangeListener brightnessChangeListener = null;

  private boolean isMute = false;

  /**
   * A tap anywhere on the row flips the check box; because the new value always differs from the
   * old, setChecked reports the change to the listener from setOnSkipThemeCheckChangeListener,
   * just as a direct tap on the box would.
   */
  private final View.OnClickListener skipThemeClickListener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      boolean isSelected = skipThemeCheckBox.isChecked();
      skipThemeCheckBox.setChecked(!isSelected);
    }
  };

  /**
   * Same toggle as the skip-theme row, routed to the listener from
   * setOnHardSpeedCheckChangeListener.
   */
  private final View.OnClickListener hardSpeedClickListener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      boolean isSelected = hardSpeedCheckBox.isChecked();
      hardSpeedCheckBox.setChecked(!isSelected);
    }
  };

  /**
   * Optional observer of touches this panel intercepts; null means none.
   */
  private TouchListener viewInterceptListener = null;

  public LitvPlayerSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  public LitvPlayerSettingView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  /**
   * Runs from each constructor; every setter below dereferences the fields set here, so each
   * looked-up id must exist in the inflated layout.
   */
  public void initViews() {
    inflate(getContext(), R.layout.player_v2_widget_setting_view, this);
    closeIcon = this.findViewById(R.id.player_v2_widget_header_close_icon);
    navBackIcon = this.findViewById(R.id.player_v2_widget_header_nav_back_icon);
    titleView = this.findViewById(R.id.player_v2_widget_header_title);
    titleView.setText(getResources().getString(R.string.setting_title));

    shareContainer = this.findViewById(R.id.player_setting_share_item_container);
    ratioContainer = this.findViewById(R.id.player_setting_ratio_setting_item_container);
    speedContainer = this.findViewById(R.id.player_setting_speed_setting_item_container);
    decoderContainer =
        this.findViewById(R.id.player_setting_decoder_setting_item_container);

    volumeBar = this.findViewById(R.id.player_setting_volume_bar);
    brightnessBar = this.findViewById(R.id.player_setting_brightness_bar);

    skipThemeContainer =
        this.findViewById(R.id.player_setting_enable_skip_theme_container);
    skipThemeCheckBox =
        this.findViewById(R.id.player_setting_enable_skip_theme_check_box);

    hardSpeedContainer =
        findViewById(R.id.player_setting_enable_hard_speed_container);
    hardSpeedCheckBox =
        findViewById(R.id.player_setting_enable_hard_speed_check_box);

    // Only the row click handlers are fixed here; the check boxes' own change listeners arrive
    // later from the caller.
    skipThemeContainer.setOnClickListener(skipThemeClickListener);
    hardSpeedContainer.setOnClickListener(hardSpeedClickListener);

    // The share row starts visible; setShareVisible can hide it.
    shareContainer.setVisibility(View.VISIBLE);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    // The listener only observes; the return value still comes from LinearLayout, so children keep
    // receiving the events.
    if (viewInterceptListener != null) {
      viewInterceptListener.onTouch(event);
    }
    return super.onInterceptTouchEvent(event);
  }

  /**
   * The two groups are mutually exclusive: true shows decoder and ratio rows and hides hard speed,
   * false does the reverse.
   */
  public void setEnableChoicePlayer(boolean isEnable) {
    if (isEnable) {
      decoderContainer.setVisibility(View.VISIBLE);
      ratioContainer.setVisibility(View.VISIBLE);
      hardSpeedContainer.setVisibility(View.GONE);
    } else {
      decoderContainer.setVisibility(View.GONE);
      ratioContainer.setVisibility(View.GONE);
      hardSpeedContainer.setVisibility(View.VISIBLE);
    }
  }

  public void setOnDecoderSettingClickListener(OnClickListener listener) {
    decoderContainer.setOnClickListener(listener);
  }

  public void setOnExitClickListener(OnClickListener listener) {
    closeIcon.setOnClickListener(listener);
  }

  public void setOnHardSpeedCheckChangeListener(CompoundButton.OnCheckedChangeListener listener) {
    hardSpeedCheckBox.setOnCheckedChangeListener(listener);
  }

  public void setOnRatioSettingClickListener(OnClickListener listener) {
    ratioContainer.setOnClickListener(listener);
  }

  /**
   * One listener serves both bars, so it must tell them apart by the SeekBar argument of each
   * callback.
   */
  public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {

    brightnessBar.setOnSeekBarChangeListener(listener);
    volumeBar.setOnSeekBarChangeListener(listener);
  }

  public void setSpeedPlaybackSettingVisible(boolean isVisible) {
    // Below API 28 the speed row stays hidden whatever isVisible says; for example on API 26
    // passing true still yields GONE.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
      speedContainer.setVisibility(View.GONE);
    } else {
      speedContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
  }

  public void setOnShareClickListener(OnClickListener listener) {
    shareContainer.setOnClickListener(listener);
  }

  public void setOnSkipThemeCheckChangeListener(CompoundButton.OnCheckedChangeListener listener) {
    skipThemeCheckBox.setOnCheckedChangeListener(listener);
  }

  public void setOnSpeedPlaybackSettingClickListener(OnClickListener listener) {
    speedContainer.setOnClickListener(listener);
  }

  public void setOnViewInterceptTouchListener(TouchListener listener) {
    viewInterceptListener = listener;
  }

  public void setShareVisible(boolean isVisible) {
    shareContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
  }

  /**
   * Takes a raw View visibility constant such as VISIBLE, INVISIBLE or GONE, unlike the boolean
   * setShareVisible.
   */
  public void setSkipThemeUiVisibility(int uiVisibility) {
    skipThemeContainer.setVisibility(uiVisibility);
  }

  /**
   * Setting a value different from the current one fires the installed checked-change listener;
   * setting the same value fires nothing.
   */
  public void setSkipThemeValue(boolean isEnable) {
    skipThemeCheckBox.setChecked(isEnable);
  }

  public void setHardSpeedValue(boolean isEnable) {
    hardSpeedCheckBox.setChecked(isEnable);
  }

  /**
   * SeekBar clamps the value into its own range, and the change reaches the shared listener with
   * fromUser false.
   */
  public void setVolumeBar(int volume) {
    volumeBar.setProgress(volume);
  }

  public void setBrightnessBar(int brightness) {
    brightnessBar.setProgress(brightness);
  }

  public void setIsMute(boolean isMute) {
    this.isMute = isMute;
  }
}
