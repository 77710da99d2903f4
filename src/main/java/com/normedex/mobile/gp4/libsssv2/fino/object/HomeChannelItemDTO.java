/*
 * One channel entry in a home channel list. Gson fills the number, title, picture, content id and
 * type, and the schedule list. The fields position and groupName have no annotation and are
 * written through setters; Gson still maps them by field name if keys with those names appear.
 */
package com.normedex.mobile.gp4.libsssv2.fino.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeChannelItemDTO implements Serializable {
  @SerializedName("no")
  public String no;

  @SerializedName("title")
  public String title;

  @SerializedName("picture")
  public String picture;

  /**
   * Accepts both "content_id" and "contentId". If both appear in one object, Gson keeps the value
   * it reads last.
   */
  @SerializedName(value = "content_id", alternate = "contentId")
  public String contentId;

  @SerializedName(value = "content_type", alternate = "contentType")
  public String contentType;

  /**
   * Both "Schedule" and "schedule" fill this list. It stays null when neither key is present.
   */
  @SerializedName(value = "Schedule", alternate = "schedule")
  public ArrayList<HomeChannelScheduleItemDTO> Schedule;
  private String position;
  private int groupName;

  public int getGroupName() {
    return groupName;
  }

  public String getPosition() {
    return position;
  }

  public void setGroupName(int groupName) {
    this.groupName = groupName;
  }

  public void setPosition(String position) {
    this.position = position;
  }
}
