/*
 * Title and subtitle of a scheduled program, read by Gson from the capitalised keys "Title" and
 * "SubTitle" or their camel-case forms.
 */
package com.normedex.mobile.gp4.libsssv2.fino.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HomeChannelScheduleProgramDTO implements Serializable {
  @SerializedName(value = "Title", alternate = "title")
  public String Title;

  @SerializedName(value = "SubTitle", alternate = "subTitle")
  public String SubTitle;
}
