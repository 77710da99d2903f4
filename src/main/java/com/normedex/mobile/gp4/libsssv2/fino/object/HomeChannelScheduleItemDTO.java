/*
 * One schedule slot: an air date-time string and the program airing at that time. Gson reads it
 * from either capitalised or camel-case JSON keys.
 */
package com.normedex.mobile.gp4.libsssv2.fino.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class HomeChannelScheduleItemDTO implements Serializable {

  @SerializedName(value = "AirDateTime", alternate = "airDateTime")
  public String AirDateTime;

  @SerializedName(value = "Program", alternate = "program")
  public HomeChannelScheduleProgramDTO Program;

  /**
   * Two slots are equal when their AirDateTime strings match and Objects.equals holds for Program.
   * A null value on both sides counts as a match.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }

    HomeChannelScheduleItemDTO that = (HomeChannelScheduleItemDTO) obj;
    return Objects.equals(AirDateTime, that.AirDateTime) && Objects.equals(Program, that.Program);
  }

  /**
   * Built from the same two fields as equals, so equal slots hash alike.
   */
  @Override
  public int hashCode() {
    return Objects.hash(AirDateTime, Program);
  }
}
