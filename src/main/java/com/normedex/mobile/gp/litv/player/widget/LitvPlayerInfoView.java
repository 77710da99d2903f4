/*
 * Inflates a fixed info layout and exposes setters that write the title, subtitle, content and
 * rating image straight into its child views; it keeps no other state.
 */
package com.normedex.mobile.gp.litv.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normedex.mobile.gp.litv.R;

public class LitvPlayerInfoView extends RelativeLayout {

  private TextView titleText;
  private TextView subtitleText;
  private TextView contentText;
  private ImageView rateIcon;

  public LitvPlayerInfoView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  /**
   * Both constructors call this, so the child references are set before any setter can run.
   */
  private void initViews() {
    inflate(getContext(), R.layout.player_widget_info_view, this);
    titleText = findViewById(R.id.player_info_title);
    subtitleText = findViewById(R.id.player_info_sub_title);
    contentText = findViewById(R.id.player_info_content);
    rateIcon = findViewById(R.id.player_info_rate);
  }

  public LitvPlayerInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  public void setContent(String content) {
    contentText.setText(content);
  }

  /**
   * Takes a drawable resource id and shows it directly as the rating image.
   */
  public void setRateIcon(int resId) {
    rateIcon.setImageResource(resId);
  }

  public void setSubtitle(String subtitle) {
    subtitleText.setText(subtitle);
  }

  public void setTitle(String title) {
    titleText.setText(title);
  }
}
