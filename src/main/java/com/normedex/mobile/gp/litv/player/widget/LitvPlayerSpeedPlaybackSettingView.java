/*
 * Shows the playback-speed submenu with five fixed rates and reports the user's choice through
 * SpeedEventListener. The constructor inflates the layout once, and one shared click listener
 * serves the close icon, the back icon and all five rate rows, telling them apart by view id.
 * setCurrentSpeed marks the row matching the current rate as selected so the layout can highlight
 * it. Intercepted touches are passed to an optional TouchListener without changing dispatch.
 */
package com.normedex.mobile.gp.litv.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.normedex.mobile.gp.litv.R;

import app.player.simulate.TouchListener;

public class LitvPlayerSpeedPlaybackSettingView extends ConstraintLayout {
  private ImageView closeIcon = null;

  private ImageView navBackIcon = null;

  private TextView titleView = null;

  // speed
  private TextView speed050View = null;
  private TextView speed075View = null;
  private TextView speed100View = null;
  private TextView speed125View = null;
  private TextView speed150View = null;

  private SpeedEventListener speedEventListener = null;

  /**
   * Until setOnSpeedEventListener is called every click is dropped here. For rate rows, item is
   * always the submenu title and value the tapped row's label; tapping the 1.25 row gives
   * onSpeedSelected(1.25f, title, that row's label).
   */
  private final View.OnClickListener itemClickListener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      if (speedEventListener == null) {
        return;
      }

      // Views that fall through every branch below are ignored.
      int id = v.getId();
      String tag =
          getResources().getString(R.string.player_speed_playback_setting_title);

      if (id == R.id.player_v2_widget_header_close_icon) {
        speedEventListener.onClose();
      } else if (id == R.id.player_v2_widget_header_nav_back_icon) {
        speedEventListener.onBack();
      } else if (id == R.id.player_speed_playback_setting_050) {
        speedEventListener.onSpeedSelected(
            0.5f,
            tag,
            getResources().getString(R.string.player_speed_playback_setting_050));
      } else if (id == R.id.player_speed_playback_setting_075) {
        speedEventListener.onSpeedSelected(
            0.75f,
            tag,
            getResources().getString(R.string.player_speed_playback_setting_075));
      } else if (id == R.id.player_speed_playback_setting_100) {
        speedEventListener.onSpeedSelected(
            1f,
            tag,
            getResources().getString(R.string.player_speed_playback_setting_100));
      } else if (id == R.id.player_speed_playback_setting_125) {
        speedEventListener.onSpeedSelected(
            1.25f,
            tag,
            getResources().getString(R.string.player_speed_playback_setting_125));
      } else if (id == R.id.player_speed_playback_setting_150) {
        speedEventListener.onSpeedSelected(
            1.5f,
            tag,
            getResources().getString(R.string.player_speed_playback_setting_150));
      }
    }
  };

  private TouchListener viewInterceptListener = null;

  public LitvPlayerSpeedPlaybackSettingView(Context context,
      AttributeSet attrs) {
    // Delegates with defStyleAttr 0, so both constructors reach initViews exactly once.
    this(context, attrs, 0);
  }

  public LitvPlayerSpeedPlaybackSettingView(Context context,
      AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews(context);
  }

  // 選單icon init
  private void initViews(Context context) {
    ViewGroup.inflate(context, R.layout.player_v2_widget_setting_speed_playback_view, this);
    closeIcon = this.findViewById(R.id.player_v2_widget_header_close_icon);
    navBackIcon = this.findViewById(R.id.player_v2_widget_header_nav_back_icon);
    titleView = this.findViewById(R.id.player_v2_widget_header_title);
    titleView.setText(getResources().getString(R.string.player_speed_playback_setting_title));

    closeIcon.setOnClickListener(itemClickListener);
    navBackIcon.setOnClickListener(itemClickListener);
    // The back icon is forced visible, and its clicks reach SpeedEventListener.onBack through the
    // shared listener.
    navBackIcon.setVisibility(View.VISIBLE);

    speed050View = this.findViewById(R.id.player_speed_playback_setting_050);
    speed075View = this.findViewById(R.id.player_speed_playback_setting_075);
    speed100View = this.findViewById(R.id.player_speed_playback_setting_100);
    speed125View = this.findViewById(R.id.player_speed_playback_setting_125);
    speed150View = this.findViewById(R.id.player_speed_playback_setting_150);

    speed050View.setOnClickListener(itemClickListener);
    speed075View.setOnClickListener(itemClickListener);
    speed100View.setOnClickListener(itemClickListener);
    speed125View.setOnClickListener(itemClickListener);
    speed150View.setOnClickListener(itemClickListener);
  }

  // 重置所有選項選取狀態
  private void setAllItemSelect(boolean select) {
    speed050View.setSelected(select);
    speed075View.setSelected(select);
    speed100View.setSelected(select);
    speed125View.setSelected(select);
    speed150View.setSelected(select);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    // The listener only observes; dispatch to the rows is left to ConstraintLayout's default.
    if (viewInterceptListener != null) {
      viewInterceptListener.onTouch(event);
    }
    return super.onInterceptTouchEvent(event);
  }

  // 初始 Speed 狀態
  public void setCurrentSpeed(float speed) {
    // Clearing first keeps at most one row selected. The comparisons are exact, so only 0.5, 0.75,
    // 1, 1.25 and 1.5 match; 1.1f or 2f leaves no row selected. These five values are exact in
    // binary floating point, so a rate sent out by onSpeedSelected matches its row when passed
    // back.
    setAllItemSelect(false);

    if (speed == 0.5f) {
      speed050View.setSelected(true);
    }
    if (speed == 0.75f) {
      speed075View.setSelected(true);
    }
    if (speed == 1f) {
      speed100View.setSelected(true);
    }
    if (speed == 1.25f) {
      speed125View.setSelected(true);
    }
    if (speed == 1.5f) {
      speed150View.setSelected(true);
    }
  }

  public void setOnSpeedEventListener(SpeedEventListener listener) {
    speedEventListener = listener;
  }

  public void setOnViewInterceptTouchListener(TouchListener listener) {
    viewInterceptListener = listener;
  }

  /**
   * Callbacks run on the UI thread from the shared click listener, and only after a listener has
   * been set.
   */
  public interface SpeedEventListener {
    void onBack();

    void onClose();

    /**
     * speed is the rate multiplier, item the submenu title, value the tapped row's label.
     */
    void onSpeedSelected(float speed, String item, String value);
  }

}
