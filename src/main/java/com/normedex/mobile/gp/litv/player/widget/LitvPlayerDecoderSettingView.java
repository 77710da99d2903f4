/*
 * Decoder choice panel: a header with close and back icons, and three option buttons (IJK, Exo and
 * hardware). A single shared click listener dispatches on view id to OnDecoderSettingListener,
 * passing the header title and the tapped button's label. A tap never changes which button looks
 * selected; that state changes only through the three set...Selected methods. The Exo option is
 * shown only on Android 6.0 (API 23) and above. Touches are also reported to an optional
 * TouchListener.
 */
package com.normedex.mobile.gp.litv.player.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.normedex.mobile.gp.litv.R;

import app.player.simulate.TouchListener;

public class LitvPlayerDecoderSettingView extends ConstraintLayout {

  private ImageView closeIcon = null;
  private ImageView navBackIcon = null;
  private TextView titleText = null;
  private TextView settingTitleText = null;
  private TextView ijkButton = null;
  private TextView exoButton = null;
  private TextView hardwareButton = null;
  private OnDecoderSettingListener listener = null;
  /**
   * Shared by all five clickable views; while no listener is set, every tap is ignored.
   */
  private final OnClickListener clickListener = new OnClickListener() {
    @Override
    public void onClick(final View view) {
      if (listener == null) {
        return;
      }

      switch (view.getId()) {
        case R.id.player_decoder_setting_soft_decoder_1_ijk:
          // The first argument is the header title, which initViews sets to the decoder-setting
          // string, not the text set through setTitle.
          listener.onIjkSelected(titleText.getText().toString(), ijkButton.getText().toString());
          break;

        case R.id.player_decoder_setting_hardware_decoder:
          listener.onHardwareSelected(titleText.getText().toString(), hardwareButton.getText().toString());
          break;

        case R.id.player_decoder_setting_soft_decoder_2_exo:
          listener.onExoSelected(titleText.getText().toString(), exoButton.getText().toString());
          break;

        case R.id.player_v2_widget_header_close_icon:
          listener.onCloseClicked();
          break;

        case R.id.player_v2_widget_header_nav_back_icon:
          listener.onBackClicked();
          break;

        default:
          break;
      }
    }
  };
  private TouchListener interceptListener = null;

  public LitvPlayerDecoderSettingView(final Context context, final AttributeSet attrs) {
    // Delegates with defStyle 0, so both constructors inflate through the same path.
    this(context, attrs, 0);
  }

  public LitvPlayerDecoderSettingView(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
    initViews(context);
  }

  private void initViews(final Context context) {
    ViewGroup.inflate(context, R.layout.player_v2_widget_setting_decoder_view, this);
    closeIcon = findViewById(R.id.player_v2_widget_header_close_icon);
    navBackIcon = findViewById(R.id.player_v2_widget_header_nav_back_icon);
    titleText = findViewById(R.id.player_v2_widget_header_title);
    titleText.setText(getResources().getString(R.string.player_decoder_setting_title));
    closeIcon.setOnClickListener(clickListener);
    navBackIcon.setOnClickListener(clickListener);
    navBackIcon.setVisibility(VISIBLE);
    settingTitleText = findViewById(R.id.player_decoder_setting_title);
    ijkButton = findViewById(R.id.player_decoder_setting_soft_decoder_1_ijk);
    exoButton = findViewById(R.id.player_decoder_setting_soft_decoder_2_exo);
    hardwareButton = findViewById(R.id.player_decoder_setting_hardware_decoder);
    ijkButton.setOnClickListener(clickListener);
    hardwareButton.setOnClickListener(clickListener);
    exoButton.setOnClickListener(clickListener);
    // Below API 23 the Exo button is hidden, though its click listener is still attached.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      exoButton.setVisibility(VISIBLE);
    } else {
      exoButton.setVisibility(GONE);
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Only observes; super decides interception, so the buttons still receive taps.
    if (interceptListener != null) {
      interceptListener.onTouch(ev);
    }
    return super.onInterceptTouchEvent(ev);
  }

  /**
   * These setters are the only code that changes the buttons' selected state; the click handler
   * leaves it untouched.
   */
  public void setExoSelected(boolean selected) {
    exoButton.setSelected(selected);
  }

  public void setHardwareSelected(boolean selected) {
    hardwareButton.setSelected(selected);
  }

  public void setIjkSelected(boolean selected) {
    ijkButton.setSelected(selected);
  }

  public void setOnDecoderSettingEventListener(OnDecoderSettingListener listener) {
    this.listener = listener;
  }

  /**
   * Writes the in-body setting title, not the header title passed to listeners.
   */
  public void setTitle(String title) {
    this.settingTitleText.setText(title);
  }

  public interface OnDecoderSettingListener {
    void onCloseClicked();

    void onBackClicked();

    void onIjkSelected(String title, String itemName);

    void onExoSelected(String title, String itemName);

    void onHardwareSelected(String title, String itemName);
  }

  public void setOnViewInterceptTouchListener(TouchListener listener) {
    this.interceptListener = listener;
  }
}
