/*
 * Top-level home channel response: a header plus the list of channel items, parsed from the
 * "header" and "list" keys. Either one stays null when its key is absent.
 */
package com.normedex.mobile.gp4.libsssv2.fino.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeChannelResultDTO implements Serializable {
  @SerializedName("header")
  public HomeChannelHeader header;

  @SerializedName("list")
  public ArrayList<HomeChannelItemDTO> list;
}
