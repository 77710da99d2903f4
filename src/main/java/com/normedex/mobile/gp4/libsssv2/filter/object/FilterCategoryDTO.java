/*
 * Describes one filter category parsed by Gson: a name, type, condition text, integer strength and
 * a list of caption and value extensions, all as public mutable fields.
 */
package com.normedex.mobile.gp4.libsssv2.filter.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FilterCategoryDTO implements Serializable {

  public FilterCategoryDTO() {
  }

  @SerializedName("name")
  public String name;
  @SerializedName("type")
  public String type;
  @SerializedName("condition")
  public String condition;
  @SerializedName("strength")
  public int strength;
  /**
   * Stays null if the JSON has no "extention" key, because Gson does not create an empty list for
   * a missing key.
   */
  @SerializedName("extention")
  public ArrayList<ExtentionDTO> extention;
}
