/*
 * Holds one caption and value pair, which Gson fills from the JSON keys "caption" and "value". The
 * class has getters but no setters, so the values come from deserialization.
 */
package com.normedex.mobile.gp4.libsssv2.filter.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExtentionDTO implements Serializable {

  public ExtentionDTO() {
  }

  @SerializedName("caption")
  private String caption;
  @SerializedName("value")
  private String value;

  public String getCaption() {
    return this.caption;
  }

  public String getValue() {
    return this.value;
  }
}
