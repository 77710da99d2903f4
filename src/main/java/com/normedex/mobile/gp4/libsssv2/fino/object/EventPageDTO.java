package com.normedex.mobile.gp4.libsssv2.fino.object;

import com.google.gson.annotations.SerializedName;
import com.normedex.mobile.gp4.libsssv2.ccc.object.liad.liad3.LiAds3DTO;

import java.io.Serializable;
import java.util.ArrayList;

public class EventPageDTO implements Serializable {
  /**
   * The times are raw longs. A missing key leaves 0, so a zero start or end can mean the key was
   * absent.
   */
  @SerializedName("start_time")
  private long startTime;
  @SerializedName("end_time")
  private long endTime;
  @SerializedName("asset_id")
  private String assetId;
  /**
   * The JSON key "banner_img" differs from the field name. The field can be renamed freely, but
   * changing the annotation value breaks parsing.
   */
  @SerializedName("banner_img")
  private String bannerImgUrl;
  @SerializedName("banner_uri")
  private String bannerUri;
  @SerializedName("charge_mode")
  private String chargeMode;
  @SerializedName("content_desc")
  private String contentDesc;
  @SerializedName("content_title")
  private String contentTitle;
  @SerializedName("dialog_title")
  private String dialogTitle;
  /**
   * Null when the JSON has no "event_button", so callers of getEventButton must check for null.
   */
  @SerializedName("event_button")
  private EventButtonDTO eventButton;
  @SerializedName("media_type")
  private String mediaType;
  @SerializedName("title")
  private String title;
  /**
   * Maps the lowercase key "subtitle" to the camel-case field subTitle.
   */
  @SerializedName("subtitle")
  private String subTitle;
  @SerializedName("liads")
  private LiAds3DTO liAds3DTO;
  @SerializedName("copyright")
  private ArrayList<String> copyright;

  public String getAssetId() {
    return assetId;
  }

  public String getBannerImgUrl() {
    return bannerImgUrl;
  }

  public String getBannerUri() {
    return bannerUri;
  }

  public String getChargeMode() {
    return chargeMode;
  }

  public String getContentDesc() {
    return contentDesc;
  }

  public String getContentTitle() {
    return contentTitle;
  }

  public String getDialogTitle() {
    return dialogTitle;
  }

  public long getEndTime() {
    return endTime;
  }

  public EventButtonDTO getEventButton() {
    return eventButton;
  }

  public LiAds3DTO getLiAds3DTO() {
    return liAds3DTO;
  }

  public String getMediaType() {
    return mediaType;
  }

  public long getStartTime() {
    return startTime;
  }

  public String getSubTitle() {
    return subTitle;
  }

  public String getTitle() {
    return title;
  }
}
