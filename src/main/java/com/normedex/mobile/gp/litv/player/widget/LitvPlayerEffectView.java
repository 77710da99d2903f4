/*
 * Transient overlay that shows an icon for player events such as mute, volume, brightness and
 * seeking. setPlayerStatus first resets the child views, then picks the icon for the status and
 * shows the overlay for two seconds. Only the lock status makes the overlay clickable; a tap then
 * reports the view and the current status to OnEffectViewClickListener. The text setters only
 * change the labels.
 */
package com.normedex.mobile.gp.litv.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normedex.mobile.gp.litv.R;

import player.control.PlayerStatus;

public class LitvPlayerEffectView extends RelativeLayout implements View.OnClickListener {

  private static final String tag = LitvPlayerEffectView.class.getSimpleName();

  /**
   * A single instance is used, so removeCallbacks can cancel a pending hide before a new one is
   * scheduled.
   */
  private final Runnable hideRunnable = new Runnable() {
    @Override
    public void run() {
      setVisibility(View.GONE);
    }
  };
  /**
   * True only while the lock status is shown; onClick ignores taps otherwise.
   */
  private boolean clickEnabled;
  private PlayerStatus status;
  private OnEffectViewClickListener listener;
  private ImageView icon;
  private TextView topText;
  private TextView middleText;
  private TextView bottomText;

  public LitvPlayerEffectView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  private void initViews() {
    inflate(getContext(), R.layout.player_widget_effect_view, this);
    icon = findViewById(R.id.player_state_value_img);
    topText = findViewById(R.id.player_state_value_top_text);
    middleText = findViewById(R.id.player_state_value_middle_text);
    bottomText = findViewById(R.id.player_state_value_bottom_text);
  }

  /**
   * Runs before every status change, so clickability left over from a lock status is always
   * removed first.
   */
  private void resetViews() {
    setOnClickListener(null);
    clickEnabled = false;
    icon.setVisibility(VISIBLE);
    bottomText.setVisibility(VISIBLE);
    topText.setVisibility(VISIBLE);
    middleText.setVisibility(GONE);
  }

  private void showAndAutoHide() {
    setVisibility(View.VISIBLE);
    // auto hide after 2 seconds
    removeCallbacks(hideRunnable);
    postDelayed(hideRunnable, 2000);
  }

  @Override
  public void onClick(View view) {
    if (listener != null && clickEnabled) {
      listener.onEffectClick(view, status);
    }
  }

  public void setPlayerStatus(final PlayerStatus status) {
    resetViews();
    this.status = status;
    // A status with no case below only resets the views, leaving visibility as it was and
    // scheduling no hide.
    switch (status) {
      case STATUS_PLAY:
      case STATUS_SEEK_BTN_CLICKING:
        // Playing or pressing a seek button hides the overlay at once, without waiting for the
        // timer.
        setVisibility(View.GONE);
        break;
      case STATUS_MUTE:
        icon.setImageResource(R.drawable.icn_player_mute);
        showAndAutoHide();
        break;
      case STATUS_VOLUME:
        icon.setImageResource(R.drawable.icn_player_volume);
        showAndAutoHide();
        break;
      case STATUS_BRIGHTNESS:
        icon.setImageResource(R.drawable.icn_player_brightness);
        showAndAutoHide();
        break;
      case STATUS_FORWARD:
        icon.setImageResource(R.drawable.icn_player_forward);
        showAndAutoHide();
        break;
      case STATUS_BACKWARD:
        icon.setImageResource(R.drawable.icn_player_backward);
        showAndAutoHide();
        break;
      case STATUS_LOCK:
        icon.setImageResource(R.drawable.icn_player_lock);
        // Lock is the only status that turns on clicks, and the overlay still auto-hides after two
        // seconds.
        clickEnabled = true;
        setOnClickListener(this);
        showAndAutoHide();
        break;
      case STATUS_GOBACK8:
        icon.setImageResource(R.drawable.icn_player_return);
        showAndAutoHide();
        break;

    }
  }

  public LitvPlayerEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  public void setBottomText(String text) {
    bottomText.setText(text);
  }

  public void setMiddleText(String middleText) {
    this.middleText.setText(middleText);
  }

  public void setOnEffectViewClickListener(OnEffectViewClickListener listener) {
    this.listener = listener;
  }

  public void setTopText(String text) {
    topText.setText(text);
  }

  public interface OnEffectViewClickListener {

    void onEffectClick(View view, PlayerStatus status);
  }
}
