package ui.schedule;

/**
 * These setters are called by ScheduleData.bindRow. The int in setPlayIcon takes View visibility
 * constants.
 */
public abstract interface ScheduleRowView
{
  public abstract void setLiveStatus(String paramString);

  public abstract void setSubtitle(String paramString, boolean paramBoolean);

  public abstract void setMasterTitle(String paramString, boolean paramBoolean);

  public abstract void setPlayIcon(int paramInt, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3);

  public abstract void setPlayingVisible(boolean paramBoolean);

  public abstract void setTime(boolean paramBoolean, String paramString);

  public abstract void setLineVisible(boolean paramBoolean);
}
