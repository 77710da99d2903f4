/*
 * Setters a schedule row exposes, so ScheduleData.bindRow can fill it without knowing the concrete
 * view: titles with a selected state, live status, time, playing label, line and play icon.
 */
package ui.schedule;

public abstract interface ScheduleRowView
{
  public abstract void setLiveStatus(String programType);

  public abstract void setSubtitle(String subTitle, boolean isSelect);

  public abstract void setMasterTitle(String program, boolean isSelect);

  public abstract void setPlayIcon(int visible, boolean isCurrent, boolean replayEnabled, boolean changeIcon);

  public abstract void setPlayingVisible(boolean visible);

  public abstract void setTime(boolean isShown, String time);

  public abstract void setLineVisible(boolean isShow);
}
