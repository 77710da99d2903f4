/*
 * Caches the views of one schedule row and implements ScheduleRowView by setting their text,
 * visibility and images. The views are looked up once in the constructor. Clicks on the play icon
 * are routed through this holder to an optional PlayIconClickListener. setPlayIcon picks one of
 * four drawables from the changeIcon, replay and current flags.
 */
package ui.schedule;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.normedex.lib.utils.Log;
import com.normedex.mobile.gp.litv.R;

@Deprecated
public class ScheduleRowHolder implements ScheduleRowView, View.OnClickListener
{
  private final TextView masterTitleView;
  private final TextView subtitleView;
  private final TextView playingView;
  private final TextView timeView;
  private final ImageView playIconView;
  private final View lineView;
  private PlayIconClickListener clickListener;

  public ScheduleRowHolder(View convertView)
  {
    // The layout must contain these ids; the title, subtitle, time and play icon views are used
    // without null checks, while setPlayingVisible and setLineVisible tolerate a missing playing
    // label or line.
    masterTitleView = ((TextView)convertView.findViewById(R.id.tv_schedule_master_title));
    subtitleView = ((TextView)convertView.findViewById(R.id.tv_schedule_second_title));
    timeView = ((TextView)convertView.findViewById(R.id.tv_schedule_time));
    playIconView = ((ImageView)convertView.findViewById(R.id.iv_play_icon));
    playingView = ((TextView)convertView.findViewById(R.id.tv_playing));
    lineView = convertView.findViewById(R.id.vertical_line);
    // Registered only on the icon, so onClick receives only the icon's clicks.
    playIconView.setOnClickListener(this);
  }

  public void setLiveStatus(String programType)
  {
    if (programType == null) {
      return;
    }

    // Any non-null type other than "channel", in any letter case, gets the localized playing text
    // and the not-live background.
    if (programType.equalsIgnoreCase("channel"))
    {
      playingView.setText("LIVE");
      playingView.setBackgroundResource(R.drawable.main_channel_playing_live);
    }
    else
    {
      playingView.setText(playingView.getResources().getString(R.string.playing));
      playingView.setBackgroundResource(R.drawable.main_channel_playing_not_live);
    }
  }

  public void setSubtitle(String subTitle, boolean isSelect)
  {
    Log.debug("Schedule", " showSubTitle " + subTitle + ", isSelect = " + isSelect);

    subtitleView.setText(subTitle);
    subtitleView.setSelected(isSelect);
    // The text is set before this check, so an empty subtitle still replaces the old text while
    // the view is hidden with GONE.
    if ((subTitle != null) && (!subTitle.equalsIgnoreCase("")))
    {
      subtitleView.setVisibility(View.VISIBLE);
    }
    else
    {
      subtitleView.setVisibility(View.GONE);
    }
  }

  public void setMasterTitle(String program, boolean isSelect)
  {
    masterTitleView.setText(program);
    masterTitleView.setSelected(isSelect);
  }

  public void setPlayIcon(int visible, boolean isCurrent, boolean replayEnabled, boolean changeIcon)
  {
    // Visibility comes straight from the caller (VISIBLE, INVISIBLE or GONE); an image is still
    // chosen even for a hidden icon.
    playIconView.setVisibility(visible);
    // changeIcon selects the white set, otherwise the purple set; within a set the replay image
    // appears only when replay is enabled and the item is current, so (changeIcon on, replay on,
    // not current) gives the white play icon.
    if (changeIcon)
    {
      if (replayEnabled)
      {
        if (isCurrent)
        {
          playIconView.setImageResource(R.drawable.ic_svg_player_v2_circle_replay_white);
        }
        else
        {
          playIconView.setImageResource(R.drawable.ic_svg_player_v2_circle_play_white);
        }
      }
      else
        playIconView.setImageResource(R.drawable.ic_svg_player_v2_circle_play_white);
    }
    else if (replayEnabled)
    {
      if (isCurrent)
      {
        playIconView.setImageResource(R.drawable.ic_svg_player_v2_circle_replay_purple);
      }
      else
      {
        playIconView.setImageResource(R.drawable.ic_svg_player_v2_circle_play_purple);
      }

    }
    else
    {
      playIconView.setImageResource(R.drawable.ic_svg_player_v2_circle_play_purple);
    }
  }

  public void setPlayingVisible(boolean visible)
  {
    if (playingView == null) {
      return;
    }

    playingView.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  public void setTime(boolean isShown, String time)
  {
    timeView.setVisibility(isShown ? View.VISIBLE : View.GONE);
    timeView.setText(time);
  }

  public void setLineVisible(boolean isShow)
  {
    if (lineView == null) {
      return;
    }

    // INVISIBLE keeps the line's space in the layout, unlike the GONE used for the playing label.
    lineView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
  }

  public void onClick(View view)
  {
    if (clickListener == null) {
      return;
    }

    // Forwards only when a listener is set and the click came from the play icon.
    if (view.getId() == R.id.iv_play_icon)
      clickListener.onPlayIconClick(view);
  }

  public void setClickListener(PlayIconClickListener clickListener)
  {
    this.clickListener = clickListener;
  }

  /**
   * Receives the clicked icon view; it is set with setClickListener, and while it is null, clicks
   * are ignored.
   */
  public static abstract interface PlayIconClickListener
  {
    public abstract void onPlayIconClick(View view);
  }
}
