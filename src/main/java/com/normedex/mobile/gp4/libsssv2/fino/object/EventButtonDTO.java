/*
 * Models an event button with a start and end time, a target URI and an image URL, all read from
 * JSON by Gson. Equality and hashing use all four fields, so buttons from separate responses
 * compare equal when their content matches.
 */
package com.normedex.mobile.gp4.libsssv2.fino.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class EventButtonDTO implements Serializable {
  @SerializedName("start_time")
  private long startTime;
  @SerializedName("end_time")
  private long endTime;
  @SerializedName("uri")
  private String uri;
  @SerializedName("image_url")
  private String imageUrl;

  public long getEndTime() {
    return endTime;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public long getStartTime() {
    return startTime;
  }

  public String getUri() {
    return uri;
  }

  /**
   * Requires the exact same runtime class, so a subclass instance never equals a base instance.
   * Objects.equals treats a null uri or imageUrl on both sides as equal.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }

    EventButtonDTO that = (EventButtonDTO) obj;
    return startTime == that.startTime && endTime == that.endTime &&
            Objects.equals(uri, that.uri) && Objects.equals(imageUrl, that.imageUrl) ;
  }

  /**
   * Hashes the same four fields that equals compares, so equal buttons get equal hashes.
   */
  @Override
  public int hashCode() {
    return Objects.hash(startTime, endTime, uri, imageUrl);
  }
}
