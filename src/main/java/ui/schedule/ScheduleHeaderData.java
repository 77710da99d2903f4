/*
 * Backs a sectioned schedule list with a map from section index to ProgramItem lists and a
 * separate list of section titles. The section count comes from the titles, while item counts and
 * lookups go through the map, so callers need the map keys to match title positions. bindRow fills
 * a ScheduleRowView in one of three layouts, chosen by the highlighted flag and, when highlighted,
 * by whether the content type is "playout-channel". The replay flag only affects the play icon.
 */
package ui.schedule;

import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import com.normedex.lib.utils.Log;
import app.common.CollectionUtils;
import epg.ProgramItem;

public class ScheduleHeaderData implements ScheduleData
{
  private final static String TAG = "b";

  private ArrayList<String> sectionTitles;

  private LinkedHashMap<Integer, ArrayList<ProgramItem>> sections;

  private boolean highlighted;
  private boolean replayEnabled;
  private String contentType = "";

  @Override
  public int getItemCount(int section)
  {
    // Returns 0 when no sections are set or the section key is missing, instead of throwing.
    int count = 0;
    if (sections != null && sections.containsKey(section)) {
      List<ProgramItem> sectionArray = sections.get(section);
      Log.log(TAG, "getCountForSection section = " + section + " count = " + sectionArray.size());

      count = sectionArray.size();
    }

    return count;
  }

  @Override
  public void clear() {
    // Empties the lists passed to the setters in place, so the caller's own collections are
    // cleared too; null fields are skipped.
    if (sectionTitles != null)
    {
      sectionTitles.clear();
    }
    if (sections != null) {
      sections.clear();
    }
  }

  @Override
  public ProgramItem getItem(int section, int position)
  {
    ProgramItem programItem = null;
    if (sections != null && sections.containsKey(section)) {
      // A missing section gives null, but a position outside the section's list throws
      // IndexOutOfBoundsException.
      programItem = sections.get(section).get(position);
    }

    return programItem;
  }

  @Override
  public void bindRow(ScheduleRowView rowView, int section, int position)
  {
    if (sections != null && sections.containsKey(section)) {
      ProgramItem programItem = sections.get(section).get(position);
      if (highlighted)
      {
        // contentType must not be null here, since equals is called on it; it starts empty, and
        // setContentType stores whatever it is given.
        if (contentType.equals("playout-channel"))
        {
          // Playout rows show the time as the main title and the programme title plus subtitle
          // below it, hide the separate time field, and keep the play icon's space (INVISIBLE)
          // when the item is not replayable.
          rowView.setMasterTitle(programItem.getTime(), programItem.isCurrent());
          String secondTitle = programItem.getTitle() + " " + programItem.getSubtitle();

          rowView.setSubtitle(secondTitle, programItem.isCurrent());
          rowView.setPlayIcon(programItem.isReplayable() ? View.VISIBLE : View.INVISIBLE, programItem.isCurrent(), replayEnabled, true);
          rowView.setTime(false, "");
        }
        else
        {
          String title = programItem.getTitle() + " " + programItem.getSubtitle();

          rowView.setMasterTitle(title, programItem.isCurrent());
          rowView.setSubtitle(programItem.getChannelName(), programItem.isCurrent());
          // Time is shown only for items that cannot be replayed, and the play icon is removed
          // (GONE) for those items, so the two never appear together.
          rowView.setTime(!programItem.isReplayable(), programItem.getTime());
          rowView.setPlayIcon(!programItem.isReplayable() ? View.GONE : View.VISIBLE, programItem.isCurrent(), replayEnabled, true);
        }
      }
      else
      {
        // Non-highlighted rows never mark the titles as selected, always show the time, and pass
        // false for changeIcon.
        String title = programItem.getTitle() + " " + programItem.getSubtitle();

        rowView.setLiveStatus(programItem.getType());
        rowView.setMasterTitle(title, false);
        rowView.setSubtitle(programItem.getChannelName(), false);
        rowView.setTime(true, programItem.getTime());
        rowView.setPlayingVisible(programItem.isLive());
        rowView.setLineVisible(programItem.isReplayable());
        rowView.setPlayIcon(programItem.isReplayable() ? View.VISIBLE : View.INVISIBLE, programItem.isCurrent(), replayEnabled, false);
      }
    }
  }

  @Override
  public int getSectionCount() {
    Log.log(TAG, "getSectionCount = " + (CollectionUtils.isEmpty(sectionTitles) ? 0 : sectionTitles.size()));
    // Zero for a null or empty title list, as checked by CollectionUtils.isEmpty.
    return !CollectionUtils.isEmpty(sectionTitles) ? sectionTitles.size() : 0;
  }

  @Override
  public ProgramItem peekItem(int section, int position) {
    ProgramItem programItem = null;
    if ((sections != null) && (sections.containsKey(section))) {
      programItem = sections.get(section).get(position);
    }

    return programItem;
  }

  @Override
  public void setContentType(String contentType)
  {
    this.contentType = contentType;
  }

  public void setSectionTitles(ArrayList<String> sectionTitles) {
    this.sectionTitles = sectionTitles;
  }

  public void setSections(LinkedHashMap<Integer, ArrayList<ProgramItem>> sections) {
    this.sections = sections;
  }

  @Override
  public void setHighlighted(boolean highlighted) {
    this.highlighted = highlighted;
  }

  public String getContentType() {
    return contentType;
  }

  @Override
  public void setReplayEnabled(boolean replayEnabled) {
    this.replayEnabled = replayEnabled;
  }

  @Override
  public boolean isHighlighted() {
    return highlighted;
  }

  public String getSectionTitle(int position) {
    // Returns an empty string when there are no titles; otherwise the position must lie inside the
    // list.
    return CollectionUtils.isEmpty(sectionTitles) ? "" : sectionTitles.get(position);
  }
}
