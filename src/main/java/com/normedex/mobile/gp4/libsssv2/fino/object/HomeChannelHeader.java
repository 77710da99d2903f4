/*
 * Header of a home channel result: a title, a subtitle and a "to" string, which Gson fills from
 * keys of the same names.
 */
package com.normedex.mobile.gp4.libsssv2.fino.object;

import com.google.gson.annotations.SerializedName;

public class HomeChannelHeader {
  @SerializedName("title")
  public String title;

  @SerializedName("subTitle")
  public String subTitle;

  @SerializedName("to")
  public String to;
}
