/*
 * Contract for a sectioned programme list: sections of ProgramItem rows with titles, item lookup
 * by section and position, and binding of one row onto a ScheduleRowView, with flags and a content
 * type that shape how rows are drawn.
 */
package ui.schedule;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import epg.ProgramItem;

public interface ScheduleData {
  int getItemCount(int section);

  void clear();

  ProgramItem getItem(int section, int position);

  void bindRow(ScheduleRowView scheduleRowView, int section, int position);

  int getSectionCount();

  ProgramItem peekItem(int section, int position);

  void setSections(LinkedHashMap<Integer, ArrayList<ProgramItem>> sections);

  void setSectionTitles(ArrayList<String> sectionTitles);

  void setReplayEnabled(boolean replayEnabled);

  void setHighlighted(boolean highlighted);

  boolean isHighlighted();

  String getSectionTitle(int section);

  String getContentType();

  void setContentType(String contentType);
}
